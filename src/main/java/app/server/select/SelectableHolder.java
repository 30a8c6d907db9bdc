/*
 * View holder whose binding depends on a view type: type 1 builds an AutoDismissDialogBinding, and
 * any other type builds an AppHolder, each from child views found by resource ID. Both
 * constructors attach a ClickHandler created with the code 1, this holder and the AppListAdapter.
 * A missing child aborts construction with an exception naming it.
 */
package app.server.select;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.billing.ui.ClickHandler;

import dialogs.AutoDismissDialogBinding;

import app.pager.AppHolder;

import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectableHolder extends RecyclerView.ViewHolder {

    /**
     * Typed as Object because it holds either binding type; once the int constructor has run,
     * viewType tells which one.
     */
    public Object binding;
    public int viewType;

    /**
     * The byte parameter only tells this overload apart from the int one; used alone, it sets the
     * click listener and leaves binding null and viewType 0.
     */
    public SelectableHolder(AppListAdapter appListAdapter, View view, byte marker) {
        super(view);
        view.setOnClickListener(new ClickHandler(1, this, appListAdapter));
    }

    public SelectableHolder(AppListAdapter appListAdapter, View view, int type) {
        // Delegates to the byte overload so the click listener is attached before the binding is
        // chosen.
        this(appListAdapter, view, (byte) 0);
        this.viewType = type;
        // Only the value 1 takes the first branch; 0, 2 or any other value builds the AppHolder
        // binding.
        switch (this.viewType) {
            case 1:
                int viewId = 2131296601;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131296601);
                if (appCompatImageView != null) {
                    viewId = 2131296602;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, 2131296602);
                    if (frameLayout != null) {
                        viewId = 2131296612;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131296612);
                        if (textView != null) {
                            viewId = 2131296775;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131296775);
                            if (imageView != null) {
                                viewId = 2131296970;
                                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131296970);
                                if (appCompatTextView != null) {
                                    // The cast checks that the root is a ConstraintLayout and
                                    // otherwise throws ClassCastException.
                                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                    binding = new AutoDismissDialogBinding(appCompatImageView, frameLayout, textView, appCompatTextView);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Reached only when a type-1 lookup fails, because the successful path leaves the
                // switch by break; viewId names the missing view.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
            default:
                int defaultViewId = 2131296601;
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131296601);
                if (appCompatImageView2 != null) {
                    defaultViewId = 2131296602;
                    FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, 2131296602);
                    if (frameLayout2 != null) {
                        defaultViewId = 2131296775;
                        if (((ImageView) ViewBindings.findChildViewById(view, 2131296775)) != null) {
                            defaultViewId = 2131296970;
                            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131296970);
                            if (appCompatTextView2 != null) {
                                ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                                binding = new AppHolder(appCompatImageView2, frameLayout2, appCompatTextView2, 4);
                                break;
                            }
                        }
                    }
                }
                // Same failure path for the default branch, using defaultViewId so the message
                // names the first child it could not find.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(defaultViewId)));
        }
    }

}
