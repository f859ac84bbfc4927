/*
 * A reusable title bar that inflates the view_title_bar layout into itself and holds references to
 * its left and right image buttons, title and subtitle texts, and logo image. Every constructor
 * inflates first and then looks up the children, so all five fields are set before any public
 * method runs. Callers then use the show, hide and set methods to choose which children appear,
 * what they display and which click listener each one has. The left and right buttons are each
 * shared by several methods, so the last call decides their image, visibility and listener.
 */
package com.braletro.vidoctopus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletro.vidoctopus.R;

public class TitleBar extends RelativeLayout {
    private ImageView imgLogo;
    private ImageButton btnRight;
    private ImageButton btnLeft;
    private TextView txtTitle;
    private TextView txtSubTitle;

    public TitleBar(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Used when the view is declared in XML; attributes are handed to initAttrs only when they are
     * non-null.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }
    private void initAttrs(Context context, AttributeSet attrs) {
    }
    /**
     * Must run after inflation, because findViewById searches this view's children and the ids
     * come from view_title_bar.
     */
    private void bindViews() {
        btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        txtTitle = (AnyTextView) findViewById(R.id.txtTitle);
        txtSubTitle = (AnyTextView) findViewById(R.id.txtSubTitle);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
    }
    private void initLayout(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Passing this as the root attaches the inflated views as children of this
            // RelativeLayout; an exception is only logged, and bindViews still runs afterwards.
            mInflater.inflate(R.layout.view_title_bar, this); // this is the id of each respective layout here.
        } catch (Exception e) {
            Log.e("view-error", e.toString());
        }
        bindViews();
    }

    public ImageButton getRightButton()
    {
        return btnRight;
    }

    /**
     * Gives the left button the logo image, makes it visible and replaces its click listener.
     */
    public void showLeftBackIconBtn(OnClickListener mBackListener) {

        btnLeft.setImageResource(R.drawable.logo);
        btnLeft.setVisibility(VISIBLE);
        setOnLeftClickListener(mBackListener);
    }
    public void setTitleTxt(String strTxtTitle) {
        txtTitle.setVisibility(View.VISIBLE);
        // Painting the background transparent undoes the logo background that setTitleTxtBg may
        // have set.
        txtTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
        txtTitle.setText(strTxtTitle);
    }
    public void setSubTitleTxt(String strTxtRight) {
        txtSubTitle.setVisibility(View.VISIBLE);
        txtSubTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
        txtSubTitle.setText(strTxtRight);
    }
    /**
     * Shows the logo as the title's background in place of text; a later setTitleTxt call restores
     * plain text.
     */
    public void setTitleTxtBg() {
        txtTitle.setText("");
        txtTitle.setBackgroundResource(R.drawable.logo);
    }
    public String getTitleTxt() {
        return (String) txtTitle.getText();
    }

    public String getSubTitleTxt() {
        return (String) txtSubTitle.getText();
    }

    public void setOnLeftClickListener(OnClickListener mClickListener) {
        btnLeft.setOnClickListener(mClickListener);
    }

    public void setOnRightClickListener(OnClickListener mClickListener) {
        btnRight.setOnClickListener(mClickListener);
    }
    public void setOnTitleClickListener(OnClickListener mClickListener) {
        txtTitle.setOnClickListener(mClickListener);
    }

    public void setOnLogoClickListener(OnClickListener mClickListener) {
        imgLogo.setOnClickListener(mClickListener);
    }

    public View getLeftButton() {
        return btnLeft;
    }

    /**
     * Leaves the right button's current image unchanged; only its visibility and listener change.
     */
    public void showRightMenuButton(OnClickListener mMenuListener) {
        btnRight.setVisibility(VISIBLE);
        btnRight.setOnClickListener(mMenuListener);
    }

    /**
     * Makes the bar itself visible if it was GONE or INVISIBLE, then hides all five children, so
     * the bar stays empty until a show method is called.
     */
    public void hideButtons() {
        if(getVisibility() == GONE || getVisibility() == INVISIBLE)
            setVisibility(VISIBLE);

        btnLeft.setVisibility(GONE);
        btnRight.setVisibility(GONE);
        txtSubTitle.setVisibility(GONE);
        txtTitle.setVisibility(GONE);
        imgLogo.setVisibility(GONE);
    }
    public void showMenuButton(OnClickListener listener) {
        btnLeft.setVisibility(VISIBLE);
        btnLeft.setOnClickListener(listener);
    }
    public void hideMenuButton() {
        btnLeft.setVisibility(GONE);
    }
    /**
     * Unlike the overload above, this keeps whatever listener the left button already has.
     */
    public void showMenuButton() {
        btnLeft.setVisibility(VISIBLE);
    }
    /**
     * draawSearchId is a drawable resource id that is shown in the logo image.
     */
    public void showLogoButton(OnClickListener listener,int draawSearchId) {
        imgLogo.setVisibility(VISIBLE);
        imgLogo.setImageResource(draawSearchId);
        imgLogo.setOnClickListener(listener);
    }

    public void showRightButton(OnClickListener listener,int imgResource) {
        btnRight.setVisibility(VISIBLE);
        btnRight.setImageResource(imgResource);
        btnRight.setOnClickListener(listener);
    }

    /**
     * Uses the same right button as showRightButton and showRightMenuButton, so it overwrites
     * their image and listener.
     */
    public void showFilterButton(OnClickListener listener) {
        btnRight.setVisibility(VISIBLE);
        btnRight.setImageResource(R.drawable.ic_launcher);
        btnRight.setOnClickListener(listener);
    }
}
