package app.system;

import android.content.Context;
import android.os.UserManager;

/**
 * Utility for checking user state
 */
public abstract class UserStateUtil {

    /**
     * Check whether user data storage is unlocked
     */
    public static boolean isUserUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
