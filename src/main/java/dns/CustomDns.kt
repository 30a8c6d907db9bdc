/*
 * Sends one hand-built DNS query over UDP and reads the A records out of the reply. lookup answers
 * IP literals directly and turns every failure of query into UnknownHostException. query builds
 * the packet, waits for the reply carrying its id, and walks the question and answer sections with
 * skipName.
 */
package dns

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import kotlin.random.Random
import okhttp3.Dns

/**
 * Resolves host names by asking the DNS server at the IP [server] itself: one UDP query for the
 * A records (IPv4), bypassing the system resolver. [kind] is the value the callers pass (always 2);
 * it does not change the lookup.
 */
class CustomDns(private val server: String, private val kind: Int) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        // An IP literal needs no query.
        if (hostname.all { it.isDigit() || it == '.' } || ':' in hostname) {
            return listOf(InetAddress.getByName(hostname))
        }
        try {
            return query(hostname)
        } catch (e: UnknownHostException) {
            // Already the expected type, so it is rethrown as is rather than wrapped a second
            // time.
            throw e
        } catch (e: Exception) {
            // A timeout, a socket error or a malformed reply: OkHttp's callers (and the retry on
            // the next DNS server in ProxyRepository) expect this type.
            throw UnknownHostException("$hostname via $server: $e").apply { initCause(e) }
        }
    }

    private fun query(hostname: String): List<InetAddress> {
        // A random 16-bit id from 0 to 65535. The receive loop below uses it to pick out this
        // query's reply.
        val id = Random.nextInt(0x10000)
        val request = ByteBuffer.allocate(512)
        // Header: id, flags with "recursion desired", one question, no other records.
        request.putShort(id.toShort()).putShort(0x0100).putShort(1).putShort(0).putShort(0).putShort(0)
        // Each label is written as a length byte plus ASCII bytes. For example, "example.com" adds
        // 7 example 3 com, so with the 12-byte header, the closing zero and type/class the packet
        // is 29 bytes.
        for (label in hostname.trimEnd('.').split('.')) {
            val bytes = label.toByteArray(Charsets.US_ASCII)
            request.put(bytes.size.toByte()).put(bytes)
        }
        // End of name, type A, class IN.
        request.put(0).putShort(1).putShort(1)

        val response = ByteArray(512)
        val packet = DatagramPacket(response, response.size)
        DatagramSocket().use { socket ->
            socket.soTimeout = TIMEOUT_MILLIS
            socket.send(DatagramPacket(request.array(), request.position(), InetSocketAddress(InetAddress.getByName(server), 53)))
            // Replies to earlier queries (another id) are skipped.
            do {
                // receive shrinks length to the datagram it got, so it is reset before every wait.
                // Each wait has its own 5-second timeout.
                packet.length = response.size
                socket.receive(packet)
            } while (ByteBuffer.wrap(response).short.toInt() and 0xFFFF != id)
        }

        val reply = ByteBuffer.wrap(response, 0, packet.length)
        reply.position(2)
        // The low four bits of the flags word are the RCODE. For example, flags 0x8183 give 3,
        // meaning the name does not exist.
        val rcode = reply.short.toInt() and 0xF
        val questions = reply.short.toInt() and 0xFFFF
        val answers = reply.short.toInt() and 0xFFFF
        if (rcode != 0) throw UnknownHostException("$hostname via $server: rcode $rcode")
        reply.position(12)
        // Each question is a name followed by 4 bytes of type and class.
        repeat(questions) { skipName(reply); reply.position(reply.position() + 4) }
        val addresses = mutableListOf<InetAddress>()
        repeat(answers) {
            skipName(reply)
            val type = reply.short.toInt()
            val klass = reply.short.toInt()
            reply.int // TTL
            // The record data is read by its stated length, so CNAME and other records are stepped
            // over whole and only 4-byte IN A data is kept.
            val data = ByteArray(reply.short.toInt() and 0xFFFF).also { reply.get(it) }
            if (type == 1 && klass == 1 && data.size == 4) addresses += InetAddress.getByAddress(hostname, data)
        }
        if (addresses.isEmpty()) throw UnknownHostException("$hostname via $server: no A record")
        return addresses
    }

    /** Moves past a name: labels up to the zero byte, or up to a compression pointer. */
    private fun skipName(buffer: ByteBuffer) {
        while (true) {
            val length = buffer.get().toInt() and 0xFF
            if (length == 0) return
            // When the top two bits are set, the byte starts a two-byte pointer such as C0 0C. Its
            // second byte is consumed and the name ends there.
            if (length and 0xC0 == 0xC0) { buffer.get(); return }
            buffer.position(buffer.position() + length)
        }
    }

    private companion object {
        const val TIMEOUT_MILLIS = 5000
    }
}
