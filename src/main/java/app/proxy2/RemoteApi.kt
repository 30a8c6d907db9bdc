package app.proxy2

import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import retrofit2.http.GET
import retrofit2.http.Url

/** Reads a server list from a full URL, such as a storage download URL. */
interface RemoteApi {

    /** The body is the server config itself, with no response envelope. */
    @GET
    suspend fun fetchConfig(@Url url: String): RemoteServerConfig
}
