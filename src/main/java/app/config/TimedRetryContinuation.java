/*
 * Saved state for a suspended call to the owner's measureSiteLatency. invokeSuspend stores the
 * resume value and flags a resume in label's top bit. It then calls measureSiteLatency again with
 * a null first argument and this continuation.
 */
package app.config;

import suspension.BaseContinuation;

/** Continuation for measureSiteLatency */
public final class TimedRetryContinuation extends BaseContinuation {
    public final ServerConfigViewModel owner;
    public Object result;
    public int label;
    public long timestamp;

    public TimedRetryContinuation(ServerConfigViewModel owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.measureSiteLatency(null, this);
    }
}
