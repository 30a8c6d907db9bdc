/*
 * Shows the given message in a WatchAdFragment dialog. It suspends until the fragment's lifecycle
 * is at least RESUMED and then runs the block once. The isAdded check skips the dialog when the
 * fragment is no longer added to its manager.
 */
package app.main

import android.os.Bundle
import androidx.lifecycle.withResumed
import app.settings.server.WatchAdFragment

class ShowMessageDialogCoroutine(
    private val mainFragment: MainFragment,
    private val message: String
){
    suspend fun showMessageDialog() = mainFragment.lifecycle
        .withResumed {
            if (mainFragment.isAdded) {
                val parentFragmentManager = mainFragment.parentFragmentManager
                WatchAdFragment().apply {
                    arguments = Bundle().apply {
                        putString("com.galvino.coreKEY_MESSAGE", message)
                    }
                }.show(
                    parentFragmentManager,
                    WatchAdFragment::class.java.simpleName
                )
            }
        }
}
