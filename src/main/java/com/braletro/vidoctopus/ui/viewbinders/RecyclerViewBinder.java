/*
 * Base for list binders tied to one layout resource: createView inflates it, a subclass wraps the
 * view in its own holder through createViewHolder, and bindView then fills that holder for each
 * entity, position and group position.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewBinder<T, VH extends RecyclerView.ViewHolder> {

    private int mLayoutResId;

    public RecyclerViewBinder(int layoutResId) {
        this.mLayoutResId = layoutResId;
    }

    public View createView(ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(mLayoutResId, null);
    }

    public abstract VH createViewHolder(View view);
    public abstract void bindView(final T entity, final int position, final int grpPosition, final VH baseViewHolder,final Activity activity);

}
