/*
 * Binds one row per platform with its name, its icon and a connect button whose label depends on
 * whether that platform is logged in.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.PlatformItem;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.viewholder.ListItemPlatforms;

public class PlatformsBinder extends ViewBinder<PlatformItem> {

    private Context cntxt;
    private View.OnClickListener clickListener;

    public PlatformsBinder(Context cntxt, View.OnClickListener clickListener) {
        super(R.layout.item_list_platforms);
        this.cntxt = cntxt;
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ListItemPlatforms holder = new ListItemPlatforms(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(PlatformItem entity, int position, int grpPosition, View view, Activity activity) {
        ListItemPlatforms itemHolder = (ListItemPlatforms) view.getTag();
        if (entity != null) {
            itemHolder.txtPlatformName.setText(entity.getName());
            itemHolder.imgIcon.setImageResource(entity.getIcon());

            // The listener goes on the connect button, not the row. The item is tagged on that
            // button under key_entity, so the shared listener knows which platform was pressed.
            itemHolder.btnConnect.setOnClickListener(clickListener);
            itemHolder.btnConnect.setTag(R.string.key_entity, entity);

            // When getIsLogin is true the label reads disconnect, and when it is false it reads
            // connect. Both labels come from string resources through the stored context.
            itemHolder.txtConnect.setText(entity.getIsLogin() ? cntxt.getString(R.string.disconnect) : cntxt.getString(R.string.connect));

        }
    }
}
