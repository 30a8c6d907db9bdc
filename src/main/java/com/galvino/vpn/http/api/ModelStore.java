/*
 * A lazily created singleton holding shared network-model state: the main config, the chosen
 * server, ObjectBox boxes, and two replayed Observables for the first config fetches. init must
 * run before the boxes or those Observables are used, since they stay null until then.
 * getMainConfig prefers the in-memory value, then the copy saved in preferences, then a preset
 * read from assets.
 */
package com.galvino.vpn.http.api;

import com.galvino.vpn.App;
import com.galvino.vpn.http.BaseAppResponse;
import com.galvino.vpn.model.FeedbackMessageBean;
import com.galvino.vpn.model.FeedbackThreadBean;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.model.MessageBean;
import com.galvino.vpn.utils.DeviceCuidUtil;
import com.galvino.vpn.utils.EnyUtils;
import com.galvino.vpn.utils.FileUtils;
import com.google.gson.Gson;

import io.objectbox.Box;
import io.reactivex.observables.ConnectableObservable;

public class ModelStore {

    /**
     * These are the tags passed to MainConfig.setType to record where a config came from; this
     * class itself sets only cache and preset.
     */
    public static final String MAIN_CONFIG_FIREBASE_STORAGE = "fcs";

    public static final String MAIN_CONFIG_SERVER = "server";

    public static final String MAIN_CONFIG_PRESET = "preset";

    public static final String MAIN_CONFIG_CACHE = "cache";

    private static final String ASSERT_MAIN_CONFIG = "main_config";

    private volatile MainConfig mMainConfig;
    private volatile MainConfig.ServerListBean mCurrentServer;

    public ConnectableObservable<MainConfig> firstMainConfigFCSObservable;
    public ConnectableObservable<BaseAppResponse<MainConfig>> firstMainConfigObservable;

    public Box<FeedbackMessageBean> feedbackMessageBox;
    public Box<MessageBean> messageBox;
    public Box<FeedbackThreadBean> feedbackThreadBox;

    private ModelStore() {

    }

    private static class SingletonHolder {
        private final static ModelStore INSTANCE = new ModelStore();
    }

    public static ModelStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        // replay keeps every emission so later subscribers receive the same first result. connect
        // starts both requests at once rather than waiting for a subscriber.
        firstMainConfigObservable = HttpUtil.getMainConfig().replay();
        firstMainConfigFCSObservable = HttpUtil.getMainConfigFCS().replay();
        firstMainConfigObservable.connect();
        firstMainConfigFCSObservable.connect();

        feedbackMessageBox = App.getBoxStore().boxFor(FeedbackMessageBean.class);
        messageBox = App.getBoxStore().boxFor(MessageBean.class);
        feedbackThreadBox = App.getBoxStore().boxFor(FeedbackThreadBean.class);
    }

    public MainConfig getMainConfig() {
        if (mMainConfig == null) {
            mMainConfig = new MainConfig().fetch();
            if (mMainConfig != null) {
                mMainConfig.setType(ModelStore.MAIN_CONFIG_CACHE);
            }
        }
        if (mMainConfig == null) {
            // The preset is marked with timestamp -1 and type preset. Exceptions are only printed.
            // If an asset read fails, null is returned. If the failure comes after parsing, the
            // partly prepared config stays in mMainConfig.
            try {
                String value = FileUtils.readFileFromAssets(App.getContext(), ASSERT_MAIN_CONFIG);
                Gson g = new Gson();
                mMainConfig = g.fromJson(value, MainConfig.class);
                // Re-encrypt the preset client configs with this device's key
                for (MainConfig.ServerListBean serverListBean : mMainConfig.getServer_list()) {
                    String dd = EnyUtils.Decrypt(serverListBean.getClient_config1(), "");
                    if (dd != null) {
                        String enc = EnyUtils.Encrypt(dd,
                                DeviceCuidUtil.getDeviceUuid(App.getContext()));
                        serverListBean.setClient_config1(enc);
                    }
                }
                mMainConfig.setServers_timestamp(-1L);
                mMainConfig.setType(ModelStore.MAIN_CONFIG_PRESET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMainConfig;
    }

    /**
     * Persists the config through BaseConfig.store, so a later fresh start loads it as the cache;
     * mainConfig must not be null.
     */
    public void setMainConfig(MainConfig mainConfig) {
        this.mMainConfig = mainConfig;
        this.mMainConfig.store();
    }

    public MainConfig.ServerListBean getCurrentServer() {
        return mCurrentServer;
    }

    public void setCurrentServer(MainConfig.ServerListBean currentServer) {
        this.mCurrentServer = currentServer;
    }

    /**
     * Uses the current server's port, otherwise the first listed server's port, otherwise 1080.
     * For example, with no current server and a first entry whose port is 1090, the result is
     * 1090.
     */
    public int getLocalPort() {

        return getInstance().getCurrentServer() != null ? getInstance().getCurrentServer().getLocalPort() : (
                getInstance().getMainConfig().getServer_list() != null && getInstance().getMainConfig().getServer_list().size() >= 1 ? getInstance().getMainConfig().getServer_list().get(0).getLocalPort() : 1080);
    }
}
