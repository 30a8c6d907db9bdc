/*
 * Wraps the Controller endpoints with threading and local side effects. Requests run on
 * App.threadPool, except the IP lookup, which runs on the IO scheduler, and most results are
 * delivered on the Android main thread. The main-config request sends a token from preferences and
 * an MD5 of the config ModelStore currently holds. The message request sends the last saved
 * message timestamp, then saves the returned timestamp and messages into ModelStore's messageBox
 * before passing the response on. The feedback calls forward maps built by the caller unchanged.
 */
package com.galvino.vpn.http.api;

import com.galvino.vpn.App;
import com.galvino.vpn.http.ApiFactory;
import com.galvino.vpn.http.BaseAppResponse;
import com.galvino.vpn.model.FeedbackConfig;
import com.galvino.vpn.model.FeedbackCreate;
import com.galvino.vpn.model.FeedbackMessageBean;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.model.MessageBean;
import com.galvino.vpn.model.MessageBean_;
import com.galvino.vpn.model.MessageConfig;
import com.galvino.vpn.utils.AnalyticsUtil;
import com.galvino.vpn.utils.FirebaseStorageUtil;
import com.galvino.vpn.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtil {
    public static Observable<BaseAppResponse<MainConfig>> getMainConfig() {
        AnalyticsUtil.logEvent("api_main_config_server", null);
        Map<String, Object> map = new HashMap<>();
        map.put(Controller.MAIN_TOKEN,
                SPUtil.getPreferences().get(App.getContext(), "token", ""));
        // The MD5 covers only the Expose-annotated fields of the config held now, whether cached,
        // preset or downloaded. On first use, ModelStore.getMainConfig may read preferences or
        // assets at this point.
        map.put(Controller.MD5, ModelStore.getInstance().getMainConfig().generateMD5());
        return ApiFactory
                .getSSController()
                .getMainConfig(map)
                .subscribeOn(Schedulers.from(App.threadPool))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No observeOn is applied, unlike getMainConfig, so emissions arrive on a pool thread and
     * subscribers must switch threads themselves.
     */
    public static Observable<MainConfig> getMainConfigMulti(String url) {

        return ApiFactory
                .getSSController()
                .getMainConfigMulti(url)
                .subscribeOn(Schedulers.from(App.threadPool));
    }

    /**
     * Reads the content named server_list through FirebaseStorageUtil instead of the API server;
     * the threading is whatever that Observable uses.
     */
    public static Observable<MainConfig> getMainConfigFCS() {
        AnalyticsUtil.logEvent("api_main_config_fcs", null);
        return FirebaseStorageUtil.getContent("server_list");
    }

    public static void getMessageConfig(Observer<BaseAppResponse<MessageConfig>> observer) {
        Map<String, Object> map = new HashMap<>();
        // Until a timestamp has been saved, the request carries 0.
        map.put(Controller.TIMESTAMP,
                SPUtil.getPreferences().get(App.getContext(), "message_timestamp", 0));
        ApiFactory
                .getSSController()
                .getMessage(map)
                .subscribeOn(Schedulers.from(App.threadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseAppResponse<MessageConfig>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseAppResponse<MessageConfig> messageConfigBaseAppResponse) {

                        // The new timestamp is saved before the messages are stored, and it is
                        // sent on the next call. This step assumes data is non-null.
                        SPUtil.getPreferences().put(App.getContext(), "message_timestamp",
                                messageConfigBaseAppResponse.data.getTimestamp());
                        if (messageConfigBaseAppResponse.data.getList() != null && messageConfigBaseAppResponse.data.getList().size() > 0) {
                            // Example: the box holds a row with id 7 and objectID 12. An incoming
                            // message with id 7 takes objectID 12, and put overwrites that row. An
                            // unmatched message keeps its own objectID, and ObjectBox inserts a
                            // new row when that is 0.
                            for (MessageBean x : messageConfigBaseAppResponse.data.getList()) {
                                // Reuse the stored object id so an existing message is updated instead of duplicated
                                MessageBean dups = ModelStore.getInstance().messageBox.query()
                                        .equal(MessageBean_.id, x.getId()).build()
                                        .findFirst();

                                if (dups != null) {
                                    x.objectID = dups.objectID;
                                    ModelStore.getInstance().messageBox.put(x);
                                } else {
                                    ModelStore.getInstance().messageBox.put(x);
                                }
                            }

                        }
                        // The caller's observer gets the response only after every message has
                        // been stored, still on the main thread.
                        observer.onNext(messageConfigBaseAppResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
    }

    /**
     * Sends the message id under the mid key. The response is ignored, and since nothing runs on
     * the result, no observeOn is applied.
     */
    public static void readMessage(String id) {

        Map map = new HashMap();
        map.put(Controller.FEEDBACK_MESSAGE_ID, id);
        ApiFactory
                .getSSController()
                .readMessage(map)
                .subscribeOn(Schedulers.from(App.threadPool))
                .subscribe(messageConfigBaseAppResponse -> {

                })

        ;
    }

    /**
     * The caller supplies the whole query map, normally using the FEEDBACK_* keys from Controller.
     * The three feedback methods differ only in endpoint and response type.
     */
    public static Observable<BaseAppResponse<FeedbackConfig>> getFeedbackMessage(Map<String, Object> map) {

        return ApiFactory
                .getSSController()
                .getFeedbackMessage(map)
                .subscribeOn(Schedulers.from(App.threadPool))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseAppResponse<FeedbackMessageBean>> putFeedbackMessage(Map<String, Object> map) {

        return ApiFactory
                .getSSController()
                .putFeedbackMessage(map)
                .subscribeOn(Schedulers.from(App.threadPool))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseAppResponse<FeedbackCreate>> putFeedbackThread(Map<String, Object> map) {

        return ApiFactory
                .getSSController()
                .putFeedbackThread(map)
                .subscribeOn(Schedulers.from(App.threadPool))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the device's public IP as reported by a fixed JSON echo service. subscribeOn(io)
     * covers the whole chain, so both the request and the parsing run on an IO thread and results
     * stay there.
     */
    public static Observable<String> getHttpIP() {
        return ApiFactory
                .getSSController()
                .getHttpIP("https://ifconfig.co/json")
                .map(responseBody -> {
                    try {
                        // string() reads the whole streamed body. A missing ip field, an
                        // unreadable body or non-JSON text all give an empty string instead of an
                        // error.
                        JSONObject jsonObject = new JSONObject(responseBody.string());
                        return jsonObject.optString("ip", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io());
    }
}
