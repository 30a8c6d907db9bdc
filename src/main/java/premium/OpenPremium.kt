package premium

import android.app.Activity
import com.galvino.core.share.ui.activity.PremiumActivity

/** Opens the premium screen from this activity. */
fun Activity.openPremium() = PremiumActivity.setup(this)
