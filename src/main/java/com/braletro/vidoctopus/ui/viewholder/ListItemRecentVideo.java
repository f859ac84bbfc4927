/*
 * Binds a recycler row's title, icon, two containers, progress bar and a fixed set of seven image
 * slots. Unlike the sibling holders, it passes the row view to the recycler holder base. The image
 * slots are kept in a list, so binding code can walk them by index instead of by name.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

import java.util.ArrayList;

public class ListItemRecentVideo extends RecyclerBaseViewHolder {
    public AnyTextView txtTitle;
    public ImageView imgIcon;
    public RelativeLayout relMain;
    public RelativeLayout relContainer;
    public ProgressBar prgLoadingData;
    /**
     * Initialised at declaration, which runs before the constructor body, so the add calls below
     * always have a list to append to.
     */
    public ArrayList<ImageView> imgPlatforms = new ArrayList<>();


    public ListItemRecentVideo(View v) {
        // RecyclerView.ViewHolder keeps v as itemView, which is why this holder stores no separate
        // root field.
        super(v);

        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        prgLoadingData = (ProgressBar) v.findViewById(R.id.prgLoadingData);
        relContainer = (RelativeLayout) v.findViewById(R.id.relContainer);
        imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        txtTitle = (AnyTextView) v.findViewById(R.id.txtTitle);
        // Index follows the id suffix: imgPlatform1 is element 0 and imgPlatform7 is element 6. A
        // missing id still appends null, so the list always holds exactly seven entries.
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform1));
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform2));
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform3));
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform4));
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform5));
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform6));
        imgPlatforms.add((ImageView) v.findViewById(R.id.imgPlatform7));
    }
}
