/*
 * Saved state for a suspended run of ServerConfigViewModel.runSiteTest. invokeSuspend records the
 * resume value and sets label's top bit to mark a resume. It then re-enters runSiteTest with null
 * for both leading arguments and this object as the continuation.
 */
package app.config;

import suspension.BaseContinuation;

/** Continuation for coroutine state machine */
public final class StatusContinuation extends BaseContinuation {
    public final ServerConfigViewModel owner;
    public Object result;
    public int label;
    public androidx.lifecycle.O_2 liveData;

    public StatusContinuation(ServerConfigViewModel owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ServerConfigViewModel.runSiteTest(this.owner, null, null, this);
    }
}
