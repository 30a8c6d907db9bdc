/*
 * Bridges an OutcomeReceiver callback to a CancellableContinuation. The first of onResult or
 * onError resumes the continuation, either with the value or with a failure built from the error.
 * The inherited AtomicBoolean flips from false to true on that first call, so any later callback
 * is ignored.
 */
package app.system;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import concurrent.CancellableContinuation;
import results.ResultUtils;

/** Concrete implementation of the OutcomeReceiver interface */
public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    public final CancellableContinuation continuation;

    public ContinuationOutcomeReceiver(CancellableContinuation continuation) {
        super(false);
        this.continuation = continuation;
    }

    public final void onError(Throwable error) {
        // compareAndSet succeeds for one caller only, even when both callbacks race on different
        // threads.
        if (this.compareAndSet(false, true)) {
            this.continuation.resumeWith(ResultUtils.failure(error));
        }
    }

    public final void onResult(Object result) {
        if (this.compareAndSet(false, true)) {
            this.continuation.resumeWith(result);
        }
    }

    @Override
    public final String toString() {
        // Shows whether an outcome has already been delivered.
        return "ContinuationOutcomeReceiver(outcomeReceived = " + this.get() + ")";
    }
}
