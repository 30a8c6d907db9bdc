package app.network

import E4.p_2
import E4.z_2
import F4.d_2
import L0.r_2
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.squareup.moshi.JsonDataException
import io.buffer.g_2

class RemoteConfigParser {

    private val moshi = z_2(r_2(5))

    // Parses the JSON into a RemoteServerConfig
    fun fromJson(json: String): Any? {
        val adapter = moshi.a(RemoteServerConfig::class.java, d_2.a, null)
        val buffer = g_2()
        buffer.c0(json)
        val reader = p_2(buffer)
        val result = adapter.a(reader)
        // After one value is read, any remaining content in the document throws. The check is
        // skipped when adapter.b() is true.
        if (!adapter.b() && reader.H() != 10) {
            throw JsonDataException("JSON document was not fully consumed.")
        }
        return result
    }
}
