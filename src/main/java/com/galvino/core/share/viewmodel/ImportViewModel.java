/*
 * Imports a server config from a URI. importFromUri accepts only URIs with the expected authority
 * and the config path prefix. It logs a parse-start event and launches ImportConfigAction on the
 * IO dispatcher with the rest of the path. importStatus starts as None.
 */
package com.galvino.core.share.viewmodel;

import aa.CoroutineDispatchers;

import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import b3.VpnCore;

import com.galvino.core.share.data.extensions.ImportConfigStatus;

import e3.AnalyticsHelper;
import e3.JsonHelper;

import g3.ServerConfigRepository;

import l3.ImportConfigAction;

import n8.CoreUtils;

import p8.Utils;

import s7.ViewModelScopes;

import z9.StringUtils;

public final class ImportViewModel extends ViewModel {
    public final ServerConfigRepository serverConfigRepository;
    public final VpnCore vpnCore;
    public final JsonHelper jsonHelper;
    public final AnalyticsHelper analyticsHelper;
    public final MutableLiveData importStatus;

    public ImportViewModel(SavedStateHandle handle, ServerConfigRepository serverConfigRepository, VpnCore vpnCore, JsonHelper jsonHelper, AnalyticsHelper analyticsHelper) {
        Utils.checkNotNullParameter("handle", handle);
        Utils.checkNotNullParameter("serverConfigRepository", serverConfigRepository);
        Utils.checkNotNullParameter("vpnCore", vpnCore);
        Utils.checkNotNullParameter("jsonHelper", jsonHelper);
        Utils.checkNotNullParameter("analyticsHelper", analyticsHelper);
        this.serverConfigRepository = serverConfigRepository;
        this.vpnCore = vpnCore;
        this.jsonHelper = jsonHelper;
        this.analyticsHelper = analyticsHelper;
        // Starts as None before any import is requested.
        this.importStatus = new MutableLiveData(ImportConfigStatus.None.INSTANCE);
    }

    /**
     * Returns true only when the import coroutine was launched. A wrong authority, a null path or
     * a path without the prefix returns false with nothing logged.
     */
    public final boolean importFromUri(Uri uri) {
        if (!Utils.areEqual(uri.getAuthority(), "api.service.example")) {
            return false;
        }
        if (uri.getPath() != null) {
            String path = uri.getPath();
            Utils.checkNotNull(path);
            if (!(!StringUtils.startsWith(path, "/server/config/v2/", false))) {
                AnalyticsHelper helper = this.analyticsHelper;
                helper.getClass();
                AnalyticsHelper.track(helper, "import_parse_start");
                try {
                    String configPath = uri.getPath();
                    Utils.checkNotNull(configPath);
                    // The prefix is removed, so the path "/server/config/v2/abc" passes "abc" to
                    // the action.
                    CoreUtils.launch(ViewModelScopes.getViewModelScope(this), CoroutineDispatchers.IO, new ImportConfigAction(this, StringUtils.removePrefix(configPath, "/server/config/v2/"), null), 2);
                    return true;
                } catch (Throwable th) {
                    Bundle bundle = new Bundle();
                    String message = th.getMessage();
                    // A throwable without a message is logged with the reason "unknown".
                    if (message == null) {
                        message = "unknown";
                    }
                    bundle.putString("reason", message);
                    helper.logEvent(bundle, "import_parse_fail");
                }
            }
        }
        return false;
    }
}
