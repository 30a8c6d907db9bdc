package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for androidx.databinding:viewbinding's ViewBindings. */
public final class ViewBindings {
    private ViewBindings() {}

    /** Like View.findViewById, but searches only the children of rootView. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
