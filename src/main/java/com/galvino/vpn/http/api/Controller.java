/*
 * Declares the Retrofit endpoints the app calls with HTTP GET. Most take their query parameters as
 * a map keyed by the constants below and return RxJava Observables of a BaseAppResponse wrapper.
 * HttpUtil adds threading and local storage around these calls.
 */
package com.galvino.vpn.http.api;

import com.galvino.vpn.http.BaseAppResponse;
import com.galvino.vpn.model.FeedbackConfig;
import com.galvino.vpn.model.FeedbackCreate;
import com.galvino.vpn.model.FeedbackMessageBean;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.model.MessageConfig;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface Controller {
    /**
     * Query-parameter keys: callers put their values under these strings in the maps passed to the
     * QueryMap methods.
     */
    String MD5 = "md5";
    String TIMESTAMP = "timestamp";
    String MAIN_TOKEN = "token";
    String FEEDBACK_MESSAGE_ID = "mid";
    String FEEDBACK_THREAD_ID = "tid";
    String FEEDBACK_BODY = "body";
    String FEEDBACK_DESC = "desc";
    String FEEDBACK_TYPE = "type";
    /**
     * 获取设置配置
     *
     * @return Observable<BaseAppResponse < MainConfig>>
     */
    @GET("api/main/config")
    Observable<BaseAppResponse<MainConfig>> getMainConfig(@QueryMap Map<String, Object> map);

    @GET("api/message/read")
    Observable<BaseAppResponse<MessageConfig>> readMessage(@QueryMap Map<String, Object> map);

    @GET("api/message/new")
    Observable<BaseAppResponse<MessageConfig>> getMessage(@QueryMap Map<String, Object> map);

    @GET("api/feedback/message/new")
    Observable<BaseAppResponse<FeedbackConfig>> getFeedbackMessage(@QueryMap Map<String, Object> map);

    @GET("api/feedback/message/put")
    Observable<BaseAppResponse<FeedbackMessageBean>> putFeedbackMessage(@QueryMap Map<String, Object> map);

    @GET("api/feedback/thread/put")
    Observable<BaseAppResponse<FeedbackCreate>> putFeedbackThread(@QueryMap Map<String, Object> map);

    /**
     * The argument is a full URL that replaces the base URL. Streaming hands the body over without
     * buffering it, so the caller does the reading.
     */
    @GET
    @Streaming
    Observable<ResponseBody> getHttpIP(@Url String ip);

    /**
     * Parses the reply at any full URL directly as MainConfig, with no BaseAppResponse wrapper
     * around it.
     */
    @GET
    Observable<MainConfig> getMainConfigMulti(@Url String url);
}
