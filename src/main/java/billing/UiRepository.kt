/*
 * Twelve MutableLiveData<Int> holders, each created without a value, so observers receive nothing
 * until a page sets one. Each value is a resource id or an index for the main screen to apply.
 */
package billing

import androidx.lifecycle.MutableLiveData

/**
 * What the pages ask of the main screen, as resource ids and indexes: bar colours and icons, the
 * page to show and an action waiting for it.
 */
class UiRepository {
    val primaryColor = MutableLiveData<Int>()
    val secondaryColor = MutableLiveData<Int>()
    val statusBarColor = MutableLiveData<Int>()
    val navigationBarColor = MutableLiveData<Int>()
    val premiumStatusView = MutableLiveData<Int>()
    val premiumStateView = MutableLiveData<Int>()
    val navigationIcon = MutableLiveData<Int>()
    val actionIcon = MutableLiveData<Int>()
    val currentFragment = MutableLiveData<Int>()
    val selectedTab = MutableLiveData<Int>()
    val pageState = MutableLiveData<Int>()
    val pendingAction = MutableLiveData<Int>()
}
