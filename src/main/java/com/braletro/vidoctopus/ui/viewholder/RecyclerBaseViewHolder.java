/*
 * Minimal recycler holder that hands the item view to RecyclerView.ViewHolder.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerBaseViewHolder extends RecyclerView.ViewHolder {

    public RecyclerBaseViewHolder(View v) {
        super(v);
    }

}
