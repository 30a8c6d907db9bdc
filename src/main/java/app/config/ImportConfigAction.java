/*
 * Coroutine body that records an analytics event for an imported RemoteServerConfig and then
 * reports through importStatus whether the config was applied. invokeSuspend sends a Bundle
 * holding the config's server timestamp, then asks configUpdater.updateIfNewer to apply the
 * config. Depending on that boolean it hands Updated or NoNeedUpdated to importStatus.j, and in
 * every case follows with None.
 */
package app.config;

import android.os.Bundle;

import com.galvino.core.share.data.dto.remote.RemoteServerConfig;
import com.galvino.core.share.data.extensions.ImportConfigStatus;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import app.network.AnalyticsReporter;
import results.ResultUtils;
import suspension.SuspendLambda;
import app.strings.ObfuscatedStrings;

/** Action that reports the import and applies the config if it is newer */
public final class ImportConfigAction extends SuspendLambda implements BinaryFunction {
    public final RemoteServerConfig config;
    public final ImportRepository repository;

    public ImportConfigAction(ImportRepository repository, RemoteServerConfig config, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.config = config;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImportConfigAction(repository, config, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ImportConfigAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        ResultUtils.throwOnFailure(result);
        ImportRepository vm = repository;
        AnalyticsReporter reporter = vm.reporter;
        long serverTimestamp = config.getServerTimestamp();

        // The event name and the bundle key below are decoded at run time from constant keys and a
        // shared table, not written here as literals.
        String eventName = ObfuscatedStrings.decode(-1015295740514945278L, ObfuscatedStrings.table);

        Bundle bundle = new Bundle();
        bundle.putLong(ObfuscatedStrings.decode(-1015295830709258494L, ObfuscatedStrings.table), serverTimestamp);

        String key = eventName;
        reporter.sendBundle(bundle, key);
        // The event is sent before the update is tried, so it is reported whether or not the
        // config turns out to be newer.
        boolean updated = vm.configUpdater.updateIfNewer(config);
        androidx.lifecycle.O_2 status;
        if (updated) {
            status = vm.importStatus;
            status.j(ImportConfigStatus.Updated.INSTANCE);
        } else {
            status = vm.importStatus;
            status.j(ImportConfigStatus.NoNeedUpdated.INSTANCE);
        }

        // None is handed over right after the outcome, whichever branch ran.
        status = vm.importStatus;
        status.j(ImportConfigStatus.None.INSTANCE);
        return UnitResult.UNIT;
    }
}
