package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.databinding:viewbinding's ViewBinding: a generated binding hands out its root view. */
public interface ViewBinding {
    View getRoot();
}
