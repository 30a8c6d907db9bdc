/*
 * Row holder for a SortOptionAdapter that keeps the row's SortOptionBinding. The binding's root is
 * cast to ConstraintLayout and used as the holder's item view, so that root must be a
 * ConstraintLayout.
 */
package app.main;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.SortOptionBinding;
import lists.ViewHolderBase;

/**
 * View holder class
 */
public final class BindingViewHolder extends ViewHolderBase {
    public final SortOptionAdapter adapter;
    public final SortOptionBinding binding;

    /**
     * Initialize view holder with binding
     */
    public BindingViewHolder(SortOptionAdapter adapter, SortOptionBinding binding) {
        super((ConstraintLayout) binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
