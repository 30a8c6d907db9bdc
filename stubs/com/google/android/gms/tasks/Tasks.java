/* Stand-in for Play services' Tasks: tasks that are complete when made; see Task. */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Done<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Done<>(null, e);
    }

    /** The task's result, or its failure as an ExecutionException; the task is already complete. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        // There is no main-thread check here, unlike Play services' Tasks.await, which throws
        // IllegalStateException when called on the main thread.
        if (!task.isSuccessful()) throw new ExecutionException(task.getException());
        return task.getResult();
    }

    private static final class Done<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        Done(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override public boolean isComplete() { return true; }
        @Override public boolean isSuccessful() { return exception == null; }
        @Override public boolean isCanceled() { return false; }
        @Override public Exception getException() { return exception; }

        @Override
        public TResult getResult() {
            // A failed task throws IllegalStateException here, where Play services throws
            // RuntimeExecutionException.
            if (exception != null) throw new IllegalStateException(exception);
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
            executor.execute(() -> listener.onComplete(this));
            return this;
        }
    }
}
