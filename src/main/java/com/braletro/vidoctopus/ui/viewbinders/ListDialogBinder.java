/*
 * Binds plain strings into dialog list rows. createViewHolder finds the root layout and title
 * view, scales the root and stores the holder as the row's tag, and bindView writes the string
 * into the title.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class ListDialogBinder extends ViewBinder<String> {


    public ListDialogBinder() {
        super(R.layout.dialog_item_layout);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ItemHolder holder = new ItemHolder(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(String entity, int position, int grpPosition, View view, Activity activity) {
        ItemHolder itemHolder = (ItemHolder) view.getTag();
        // A null string leaves the previous text in place. No item is attached to the row under
        // key_entity here, unlike the other binders.
        if (entity != null) {
            itemHolder.title.setText(entity);
        }
    }


    class ItemHolder extends BaseViewHolder {

        public RelativeLayout relMain;
        public AnyTextView title;


        public ItemHolder(View v) {
            relMain = (RelativeLayout) v.findViewById(R.id.relMain);
            title = (AnyTextView) v.findViewById(R.id.dialogtitle);
        }
    }
}
