package app.proxy2

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/** Reaches a full URL for site tests; only success or failure matters. */
interface PremiumApi {

    /** Throws on a failed connection or a non-2xx answer. */
    @GET
    suspend fun ping(@Url url: String): ResponseBody
}
