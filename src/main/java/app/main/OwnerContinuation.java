/*
 * Saved state for a suspended run of BandwidthCollector.playShakeAnimation. invokeSuspend records
 * the resume value and sets label's top bit to mark a resume. It then calls playShakeAnimation on
 * the owner with this continuation.
 */
package app.main;

import coroutines.Continuation;
import suspension.BaseContinuation;

/** Continuation for coroutine state machine */
public final class OwnerContinuation extends BaseContinuation {
    public final BandwidthCollector owner;
    public Object result;
    public int label;
    public BandwidthCollector ownerRef;

    public OwnerContinuation(BandwidthCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.playShakeAnimation(this);
    }
}
