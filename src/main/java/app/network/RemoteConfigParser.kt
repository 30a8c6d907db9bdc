package app.network

import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader

class RemoteConfigParser {

    private val gson = Gson()

    // Parses the JSON into a RemoteServerConfig
    fun fromJson(json: String): RemoteServerConfig? {
        val reader = JsonReader(StringReader(json))
        val result: RemoteServerConfig? = gson.fromJson(reader, RemoteServerConfig::class.java)
        // After one value is read, any remaining content in the document throws.
        if (reader.peek() != JsonToken.END_DOCUMENT) {
            throw JsonSyntaxException("JSON document was not fully consumed.")
        }
        return result
    }
}
