/*
 * Applies the result of one server's real test to SpeedTestViewModel. The status is stored on the
 * server item. A success ends testing and selects that server, while a failure starts the next
 * test and counts toward completion. LiveData.value is assigned directly, so this must run on the
 * main thread. Statuses other than Success and Fail only update the item.
 */
package app.config

import android.os.Bundle
import app.server.select.AutoSelectServerItem
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.extensions.RealTestStatus
import app.network.AnalyticsReporter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive

fun SpeedTestViewModel.updateTestStatus(testedServerRef: Ref.ObjectRef<Any?>, testStatus: RealTestStatus) {
    val server = testedServerRef.element as AutoSelectServerItem
    server.realTestStatus = testStatus
    val table = ObfuscatedStrings.table

    when {
        testStatus is RealTestStatus.Success -> {
            // Throws CancellationException if an earlier success already cancelled the scope, so a
            // second success stops here before touching the lists or the selection.
            scope.ensureActive()
            // The first success ends the other tests: this server is the one taken.
            scope.cancel()
            statusLiveData.value = testStatus
            // keep only the server that passed the test
            testedServers.removeIf { x -> x.proxyServer != server.proxyServer }
            // A fresh ArrayList is published, so observers get a new list instance rather than the
            // mutated one.
            val newList = ArrayList(testedServers)
            serverListLiveData.value = newList
            serverConfigRepository.selectServer(server.proxyServer)

            ObfuscatedStrings.decode(-1015300241640671486L, table)
            val event = ObfuscatedStrings.decode(-1015300293180279038L, table)
            analyticsHelper.sendBundle(Bundle().apply {
                putInt(ObfuscatedStrings.decode(-1015300370489690366L, table), server.proxyServer.remoteId)
            }, event)
        }

        testStatus is RealTestStatus.Fail -> {
            startNextTest(server)
            val newList = ArrayList(testedServers)
            serverListLiveData.value = newList

            // Completion fires only on equality. With toBeTestedCount 3, the third failure brings
            // the counter to 3 and marks Loaded, and later counts never fire again.
            if (runningTests.incrementAndGet() == toBeTestedCount) {
                loadStatusLiveData.value = LoadStatus.Loaded
                AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015300413439363326L, table))
            }
        }

        else -> {}
    }
}
