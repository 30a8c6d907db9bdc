/*
 * Coroutine body that marks the start of an import by handing Importing to the repository's
 * importStatus.j. Unlike the failure and result actions, it does not follow up with None, so the
 * status stays at Importing until something else writes to it.
 */
package app.config;

import com.galvino.core.share.data.extensions.ImportConfigStatus;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.SuspendLambda;

/** Action to mark import start */
public final class ImportingStatusAction extends SuspendLambda implements BinaryFunction {
    public final ImportRepository repository;

    public ImportingStatusAction(ImportRepository repository, Continuation completion) {
        super(2, completion);
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImportingStatusAction(repository, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ImportingStatusAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // A failed resume value is rethrown here, and in that case Importing is never set.
        ResultUtils.throwOnFailure(result);
        repository.importStatus.j(ImportConfigStatus.Importing.INSTANCE);
        return UnitResult.UNIT;
    }
}
