package app.config;

import com.galvino.core.share.data.dto.remote.RemoteServerConfig;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.BoxingUtils;
import suspension.SuspendLambda;

/** Action to sync server config with repository */
public final class ServerConfigSyncAction extends SuspendLambda implements BinaryFunction {
    public final RemoteConfigViewModel repository;
    public final RemoteServerConfig serverConfig;

    public ServerConfigSyncAction(RemoteConfigViewModel repository, RemoteServerConfig serverConfig, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.serverConfig = serverConfig;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ServerConfigSyncAction(repository, serverConfig, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ServerConfigSyncAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // Failures are rethrown before the config is applied.
        ResultUtils.throwOnFailure(result);

        RemoteConfigViewModel vm = repository;
        // The primitive result is boxed because suspend lambdas return Object.
        return BoxingUtils.box(vm.serverConfigRepository.applyServerConfig(
                serverConfig
        ));
    }
}
