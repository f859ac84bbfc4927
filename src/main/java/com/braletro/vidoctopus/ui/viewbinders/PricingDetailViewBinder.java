/*
 * Binds one feature row of a plan comparison table, with a title, an optional description, a basic
 * cell, a premium cell and an optional info icon. Rows alternate background colours by position,
 * and each row carries its item under key_entity for the shared click listener.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.SubscriptionPackageDetail;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.viewholder.ListItemPricingDetail;

public class PricingDetailViewBinder extends ViewBinder<SubscriptionPackageDetail> {

    private Context cntxt;
    private View.OnClickListener clickListener;

    public PricingDetailViewBinder(Context cntxt, View.OnClickListener clickListener) {
        super(R.layout.item_list_pricing_detail);
        this.cntxt = cntxt;
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ListItemPricingDetail holder = new ListItemPricingDetail(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(SubscriptionPackageDetail entity, int position, int grpPosition, View view, Activity activity) {
        ListItemPricingDetail itemHolder = (ListItemPricingDetail) view.getTag();
        if (entity != null) {

            // Even positions are white and odd ones opaque light grey, so position 0 is white, 1
            // is grey and 2 is white.
            if (position % 2 == 0)
                itemHolder.relMain.setBackgroundColor(Color.WHITE);
            else
                itemHolder.relMain.setBackgroundColor(0xffededed);

            itemHolder.relMain.setOnClickListener(clickListener);

            itemHolder.txtTitle.setText(entity.getTitle());

            // Every branch here sets visibility explicitly, so a reused row does not carry over
            // the previous item's layout.
            if (Strings.isNullOrEmpty(entity.getDescription()))
                itemHolder.txtDescription.setVisibility(View.GONE);
            else {
                itemHolder.txtDescription.setVisibility(View.VISIBLE);
                itemHolder.txtDescription.setText(entity.getDescription());
            }

            // Each plan cell has three states. An empty value hides both the image and the text,
            // the square root sign shows only the tick image, and any other value is shown as
            // text. For example, a basic value of 5 GB shows the text 5 GB and hides the image.
            if (Strings.isNullOrEmpty(entity.getBasic())) {
                itemHolder.imgFree.setVisibility(View.GONE);
                itemHolder.txtFree.setVisibility(View.GONE);
            } else if (entity.getBasic().equals("\u221A")) {
                itemHolder.imgFree.setVisibility(View.VISIBLE);
                itemHolder.txtFree.setVisibility(View.GONE);
            } else {
                itemHolder.imgFree.setVisibility(View.GONE);
                itemHolder.txtFree.setVisibility(View.VISIBLE);
                itemHolder.txtFree.setText(entity.getBasic());
            }

            // Applies the same three-state rule as the basic cell to the premium value.
            if (Strings.isNullOrEmpty(entity.getPremium())) {
                itemHolder.imgPremium.setVisibility(View.GONE);
                itemHolder.txtPremium.setVisibility(View.GONE);
            } else if (entity.getPremium().equals("\u221A")) {
                itemHolder.imgPremium.setVisibility(View.VISIBLE);
                itemHolder.txtPremium.setVisibility(View.GONE);
            } else {
                itemHolder.imgPremium.setVisibility(View.GONE);
                itemHolder.txtPremium.setVisibility(View.VISIBLE);
                itemHolder.txtPremium.setText(entity.getPremium());
            }

            // The info icon is shown only when the item has an info link, and it gets no listener
            // of its own here.
            if (Strings.isNullOrEmpty(entity.getInfo_link()))
                itemHolder.imgInfo.setVisibility(View.GONE);
            else
                itemHolder.imgInfo.setVisibility(View.VISIBLE);

            itemHolder.relMain.setTag(R.string.key_entity, entity);
        }
    }

}
