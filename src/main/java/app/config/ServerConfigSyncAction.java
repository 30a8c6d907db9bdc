/*
 * Coroutine body that applies a RemoteServerConfig through the view model's
 * serverConfigRepository. It returns, boxed, the boolean that applyServerConfig reports, as the
 * coroutine's result. create copies both the view model and the config into a new instance per
 * launch, and invoke runs it with Unit as the resume value.
 */
package app.config;

import com.galvino.core.share.data.dto.remote.RemoteServerConfig;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Action to sync server config with repository */
public final class ServerConfigSyncAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerConfigViewModel2 repository;
    public final RemoteServerConfig serverConfig;

    public ServerConfigSyncAction(ServerConfigViewModel2 repository, RemoteServerConfig serverConfig, Continuation completion) {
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
        return ((ServerConfigSyncAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);

        ServerConfigViewModel2 vm = repository;
        // Boxing turns the primitive boolean into a Boolean object, because invokeSuspend must
        // return Object.
        return Boxing.boxBoolean(vm.serverConfigRepository.applyServerConfig(
                serverConfig
        ));
    }
}
