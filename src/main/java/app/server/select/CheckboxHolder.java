package app.server.select;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import dialogs.AutoDismissDialogBinding;

import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Checkbox row that keeps its adapter so clicks can report back to it.
 */
public final class CheckboxHolder extends RecyclerView.ViewHolder {
    public final AutoDismissDialogBinding binding;
    public final ServerListAdapter parentAdapter;

    public CheckboxHolder(ServerListAdapter parent, View view) {
        super(view);
        // The adapter is stored before the lookups, so it is set even when construction later
        // throws.
        this.parentAdapter = parent;

        int viewId = 2131296410;
        AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, 2131296410);
        if (checkBox != null) {

            viewId = 2131296601;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131296601);
            if (appCompatImageView != null) {

                viewId = 2131296741;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131296741);
                if (appCompatTextView != null) {

                    viewId = 2131296780;
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131296780);
                    if (appCompatTextView2 != null) {

                        // A root that is not a LinearLayout fails with ClassCastException.
                        LinearLayout linearLayout = (LinearLayout) view;
                        this.binding = new AutoDismissDialogBinding(checkBox, appCompatImageView, appCompatTextView, appCompatTextView2);
                        // The click listener is attached only after the binding exists, so a click
                        // never sees an unbound holder.
                        view.setOnClickListener(new ItemClickListener(this, parent, view));
                        return;
                    }
                }
            }
        }
        // viewId holds the id of the first missing child when this is reached.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
