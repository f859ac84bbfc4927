/*
 * Binds dialog list rows that show a name and an optional icon. createViewHolder builds the inner
 * ItemHolder, scales its root layout and stores the holder as the row's tag. bindView reads the
 * holder back, sets the text and shows or hides the icon.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.IconListItem;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class IconListDialogBinder extends ViewBinder<IconListItem> {


    public IconListDialogBinder() {
        super(R.layout.dialog_icon_item_layout);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ItemHolder holder = new ItemHolder(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(IconListItem entity, int position, int grpPosition, View view, Activity activity) {
        ItemHolder itemHolder = (ItemHolder) view.getTag();
        if (entity != null) {
            // The item is tagged on the whole row view rather than on relMain, under key_entity,
            // alongside the holder kept in the untyped tag.
            view.setTag(R.string.key_entity, entity);
            itemHolder.title.setText(entity.getName());
            // A resource id of 0 means no icon, so the image is hidden. Otherwise the image is
            // shown, which undoes a hide left on a reused row by an earlier item.
            if (entity.getResourceId() != 0) {
                itemHolder.imgIcon.setVisibility(View.VISIBLE);
                itemHolder.imgIcon.setImageResource(entity.getResourceId());
            } else
                itemHolder.imgIcon.setVisibility(View.GONE);
        }
    }


    class ItemHolder extends BaseViewHolder {

        public RelativeLayout relMain;
        public AnyTextView title;
        public ImageView imgIcon;


        public ItemHolder(View v) {
            relMain = (RelativeLayout) v.findViewById(R.id.relMain);
            title = (AnyTextView) v.findViewById(R.id.dialogtitle);
            imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        }
    }
}
