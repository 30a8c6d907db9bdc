/*
 * Buffers writes in memory and forwards them to an underlying sink. Each write goes into the
 * buffer first, and then only the bytes that fill whole segments are pushed out. Partial segments
 * stay buffered until emit, flush or close. Once closed, the write, emit and flush methods that
 * call check throw IllegalStateException, and a repeated close returns at once.
 */
package io.buffer

import java.nio.ByteBuffer

class BufferedByteSink(@JvmField val sink: Sink) : ByteSink {

    @JvmField val buffer = Buffer()

    @JvmField var closed = false

    override fun buffer() = buffer

    override fun write(source: ByteArray): ByteSink {
        check(!closed) { "closed" }
        buffer.write(source, 0, source.size)
        return emitCompleteSegments()
    }

    override fun write(offset: Int, source: ByteArray, byteCount: Int): ByteSink {
        check(!closed) { "closed" }
        buffer.write(source, offset, byteCount)
        return emitCompleteSegments()
    }

    /**
     * Returns how many bytes the buffer took from the ByteBuffer, counted before anything is
     * emitted.
     */
    override fun write(source: ByteBuffer): Int {
        check(!closed) { "closed" }
        val result = buffer.write(source)
        emitCompleteSegments()
        return result
    }

    override fun write(source: Buffer, byteCount: Long) {
        check(!closed) { "closed" }
        buffer.write(source, byteCount)
        emitCompleteSegments()
    }

    /**
     * Reads the source in chunks of up to 8192 bytes until it reports -1, emitting full segments
     * after each chunk. The return value is the total read; e.g. chunks of 8192 and 100 give 8292.
     * Bytes short of a full segment stay buffered.
     */
    override fun writeAllFrom(source: ByteSource): Long {
        var totalBytesRead = 0L
        while (true) {
            val readCount = source.read(buffer, 8192L)
            if (readCount == -1L) break
            totalBytesRead += readCount
            emitCompleteSegments()
        }
        return totalBytesRead
    }

    override fun writeByteString(byteString: ByteString): ByteSink {
        check(!closed) { "closed" }
        buffer.writeByteString(byteString)
        return emitCompleteSegments()
    }

    override fun writeByte(b: Int): ByteSink {
        check(!closed) { "closed" }
        buffer.writeByte(b)
        return emitCompleteSegments()
    }

    fun writeInt(i: Int): ByteSink {
        check(!closed) { "closed" }
        buffer.writeInt(i)
        return emitCompleteSegments()
    }

    override fun writeLong(v: Long): ByteSink {
        check(!closed) { "closed" }
        buffer.writeLong(v)
        return emitCompleteSegments()
    }

    override fun writeUtf8(string: String): ByteSink {
        check(!closed) { "closed" }
        buffer.writeUtf8(string)
        return emitCompleteSegments()
    }

    /**
     * Pushes every buffered byte to the sink without flushing it, whereas emitCompleteSegments
     * leaves a trailing partial segment in the buffer.
     */
    fun emit(): ByteSink {
        check(!closed) { "closed" }
        val byteCount = buffer.size
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    fun emitCompleteSegments(): ByteSink {
        check(!closed) { "closed" }
        val byteCount = buffer.completeSegmentByteCount()
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    override fun timeout() = sink.timeout()

    /**
     * Unlike emit, this also flushes the underlying sink.
     */
    override fun flush() {
        check(!closed) { "closed" }
        if (buffer.size > 0L) sink.write(buffer, buffer.size)
        sink.flush()
    }

    override fun isOpen() = !closed

    override fun close() {
        if (closed) return
        // Write out what is buffered, then close the sink; the first failure is rethrown.
        var thrown: Throwable? = null
        try {
            if (buffer.size > 0L) {
                sink.write(buffer, buffer.size)
            }
        } catch (e: Throwable) {
            thrown = e
        }
        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }
        // The sink is marked closed even when a step failed, so a repeated close neither writes
        // nor closes again.
        closed = true
        if (thrown != null) throw thrown
    }

    override fun toString() = "buffer($sink)"
}
