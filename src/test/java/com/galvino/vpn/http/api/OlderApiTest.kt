/*
 * Runs the feedback and message calls through HttpUtil, the ApiFactory controller and
 * StorageManager against the backend from the Backend rule. HttpUtil answers on the main thread,
 * so await subscribes and runs the main looper until a value or an error arrives. The first test
 * follows one feedback thread from creation, through a reply and a listing, to its inbox entry.
 * The second uploads an image file and downloads it again from the URL the upload reports.
 */
package com.galvino.vpn.http.api

import android.os.Looper
import com.galvino.vpn.firebase.StorageManager
import com.galvino.vpn.http.ApiFactory
import io.reactivex.Observable
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Backend

/** The older message and feedback screens' calls, through HttpUtil and StorageManager, against the backend (no ObjectBox store). */
@RunWith(RobolectricTestRunner::class)
class OlderApiTest {
    @get:Rule
    val backend = Backend()

    /** The first reply of a call that answers on the main thread, or its error. */
    private fun <T : Any> await(call: Observable<T>): Result<T> {
        // Set only by the subscribe callbacks. The first reply or error is captured as a Result,
        // and the loop stops once it is set.
        var result: Result<T>? = null
        call.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to ten seconds. If nothing arrives, result!! throws and the
        // test fails instead of hanging.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun threadIsCreatedAnsweredAndListedInTheInbox() {
        // Seconds, the unit of the timestamp fields the calls send.
        val now = System.currentTimeMillis() / 1000
        val created = await(HttpUtil.putFeedbackThread(mapOf("timestamp" to now, "desc" to "Slow speed"))).getOrThrow().data!!
        val tid = created.thread.id
        assertEquals("Slow speed", created.thread.desc)
        assertEquals(listOf("Slow speed"), created.feedback_message.map { it.body })
        // Its inbox message is the row that opens the thread.
        assertEquals(1, created.message.link_type)
        assertEquals(tid.toString(), created.message.link_addr)

        val sent = await(HttpUtil.putFeedbackMessage(mapOf("tid" to tid, "type" to 1, "body" to "Since today", "timestamp" to now + 1))).getOrThrow().data!!
        assertEquals(tid, sent.tid)
        val thread = await(HttpUtil.getFeedbackMessage(mapOf("tid" to tid, "timestamp" to 0))).getOrThrow()
        assertTrue(thread.isSuccess())
        assertEquals(listOf("Slow speed", "Since today"), thread.data!!.list.map { it.body })
        // Message ids are unique across threads: the screen matches stored messages by id alone.
        val seeded = await(HttpUtil.getFeedbackMessage(mapOf("tid" to 1, "timestamp" to 0))).getOrThrow().data!!.list
        assertTrue((seeded + thread.data!!.list).map { it.id }.let { it.size == it.toSet().size })
        // Only what came after the given time: a thread read up to the send lists nothing new.
        assertEquals(0, await(HttpUtil.getFeedbackMessage(mapOf("tid" to tid, "timestamp" to now + 1))).getOrThrow().data!!.list.size)

        // The controller's getMessage is read with blockingFirst, without running the main looper.
        val inbox = ApiFactory.getSSController().getMessage(mapOf("timestamp" to 0)).blockingFirst().data!!
        // The two stored entries come first, followed by the new thread's entry, whose title
        // carries its id.
        assertEquals(listOf("Welcome", "Feedback #1", "Feedback #$tid"), inbox.list.map { it.title })
        // From timestamp 1700086400 on, only the new thread's entry remains, so the two stored
        // entries are dated at or before that time.
        assertEquals(listOf("Feedback #$tid"), ApiFactory.getSSController().getMessage(mapOf("timestamp" to 1700086400)).blockingFirst().data!!.list.map { it.title })

        // A message to a thread the backend doesn't have fails, and the screen marks it unsent.
        assertTrue(await(HttpUtil.putFeedbackMessage(mapOf("tid" to 999, "type" to 1, "body" to "x", "timestamp" to now))).isFailure)
    }

    @Test
    fun feedbackImageIsUploadedAndServedAtItsDownloadUrl() {
        // Three known bytes in a temporary file, deleted when the JVM exits, make the round trip
        // easy to compare exactly.
        val image = File.createTempFile("shot", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val task = StorageManager.getInstance().uploadImage(image).blockingFirst()
        assertTrue(task.isSuccessful)
        // The task result is the download URL, and reading it back over HTTP must give the same
        // three bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3), URL(task.result.toString()).readBytes())
    }
}
