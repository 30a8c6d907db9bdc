/*
 * Stand-in for Play services' Task (com.google.android.gms:play-services-tasks), which isn't served
 * here: the members the app and kotlinx-coroutines-play-services' await() use.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    /** The task that the continuation gives, run now, as this stand-in's tasks are complete when made. */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Continuation<TResult, Task<TContinuationResult>> continuation) {
        try {
            // The continuation runs on the calling thread here, while Play services runs it on the
            // main thread.
            return continuation.then(this);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
