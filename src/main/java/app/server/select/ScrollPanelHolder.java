/*
 * View holder for a ScrollView-rooted panel. It searches for five image views and nine text views
 * in a fixed order and builds a ContentBinding only once every one of them is present. The nested
 * checks stop at the first lookup that returns null and fall through to a single
 * NullPointerException. Its message carries that view's resource name, so no holder is created
 * with a partial binding.
 */
package app.server.select;

import content.ContentBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollPanelHolder extends RecyclerView.ViewHolder {

    public final ContentBinding binding;

    public ScrollPanelHolder(View view) {
        super(view);
        // viewId tracks the lookup in progress; each step overwrites it before searching, so at
        // the throw it is the first ID whose view was not found. For example, if the first three
        // image views exist and the fourth does not, viewId is 2131296645 when control reaches the
        // throw.
        int viewId = 2131296642;
        // ViewBindings.findChildViewById returns null when no matching view exists, and each
        // nested check tests for exactly that.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131296642);
        if (imageView != null) {
            viewId = 2131296643;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131296643);
            if (imageView2 != null) {
                viewId = 2131296644;
                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, 2131296644);
                if (imageView3 != null) {
                    viewId = 2131296645;
                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, 2131296645);
                    if (imageView4 != null) {
                        viewId = 2131296646;
                        ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, 2131296646);
                        if (imageView5 != null) {
                            viewId = 2131297053;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131297053);
                            if (textView != null) {
                                viewId = 2131297054;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131297054);
                                if (textView2 != null) {
                                    viewId = 2131297056;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131297056);
                                    if (textView3 != null) {
                                        viewId = 2131297058;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131297058);
                                        if (textView4 != null) {
                                            viewId = 2131297059;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131297059);
                                            if (textView5 != null) {
                                                viewId = 2131297061;
                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131297061);
                                                if (textView6 != null) {
                                                    viewId = 2131297062;
                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, 2131297062);
                                                    if (textView7 != null) {
                                                        viewId = 2131297064;
                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, 2131297064);
                                                        if (textView8 != null) {
                                                            viewId = 2131297065;
                                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, 2131297065);
                                                            if (textView9 != null) {
                                                                // The cast requires the root to be a ScrollView; any
                                                                // other root type throws ClassCastException even
                                                                // though every child was found.
                                                                ScrollView scrollView = (ScrollView) view;
                                                                // The binding is built only on this innermost
                                                                // branch, after all fourteen lookups have succeeded.
                                                                binding = new ContentBinding(imageView, imageView2, imageView3, imageView4, imageView5, textView4);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup ends here. getResourceName turns viewId into its resource name for
        // the message, and it throws Resources.NotFoundException itself if the ID is unknown.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
