/*
 * Coroutine body that first applies the server config carried by a MainConfig. It then merges the
 * config's per-country ServerStatus map into ServerStatusRepository.statusMap, keeping whichever
 * entry has the strictly later timestamp. After the merge it emits Unit on the repository's
 * updates; the merge and the emit are both skipped when the incoming map is null. create and
 * invoke build and run a new instance per launch.
 */
package app.config;

import com.galvino.core.share.data.dto.remote.MainConfig;
import com.galvino.core.share.data.dto.remote.RemoteServerConfig;
import com.galvino.core.share.data.dto.remote.ServerStatus;

import java.util.Map;

import billing.ServerStatusRepository;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Action to apply the server config and merge server status entries newer than local state */
public final class ServerStatusMergeAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerConfigViewModel2 repository;
    public final MainConfig config;

    public ServerStatusMergeAction(ServerConfigViewModel2 repository, MainConfig config, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.config = config;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ServerStatusMergeAction(repository, config, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ServerStatusMergeAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);

        MainConfig config = this.config;

        RemoteServerConfig serverConfig = config.getServerConfig();
        // The config is applied before the status map is read, and also when that map is null.
        repository.serverConfigRepository.applyServerConfig(serverConfig);

        Map<String, ServerStatus> map = config.getServerStatusMap();
        ServerStatusRepository statusRepo = repository.serverStatusRepository;

        if (map != null) {
            for (Map.Entry<String, ServerStatus> entry : map.entrySet()) {
                String countryCode = entry.getKey();
                ServerStatus incomingStatus = entry.getValue();

                ServerStatus existingStatus = (ServerStatus) statusRepo.statusMap.get(countryCode);

                // A missing existing entry, or one whose timestamp is null, counts as time 0.
                long existingTime = 0L;
                if (existingStatus != null) {
                    Long ts = existingStatus.getTimestampMillis();
                    if (ts != null) {
                        existingTime = ts.longValue();
                    }
                }

                long incomingTime = 0L;
                Long incomingTs = incomingStatus.getTimestampMillis();
                if (incomingTs != null) {
                    incomingTime = incomingTs.longValue();
                }

                // Only a strictly later time replaces. Existing 1000 with incoming 1000 keeps the
                // old entry, while no existing entry (0) with incoming 500 stores the new one. An
                // incoming entry without a timestamp counts as 0, so it cannot replace an entry
                // whose time is 0 or more.
                if (existingTime < incomingTime) {
                    statusRepo.statusMap.put(countryCode, incomingStatus);
                }
            }

            // Emitted once after the loop, even when the map is empty or no entry changed.
            statusRepo.updates.tryEmit(Unit.INSTANCE);
        }

        return Unit.INSTANCE;
    }
}
