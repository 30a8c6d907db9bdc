/*
 * Saved state for a suspended run of RemoteConfigViewModel.fetchServerConfig. On resume,
 * invokeSuspend stores the incoming value in result and re-enters fetchServerConfig with this same
 * object as the continuation.
 */
package app.config;

import com.galvino.core.share.data.dto.remote.BaseResponse;

import suspension.BaseContinuation;

/** Continuation for coroutine state machine */
public final class ResponseHandlingContinuation extends BaseContinuation {
    public final RemoteConfigViewModel owner;
    public Object result;
    public int label;
    public BaseResponse response;
    public RemoteConfigViewModel repository;

    public ResponseHandlingContinuation(RemoteConfigViewModel owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label tells fetchServerConfig that this call is a resume and not
        // a fresh start.
        this.label |= Integer.MIN_VALUE;
        return RemoteConfigViewModel.fetchServerConfig(this.owner, this);
    }
}
