/*
 * Binds one row of a selectable list dialog. createViewHolder builds an ItemHolder, scales its
 * root and tags the view with it, and bindView reads that tag to set the title, picture and
 * checked state.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.SelectableEntity;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectableListDialogBinder extends  ViewBinder<SelectableEntity>
{
    public SelectableListDialogBinder() {
        super(R.layout.dialog_selectable_item_layout);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ItemHolder holder = new ItemHolder(view);
        ViewFactory.getInstance().scaleView(holder.lnrMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(SelectableEntity entity, int position, int grpPosition, View view, Activity activity) {
        ItemHolder itemHolder=(ItemHolder)view.getTag();
        if(entity!=null)
        {
            itemHolder.txtTitle.setText(entity.getTitle());
            // The placeholder goes in first, so a reused row never shows the last item's picture
            // while the new one loads.
            itemHolder.imgPic.setImageResource(R.drawable.placeholder);
            // A missing or empty picture URI hides the picture entirely instead of showing the
            // placeholder.
            if(!Strings.isNullOrEmpty(entity.getPicUri()))
            {
                itemHolder.imgPic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(entity.getPicUri(), itemHolder.imgPic);
            }
            else
            {
                 itemHolder.imgPic.setVisibility(View.GONE);
            }
            // Selection is shown through the check image's selected state.
            itemHolder.imgChk.setSelected(entity.isSelected());
        }
    }


    /**
     * Looks up the four child views by id once, so binding needs no further lookups; each cast
     * assumes the layout uses these view types.
     */
    class ItemHolder extends BaseViewHolder
    {
        public LinearLayout lnrMain;
        public AnyTextView txtTitle;
        public CircleImageView imgPic;
        public ImageView imgChk;

        public ItemHolder(View v) {
            lnrMain=(LinearLayout)v.findViewById(R.id.lnrMain);
            txtTitle=(AnyTextView)v.findViewById(R.id.txtTitle);
            imgPic=(CircleImageView)v.findViewById(R.id.imgPic);
            imgChk=(ImageView)v.findViewById(R.id.imgChk);
        }
    }
}
