package network

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Binding of the home header's connect-mode tabs: settings icon, tab strip and its pager. */
class NetworkStateHandler(
    val settingsIcon: ImageView,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
    kind: Int,
    flag: Boolean
)
