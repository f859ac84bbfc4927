/*
 * Gathers the widgets of a video trimming screen: a video view with a slice seek bar, play and
 * thumbnail images, size, duration and time labels, a strip of eight preview images, logo and
 * watermark controls, the distribution image row and the side menu. The constructor stores the
 * root view and resolves each widget by id. It also collects the preview images into a list in a
 * fixed order. Last, it sets the spacing of each menu entry's compound drawable from the width
 * ratio in ViewFactory. Once built, the object is only a set of public references; it holds no
 * playback or trim state of its own.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;
import com.braletro.vidoctopus.ui.views.VideoSliceSeekBar;
import com.braletro.vidoctopus.ui.views.autofittext.AutofitEditTextView;
import com.braletro.vidoctopus.ui.views.autofittext.AutofitTextView;

import java.util.ArrayList;

public class FragmentTrimVideo extends BaseViewHolder {

    public View rootView;
    public RelativeLayout rltMain;
    public VideoSliceSeekBar seekVideo;
    public VideoView videoView;
    public ImageView imgThumbVid, imgBtnPlay;
    public AnyTextView txtVideoSize, txtVideoDuration, txtVideoTime;
    /**
     * The list is created by the field initializer, which runs before the constructor body, so the
     * adds below always have a list to fill; after construction it holds exactly eight entries.
     */
    public ArrayList<ImageView> imgVidArray = new ArrayList<>();
    public LinearLayout lnrVidPrev;

    public CustomButton btnAddLogo, btnAddWaterMark;
    public AnyTextView txtBtnAddLogo, txtBtnAddWaterMark;
    public RelativeLayout rltWaterMark;
    public ImageView imgLogo;
    /**
     * The watermark has both an editable and a read-only autofit text view; both are looked up,
     * and nothing here links their text.
     */
    public AutofitEditTextView edtWaterMark;
    public AutofitTextView txtWaterMark;
    public AnyTextView txtDoneSettings;

    /**
     * These are the same eleven distribution image views as in the selection screen's holder,
     * found by the same ids.
     */
    public ImageView imgFb, imgDm, imgUt, imgDb, imgGp, imgIg, imgTw, imgVine, imgVm, imgGd, imgFl;

    public RelativeLayout lnrMenu;
    public AnyTextView txtHistory, txtScheduled,txtChangePassword, txtSubscription, txtPlatforms, txtAbout
            , txtContactUs, txtRateApp, txtTutorial, txtLogout;
    public View dividerChangePassword;


    /**
     * Relies on an implicit no-argument super() in BaseViewHolder, since nothing is passed up.
     */
    public FragmentTrimVideo(View rootView){

        this.rootView = rootView;

        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        // The layout must use the custom VideoSliceSeekBar for this id; a plain seek bar would
        // fail the cast.
        seekVideo = (VideoSliceSeekBar) rootView.findViewById(R.id.seekVideo);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        imgThumbVid = (ImageView) rootView.findViewById(R.id.imgThumbVid);
        imgBtnPlay = (ImageView) rootView.findViewById(R.id.imgBtnPlay);
        txtVideoSize = (AnyTextView) rootView.findViewById(R.id.txtVideoSize);
        txtVideoDuration = (AnyTextView) rootView.findViewById(R.id.txtVideoDuration);
        txtVideoTime = (AnyTextView) rootView.findViewById(R.id.txtVideoTime);

        // Index 0 holds imgVid1 and index 7 holds imgVid8, so loops over the list see the images
        // in layout order. ArrayList accepts null, so a missing id adds a null entry rather than
        // failing here.
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid1)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid2)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid3)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid4)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid5)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid6)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid7)));
        imgVidArray.add(((ImageView) rootView.findViewById(R.id.imgVid8)));

        lnrVidPrev = (LinearLayout) rootView.findViewById(R.id.lnrVidPrev);

        btnAddLogo = (CustomButton) rootView.findViewById(R.id.btnAddLogo);
        btnAddWaterMark = (CustomButton) rootView.findViewById(R.id.btnAddWaterMark);
        txtBtnAddLogo = (AnyTextView) rootView.findViewById(R.id.txtBtnAddLogo);
        txtBtnAddWaterMark = (AnyTextView) rootView.findViewById(R.id.txtBtnAddWaterMark);

        rltWaterMark = (RelativeLayout) rootView.findViewById(R.id.rltWaterMark);
        imgLogo = (ImageView) rootView.findViewById(R.id.imgLogo);
        edtWaterMark = (AutofitEditTextView) rootView.findViewById(R.id.edtWaterMark);
        txtWaterMark = (AutofitTextView) rootView.findViewById(R.id.txtWaterMark);

        txtDoneSettings = (AnyTextView) rootView.findViewById(R.id.txtDoneSettings);

        imgFb = (ImageView) rootView.findViewById(R.id.imgFb);
        imgDm = (ImageView) rootView.findViewById(R.id.imgDm);
        imgUt = (ImageView) rootView.findViewById(R.id.imgUt);
        imgDb = (ImageView) rootView.findViewById(R.id.imgDb);
        imgGp = (ImageView) rootView.findViewById(R.id.imgGp);
        imgIg = (ImageView) rootView.findViewById(R.id.imgIg);
        imgTw = (ImageView) rootView.findViewById(R.id.imgTw);
        imgVine = (ImageView) rootView.findViewById(R.id.imgVine);
        imgVm = (ImageView) rootView.findViewById(R.id.imgVm);
        imgGd = (ImageView) rootView.findViewById(R.id.imgGd);
        imgFl = (ImageView) rootView.findViewById(R.id.imgFl);

        lnrMenu = (RelativeLayout) rootView.findViewById(R.id.lnrMenu);
        txtHistory = (AnyTextView) rootView.findViewById(R.id.txtHistory);
        txtScheduled = (AnyTextView) rootView.findViewById(R.id.txtScheduled);
        txtChangePassword = (AnyTextView) rootView.findViewById(R.id.txtChangePassword);
        txtSubscription = (AnyTextView) rootView.findViewById(R.id.txtSubscription);
        txtPlatforms = (AnyTextView) rootView.findViewById(R.id.txtPlatforms);
        txtAbout = (AnyTextView) rootView.findViewById(R.id.txtAbout);
        txtContactUs = (AnyTextView) rootView.findViewById(R.id.txtContactUs);
        txtRateApp = (AnyTextView) rootView.findViewById(R.id.txtRateApp);
        txtTutorial = (AnyTextView) rootView.findViewById(R.id.txtTutorial);
        txtLogout = (AnyTextView) rootView.findViewById(R.id.txtLogout);
        // Here the divider is resolved before the padding pass, unlike in the selection holder;
        // neither step reads the other's result, so either order works.
        dividerChangePassword = rootView.findViewById(R.id.dividerChangePassword);

        // Each entry's drawable padding is (int)(widthRatio * 10); a ratio of 2.25 gives 22, with
        // the fraction dropped by the cast. The ratio is fetched again for every call, and each of
        // these ten text views must have been found above, or this throws a NullPointerException.
        txtHistory.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtScheduled.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtChangePassword.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtSubscription.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtPlatforms.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtAbout.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtContactUs.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtRateApp.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtTutorial.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtLogout.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));

    }
}
