package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;

/**
 * Base for list binders (used by ArrayListAdapter): inflates a fixed layout and leaves holder
 * creation and data binding to subclasses. bindView gets the row's root view, whose tag holds
 * the holder.
 */
public abstract class ViewBinder<T> {

    private int mLayoutResId;

    public ViewBinder(int layoutResId) {
        this.mLayoutResId = layoutResId;
    }

    public View createView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the list so the layout params declared on the row's root apply.
        return inflater.inflate(mLayoutResId, parent, false);
    }

    public abstract BaseViewHolder createViewHolder(View view);
    public abstract void bindView(final T entity, final int position, final int grpPosition, final View view, final Activity activity);

}
