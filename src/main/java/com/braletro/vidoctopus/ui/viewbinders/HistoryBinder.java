/*
 * Binds history rows that show a platform's name, post count and icon. createViewHolder builds a
 * ListItemHistory, scales its root through ViewFactory and stores the holder as the row view's
 * tag. bindView reads that tag back, fills the fields and attaches the item to the row under
 * key_entity, so the shared click listener can tell which item was tapped.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.HistoryItem;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.viewholder.ListItemHistory;

public class HistoryBinder extends ViewBinder<HistoryItem> {

    private Context cntxt;
    private View.OnClickListener clickListener;

    public HistoryBinder(Context cntxt, View.OnClickListener clickListener) {
        super(R.layout.item_list_history);
        this.cntxt = cntxt;
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ListItemHistory holder = new ListItemHistory(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(HistoryItem entity, int position, int grpPosition, View view, Activity activity) {
        ListItemHistory itemHolder = (ListItemHistory) view.getTag();
        // A null item leaves the row exactly as it was last bound, including its old tag and
        // texts.
        if (entity != null) {
            itemHolder.relMain.setOnClickListener(clickListener);
            itemHolder.txtPlatformName.setText(entity.getName());
            itemHolder.txtPostNumber.setText(entity.getPostCount());
            itemHolder.imgIcon.setImageResource(entity.getIcon());
            itemHolder.relMain.setTag(R.string.key_entity, entity);
        }
    }
}
