/*
 * Saved state for a suspended run of RemoteConfigViewModel.fetchFcsConfig. invokeSuspend keeps the
 * resume value in result and re-enters fetchFcsConfig with this object.
 */
package app.config;

import suspension.BaseContinuation;

/** Continuation for coroutine state machine */
public final class ServerStatusContinuation extends BaseContinuation {
    public final RemoteConfigViewModel owner;
    public Object result;
    public int label;
    public RemoteConfigViewModel repository;

    public ServerStatusContinuation(RemoteConfigViewModel owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags the call below as a resume.
        this.label |= Integer.MIN_VALUE;
        return RemoteConfigViewModel.fetchFcsConfig(this.owner, this);
    }
}
