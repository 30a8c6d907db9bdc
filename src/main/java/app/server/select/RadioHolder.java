/*
 * View holder that finds a radio button and five text views under a ConstraintLayout root and
 * stores them, with the root, in a SubscriptionOfferBinding. Lookups run in a fixed order and stop
 * at the first absent child. A layout lacking any of the six views therefore cannot produce a
 * holder, and the constructor throws instead.
 */
package app.server.select;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.SubscriptionOfferBinding;

import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;

public final class RadioHolder extends RecyclerView.ViewHolder {

    public final SubscriptionOfferBinding binding;

    public RadioHolder(View view) {
        super(view);

        // The cast comes first, so a root that is not a ConstraintLayout fails with
        // ClassCastException before any child lookup runs.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;

        // viewId is reassigned just before each lookup, so the message at the end names the view
        // that was missing.
        int viewId = 2131296819;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, 2131296819);
        if (radioButton != null) {
            viewId = 2131297008;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131297008);
            if (textView != null) {
                viewId = 2131297017;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131297017);
                if (textView2 != null) {
                    viewId = 2131297049;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131297049);
                    if (textView3 != null) {
                        viewId = 2131297051;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131297051);
                        if (textView4 != null) {
                            viewId = 2131297088;
                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131297088);
                            if (textView5 != null) {
                                binding = new SubscriptionOfferBinding(constraintLayout, radioButton, textView, textView2, textView3, textView4, textView5);
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
