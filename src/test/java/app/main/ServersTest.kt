/*
 * Runs the server page from the app's start against a local backend whose server list points at
 * sockets this test opens on loopback. While the test instance is constructed, the list is written
 * into a temp copy of the stubs/backend files, and the backend is pointed at it through a system
 * property. serverList then starts MainActivity, hands the app the delay-test service's binder,
 * switches to the settings page and waits for the first tab. Helpers read rows, lay out the
 * RecyclerView so every row has a holder, and poll the main looper. tearDown closes every socket
 * and removes the data directory.
 */
package app.main

import app.core.AppContextHolder
import bridge.RealTestBinder
import android.content.ComponentName
import android.net.VpnService
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.belnovia.ConnectManagerTest
import app.belnovia.ConnectionState
import app.server.select.GroupHeaderItem
import app.server.select.GroupServerItem
import app.server.select.ListItem
import app.server.select.ServerItemViewHolder
import app.server.select.ServerListItem
import app.server.select.ServerListAdapter
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.extensions.AllServerTestStatus
import com.galvino.core.share.data.extensions.TcpTestStatus
import com.google.gson.Gson
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.v2ray.service.V2RayTestService
import com.galvino.core.v2ray.service.V2RayVpnService
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import app.di.AppComponent
import app.settings.server.AppSelectorFragment
import app.settings.server.LoadingFragment
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVpnService
import testing.Backend
import testing.Screens

/** The server page from the app's start, against the backend's list of servers on this machine. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ConnectManagerTest.ShadowVpnBuilder::class])
class ServersTest {
    /**
     * Open ports answer the delay tests; Rotterdam's port is closed; Berlin skips the TCP test. Utrecht's port
     * takes no more connections (its queue is full), so its tests never get an answer.
     */
    private val open = List(4) { ServerSocket(0) }
    /**
     * Binding port 0 picks a free port; closing it at once leaves a port nothing listens on, so
     * connections to it are refused.
     */
    private val closedPort = ServerSocket(0).use { it.localPort }
    /**
     * A backlog of one and no accept calls, so the few connections below fill its queue.
     */
    private val silent = ServerSocket(0, 1)
    /**
     * Three connects use up that queue; runCatching keeps a connect that times out after 200 ms
     * from failing construction.
     */
    private val queued = List(3) { Socket().apply { runCatching { connect(InetSocketAddress("127.0.0.1", silent.localPort), 200) } } }
    /**
     * Properties initialise in declaration order, so the system property is set before the Backend
     * rule below is created.
     */
    private val dataDir: File = Files.createTempDirectory("backend").toFile().also { dir ->
        File("stubs/backend").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
        fun server(id: Int, country: String, code: String, city: String, port: Int, premium: Boolean = false) =
            """{"id": $id, "ip": "10.0.0.$id", "domain": null, "country": "$country", "countryCode": "$code", "city": "$city",
               "uri": "vless://3f1c8a52-7d1e-4b6a-9f0e-2a5c1d9e7b01@127.0.0.1:$port?security=none&type=tcp#$city",
               "address": "127.0.0.1", "port": $port, "isPremium": $premium, "isStaticIp": false}"""
        // Server 7 (Utrecht) sits in both tabs, server 3 (Berlin) is on skipTcpTestList, and only
        // server 5 is premium; the Free tab has no servers of its own, only its two groups.
        File(dir, "server_list.json").writeText(
            """{"serverList": [${server(1, "Germany", "DE", "Munich", open[0].localPort)},
                 ${server(2, "Germany", "DE", "Frankfurt", open[1].localPort)},
                 ${server(3, "Germany", "DE", "Berlin", closedPort)},
                 ${server(4, "Netherlands", "NL", "Amsterdam", open[2].localPort)},
                 ${server(5, "United States", "US", "New York", open[3].localPort, true)},
                 ${server(6, "Netherlands", "NL", "Rotterdam", closedPort)},
                 ${server(7, "Netherlands", "NL", "Utrecht", silent.localPort)}],
               "serverTabs": [{"name": "Free", "servers": [], "serverGroups": [
                   {"name": "Germany", "servers": [1, 2, 3]}, {"name": "Netherlands", "servers": [4, 6, 7]}]},
                 {"name": "Premium", "servers": [5, 7], "serverGroups": []}],
               "skipTcpTestList": [3], "skipHttpTestList": [], "skipRealTestList": [], "serverTimestamp": 1735689600000}"""
        )
        System.setProperty("backend.data.dir", dir.path)
    }

    @get:Rule
    val backend = Backend()

    @After
    fun tearDown() {
        // Clearing the property keeps a later test from reading this test's directory, which is
        // deleted below.
        System.clearProperty("backend.data.dir")
        open.forEach { it.close() }
        queued.forEach { it.close() }
        silent.close()
        dataDir.deleteRecursively()
    }

    /**
     * idleFor advances the paused looper's clock by 100 ms, so tasks posted with a delay in that
     * window run too, not only those due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Up to 300 rounds. Each round idles 100 ms of looper time and sleeps 20 ms of real time so
     * background threads can progress, which is at most 30 s of looper time before the test fails.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Set by serverList, and every other helper reads fragments through it, so each test must call
     * serverList first.
     */
    private lateinit var activity: MainActivity

    /** Starts the app on the server page and returns the first tab's list once the backend's servers are in. */
    private fun serverList(): ServerListFragment {
        val app = RuntimeEnvironment.getApplication()
        // A null prepare result makes VpnService.prepare report permission as granted, so no
        // consent screen is started.
        ShadowVpnService.setPrepareResult(null)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The system connects the core's delay test service the app bound at its start.
        val testService = ComponentName(app, V2RayTestService::class.java)
        val binder = Robolectric.buildService(V2RayTestService::class.java).create().get().binder
        // Each connection the app bound receives the created service's binder, as the system would
        // deliver it.
        shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(testService, binder) }
        // The bind is made once per process: after an earlier test the app holds that test's service.
        AppContextHolder.service = RealTestBinder.asInterface(binder)
        // Page 1 of the pager holds SettingsFragment, whose child pages are the server lists.
        activity.pager.currentItem = 1
        var list: ServerListFragment? = null
        // The list is ready once its first group is Germany, the first group of the Free tab in
        // the written config.
        waitFor("the backend's list") {
            // ViewPager2's adapter tags each page fragment "f" plus its item id, so f0 is Free and
            // f1 is Premium.
            list = settings().childFragmentManager.findFragmentByTag("f0") as ServerListFragment?
            list?.viewModel?.tabServerGroups?.firstOrNull()?.title == "Germany"
        }
        return list!!
    }

    private fun settings() = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()

    /**
     * Every adapter row is cast to ListItem; a row of any other type throws.
     */
    private fun ServerListFragment.rows(): List<ListItem> =
        (binding!!.recyclerView as RecyclerView).adapter!!.let { (it as ServerListAdapter).currentList.map { row -> row as ListItem } }

    /**
     * Header rows give their group title and server rows their city, so a list reads like
     * Netherlands, Amsterdam, Germany, Munich.
     */
    private fun ServerListFragment.names() = rows().map { if (it is GroupHeaderItem) it.title else (it as GroupServerItem).proxyServer.city }

    private fun ServerListFragment.click(view: View) { view.performClick(); idle() }

    /** The list, laid out tall enough that every row has its holder. */
    private fun ServerListFragment.laidOut() = (binding!!.recyclerView as RecyclerView).apply {
        // Measured exactly at 1080 by 4000 and then laid out, the recycler binds holders for its
        // rows without being attached to a window.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun ServerListFragment.clickRow(name: String) {
        val recycler = laidOut()
        val before = names()
        // The position comes from the snapshot taken before the click, because tapping a header
        // changes the list.
        click(recycler.findViewHolderForAdapterPosition(before.indexOf(name))!!.itemView)
        // Only a header tap is waited on; a server tap leaves the names as they were, so waiting
        // for a change would time out.
        if (rows()[before.indexOf(name)] is GroupHeaderItem) waitFor("the list after tapping $name") { names() != before }
    }

    /** Waits until every server has its result. */
    private fun ServerListFragment.tested() =
        waitFor("the speed test") { names().contains("Amsterdam") && viewModel.speedTestRepository.isRunning.get().not() }

    /** Runs the speed test again from the list's header. */
    private fun ServerListFragment.speedTest() {
        // Tapping the server count label in the header starts a new test run.
        click(binding!!.serverCountLabel)
        tested()
    }

    private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()

    private fun fastServerDialog() = home().childFragmentManager.findFragmentByTag("FastServerDialogFragment") as LoadingFragment?

    private fun runStartedVpnService() {
        var intent: android.content.Intent? = null
        waitFor("the VPN service start") {
            // nextStartedService removes one intent per call, so other services started meanwhile
            // are passed over while polling.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            intent?.component?.className == V2RayVpnService::class.java.name
        }
        Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1)
        idle()
    }

    @Test
    fun tabsShowAndTheSpeedTestMeasuresTheServersInTheirGroups() {
        val list = serverList()
        val tabs = settings().binding!!.tabs
        assertEquals(listOf("Free", "Premium"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The servers are tested when the list first arrives; the list shows only usable ones.
        list.tested()
        // Status by city for the rows on screen; Rotterdam and Utrecht are not among them, so they
        // are looked up in the repository below.
        val status = list.rows().filterIsInstance<GroupServerItem>().associate { it.proxyServer.city to it.tcpTestStatus.tcpTestStatus }
        assertTrue(status.toString(), status["Munich"] is TcpTestStatus.Success && status["Amsterdam"] is TcpTestStatus.Success)
        assertEquals(TcpTestStatus.Skip, status["Berlin"])
        // Rotterdam's closed port fails, and so does Utrecht, which never answers: both are left out of the list.
        for (city in listOf("Rotterdam", "Utrecht")) {
            // tabServerGroups keeps the config's order, so index 0 is Germany and index 1 is the
            // Netherlands group.
            val server = list.viewModel.tabServerGroups[1].proxyServers.single { it.city == city }
            assertTrue(city, list.viewModel.speedTestRepository.getSpeedTestStatus(server).tcpTestStatus is TcpTestStatus.Error)
        }
        assertEquals(listOf("Netherlands", "Amsterdam", "Germany"), list.names().take(3))
        // Saves a screenshot of the page; the NATIVE graphics mode makes the views render real
        // pixels.
        Screens.save(activity, "servers")

        // A group's header collapses and expands it; the header row collapses and expands them all.
        list.clickRow("Germany")
        // With Germany collapsed, only its header follows the Netherlands group.
        assertEquals(listOf("Netherlands", "Amsterdam", "Germany"), list.names())
        list.clickRow("Germany")
        // Six rows when expanded: two headers, Amsterdam, and Munich, Frankfurt and Berlin.
        assertEquals(6, list.names().size)
        list.click(list.binding!!.header.groupServers)
        waitFor("all groups collapsed") { list.names() == listOf("Netherlands", "Germany") }
        list.click(list.binding!!.header.groupServers)
        waitFor("all groups expanded") { list.names().size == 6 }
    }

    @Test
    fun rowsShowEachTestResultOnceItEnds() {
        serverList().tested()
        // "Show only available" off in the sort sheet, then the Premium tab opens and tests its servers.
        val free = settings().childFragmentManager.findFragmentByTag("f0") as ServerListFragment
        free.click(free.binding!!.header.statusHeader)
        val sheet = free.childFragmentManager.findFragmentByTag("ServerListOpsBottomSheetFragment") as ServerSortSheet
        // firstView is the show-only-available switch; turning it off keeps failed servers as
        // rows.
        sheet.binding!!.firstView.performClick()
        sheet.dismiss()
        settings().binding!!.tabs.getTabAt(1)!!.select()
        var premium: ServerListFragment? = null
        // The Premium page is created when its tab is selected, so the test waits until its view
        // exists.
        waitFor("the Premium tab") { premium = settings().childFragmentManager.findFragmentByTag("f1") as ServerListFragment?; premium?.binding != null }
        val list = premium!!
        /** The delay text each row shows, by city. */
        fun shown(): Map<String, String> {
            val recycler = list.laidOut()
            // Premium has no groups, so every row is a ServerListItem and each row maps to one
            // city.
            return list.rows().withIndex().associate { (i, row) -> (row as ServerListItem).proxyServer.city to
                (recycler.findViewHolderForAdapterPosition(i) as ServerItemViewHolder).countText.text.toString() }
        }
        // Utrecht was shown while it was tested; New York's port answers.
        waitFor("the results in the rows") { shown()["Utrecht"] == "Unreachable" && shown()["New York"]!!.matches(Regex("\\d+ ms")) }
        // New York's port closes: a second test from the header shows it unreachable.
        open[3].close()
        list.click(list.binding!!.serverCountLabel)
        // An exact map: the Premium tab holds only these two servers, and both must read
        // Unreachable.
        waitFor("the second results in the rows") { shown() == mapOf("New York" to "Unreachable", "Utrecht" to "Unreachable") }
    }

    @Test
    fun eachSortOptionReordersTheList() {
        val list = serverList()
        list.speedTest()
        /** Opens the sheet from the header and taps an option: server sorts (deploy time, latency, name), group sorts (count, name). */
        fun pick(groups: Boolean, index: Int) {
            list.click(list.binding!!.header.statusHeader)
            val sheet = list.childFragmentManager.findFragmentByTag("ServerListOpsBottomSheetFragment") as ServerSortSheet
            // fourthView holds the group sorts and fifthView the server sorts. A height spec of 0
            // is UNSPECIFIED, so the list takes its content's height, and the layout creates the
            // option rows that getChildAt reads by index.
            val recycler = (if (groups) sheet.binding!!.fourthView else sheet.binding!!.fifthView) as RecyclerView
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            recycler.layout(0, 0, 1080, 1000)
            list.click(recycler.getChildAt(index))
            // Picking an option dismisses the sheet; waiting for that keeps the next pick from
            // finding the old sheet by its tag.
            waitFor("the sheet to close") { list.childFragmentManager.findFragmentByTag("ServerListOpsBottomSheetFragment") == null }
        }
        fun cities() = list.rows().filterIsInstance<GroupServerItem>().filter { it.proxyServer.country == "Germany" }.map { it.proxyServer.city }
        fun groups() = list.rows().filterIsInstance<GroupHeaderItem>().map { it.title }

        // By default: latency (measured first, the untested Berlin last) and groups by server count.
        assertEquals("Berlin", cities().last())
        assertEquals(listOf("Netherlands", "Germany"), groups())
        // In the KDoc's order, server sorts are 0 deploy time, 1 latency and 2 name, and group
        // sorts are 0 count and 1 name.
        pick(groups = false, index = 2)
        assertEquals(listOf("Berlin", "Frankfurt", "Munich"), cities())
        pick(groups = false, index = 0)
        assertEquals(listOf("Munich", "Frankfurt", "Berlin"), cities())
        pick(groups = false, index = 1)
        assertEquals("Berlin", cities().last())
        // By name, Germany comes before Netherlands; the count sort (index 0) then puts
        // Netherlands first again.
        pick(groups = true, index = 1)
        assertEquals(listOf("Germany", "Netherlands"), groups())
        pick(groups = true, index = 0)
        assertEquals(listOf("Netherlands", "Germany"), groups())
    }

    @Test
    fun pickingAServerSelectsItAndConnects() {
        val list = serverList()
        list.tested()
        list.clickRow("Amsterdam")
        // Tapping a server row selects it and switches the connect mode to Manual.
        assertEquals("Amsterdam", list.serverConfigRepository.selectedServerLiveData.value!!.city)
        assertEquals(ConnectMode.Manual, list.settingsRepository.connectModeLiveData.value)
        // The home page comes back and connects to it.
        runStartedVpnService()
        // Page 0 is the home page, to which the app returns after the pick.
        assertEquals(0, activity.pager.currentItem)
        assertEquals(ConnectionState.CONNECTED, activity.vpnCore.connectState.value)
    }

    @Test
    fun autoSelectConnectsOnceToTheFirstFreeServerThatAnswers() {
        val list = serverList()
        val selected = mutableListOf<String?>()
        // observeForever delivers the current value at once; the clear below drops it, so only
        // selections caused by the auto tap are counted.
        list.serverConfigRepository.selectedServerLiveData.observeForever { selected += it?.city }
        selected.clear()
        // Ticking the auto box turns on auto select, which opens the home page's fast server
        // dialog.
        settings().binding!!.autoModeRow.autoCheckBox.performClick()
        // The home page's fast server dialog (LoadingFragment) tests the servers. Munich, Frankfurt and Amsterdam
        // answer (the premium New York too, but a free user's auto select skips it): the first to pass is
        // selected and connected, and no later one changes that.
        runStartedVpnService()
        waitFor("the connection") { activity.vpnCore.connectState.value == ConnectionState.CONNECTED && fastServerDialog() == null }
        // Ten more idles give any late test result the chance to change the selection.
        repeat(10) { idle() }
        val picked = selected.filterNotNull()
        // Exactly one non-null selection shows that no later passing server replaced the first.
        assertEquals(1, picked.size)
        assertTrue(picked.toString(), picked.single() in listOf("Munich", "Frankfurt", "Amsterdam"))
        // allStartedServices keeps only intents not yet taken; runStartedVpnService took the one
        // start, so an empty result means no second start was requested.
        assertEquals(emptyList<Any>(), shadowOf(RuntimeEnvironment.getApplication()).allStartedServices.filter { it.component?.className == V2RayVpnService::class.java.name })
        assertEquals(0, activity.pager.currentItem)
        assertTrue(list.isAdded)
    }

    @Test
    fun cancellingTheFastServerDialogsCountdownConnectsNothing() {
        serverList()
        // A server passes and the dialog counts down to the connection: the user cancels at its first step.
        var cancelled = false
        // Registered before the tap so the dialog is caught as its view is created; false limits
        // the callbacks to the home fragment's direct children.
        home().childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(manager: FragmentManager, fragment: Fragment, view: View, state: Bundle?) {
                val dialog = fragment as LoadingFragment
                // The flag makes the cancel happen once, on the animator's first frame, which is
                // the countdown's first step.
                dialog.progressAnimator.addUpdateListener { if (!cancelled) { cancelled = true; dialog.binding!!.cancelHandler.performClick() } }
            }
        }, false)
        settings().binding!!.autoModeRow.autoCheckBox.performClick()
        waitFor("the dialog to be cancelled and close") { cancelled && fastServerDialog() == null }
        repeat(10) { idle() }
        // No V2RayVpnService start was requested, so the cancelled countdown connected nothing.
        assertEquals(emptyList<Any>(), shadowOf(RuntimeEnvironment.getApplication()).allStartedServices.filter { it.component?.className == V2RayVpnService::class.java.name })
    }

    @Test
    fun aSpeedTestWithEveryServerExemptFromItEndsAtOnce() {
        val list = serverList()
        // The next config from the backend exempts every server from the test.
        val repository = list.serverConfigRepository
        // Reads the config the backend currently serves, so the edit starts from what the app
        // received.
        val config = Gson().fromJson(URL(backend.server.baseUrl() + "storage/server_list_v4.json").readText(), RemoteServerConfig::class.java)
        // Every server id goes on skipTcpTestList, so the run has nothing to test.
        repository.applyServerConfig(config.copy(skipTcpTestList = config.serverList.map { it.id!! }, source = ConfigSource.Server))
        // The tabs are built again for it; "Test speed" in the list's header.
        var again: ServerListFragment? = null
        waitFor("the list again") { again = settings().childFragmentManager.findFragmentByTag("f0") as ServerListFragment?; again?.binding != null }
        again!!.click(again!!.binding!!.serverCountLabel)
        // Done(0) after only the click's single idle shows that the run ended at once with no
        // results.
        assertEquals(AllServerTestStatus.Done(0), list.viewModel.speedTestRepository.statusLiveData.value)
        assertTrue(list.viewModel.speedTestRepository.isRunning.get().not())
    }

    @Test
    fun fastServerDialogOpensDiagnosticsAndCloses() {
        serverList()
        // With every open port closed, no server passes, so the dialog stays up long enough for
        // its buttons to be used.
        open.forEach { it.close() }
        settings().binding!!.autoModeRow.autoCheckBox.performClick()
        waitFor("the fast server dialog") { fastServerDialog()?.binding != null }
        val dialog = fastServerDialog()!!
        dialog.binding!!.diagnosticsButton.performClick()
        assertEquals(DiagnosticsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        dialog.binding!!.cancelHandler.performClick()
        waitFor("the dialog to close") { fastServerDialog() == null }
    }

    @Test
    fun preferredRegionsCardOpensTheRegionPickerAndShowsTheChoice() {
        serverList()
        // No screen hosts the card (see the README), so it is put on the activity here.
        val manager = activity.supportFragmentManager
        // Instantiated by class name through the fragment factory, because
        // app.proxy.ServerListFragment is a different class from this package's
        // ServerListFragment.
        val card = manager.fragmentFactory.instantiate(activity.classLoader, "app.proxy.ServerListFragment")
        manager.beginTransaction().add(android.R.id.content, card).commitNow()
        fun view(id: Int) = card.requireView().findViewById<View>(id)!!
        // textView shows while no region is preferred; after a choice it is gone and the region
        // icons show instead.
        assertEquals(View.VISIBLE, view(R.id.textView).visibility)
        view(R.id.container).performClick()
        idle()
        // The picker lists the regions of the servers, first Germany; a tap makes it the preferred region.
        val regions = (manager.findFragmentByTag("AppSelectorFragment") as AppSelectorFragment).binding!!.unselectedList
        // Measured and laid out so the picker's rows exist as children; child 0 is the first
        // region, Germany.
        regions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        regions.layout(0, 0, 1080, 1000)
        regions.getChildAt(0).performClick()
        idle()
        // The choice is read back from the ConfigStore the app's own component provides, the same
        // store the picker wrote to.
        assertEquals("Germany", (RuntimeEnvironment.getApplication() as App).let {
            ((it.generatedComponent() as AppComponent).configStoreProvider.get() as ConfigStore).userPreferRegions
        })
        waitFor("the card's region icons") { view(R.id.recyclerView).visibility == View.VISIBLE }
        assertEquals(View.GONE, view(R.id.textView).visibility)
    }
}
