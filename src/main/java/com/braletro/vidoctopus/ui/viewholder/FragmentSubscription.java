/*
 * Gathers the subscription screen's widgets from a root view: a list view, a buy label and button,
 * and four status labels. The constructor only finds and casts them; it fills in no values and
 * attaches no adapter or listener.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ListView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentSubscription extends BaseViewHolder {

    public ListView lstSubscriptionData;
    public AnyTextView txtBuy;
    public CustomButton btnBuy;
    public AnyTextView txtPricingPlan, txtUploadThisMonth, txtAvailableUploads, txtSubscriptionRenewal;

    public FragmentSubscription(View rootView) {

        lstSubscriptionData = (ListView) rootView.findViewById(R.id.lstSubscriptionData);
        txtBuy = (AnyTextView) rootView.findViewById(R.id.txtBuy);
        btnBuy = (CustomButton) rootView.findViewById(R.id.btnBuy);

        // These four labels keep whatever text the layout gives them until a caller sets it.
        txtPricingPlan = (AnyTextView) rootView.findViewById(R.id.txtPricingPlan);
        txtUploadThisMonth = (AnyTextView) rootView.findViewById(R.id.txtUploadThisMonth);
        txtAvailableUploads = (AnyTextView) rootView.findViewById(R.id.txtAvailableUploads);
        txtSubscriptionRenewal = (AnyTextView) rootView.findViewById(R.id.txtSubscriptionRenewal);
    }
}
