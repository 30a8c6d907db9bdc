/*
 * Feeds a ViewPager2 one new server list page per tab; FragmentStateAdapter keeps and restores the
 * pages' state.
 */
package app.billing.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.main.ServerListFragment
import com.galvino.core.share.data.dto.local.ServerTab

/** One [ServerListFragment] per server tab; the page reads its tab index from the arguments. */
class ServerTabAdapter(fragment: Fragment, private val serverTabs: List<ServerTab>) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = serverTabs.size

    override fun createFragment(position: Int): Fragment = ServerListFragment().apply {
        // Only the index is passed, not the tab itself; the page must read this exact key string
        // to find it.
        arguments = Bundle().apply { putInt("com.galvino.coreBUNDLE_KEY_SERVER_TAB_INDEX", position) }
    }
}
