/*
 * Binds recent upload cards in a RecyclerView, each either a loading spinner or a video with a
 * title, a thumbnail and a strip of platform icons. The typed holder is passed straight to
 * bindView, so unlike the list binders no view tag is needed for it.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.RecentItem;
import com.braletro.vidoctopus.entities.RecentPlatformItem;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.ListItemRecentVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecentUploadsBinder extends RecyclerViewBinder<RecentItem, ListItemRecentVideo> {

    private Context cntxt;
    private View.OnClickListener clickListener;

    public RecentUploadsBinder(Context cntxt, View.OnClickListener clickListener) {
        super(R.layout.item_list_recent_video);
        this.cntxt = cntxt;
        this.clickListener = clickListener;
    }


    @Override
    public ListItemRecentVideo createViewHolder(View view) {
        ListItemRecentVideo holder = new ListItemRecentVideo(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        return holder;
    }

    @Override
    public void bindView(RecentItem entity, int position, int grpPosition, ListItemRecentVideo viewHolder, Activity activity) {
        if (entity != null) {

            if (entity.isLoadingItem()) {
                viewHolder.prgLoadingData.setVisibility(View.VISIBLE);
                viewHolder.relContainer.setVisibility(View.GONE);
            } else {

                viewHolder.prgLoadingData.setVisibility(View.GONE);
                viewHolder.relContainer.setVisibility(View.VISIBLE);

                // The row carries its item under key_entity, so the shared click listener can find
                // which video was tapped.
                viewHolder.relMain.setOnClickListener(clickListener);

                viewHolder.relMain.setTag(R.string.key_entity, entity);

                viewHolder.txtTitle.setText(entity.getTitle());

                // The placeholder is set before any load, so a reused holder never shows the
                // previous video's thumbnail while the new one loads.
                viewHolder.imgIcon.setImageResource(R.drawable.thumbnail);

                if (!Strings.isNullOrEmpty(entity.getVideo_thumb()))
                    ImageLoader.getInstance().displayImage(entity.getVideo_thumb(), viewHolder.imgIcon);

                populateUploadPlatformIcons(entity.getPlatforms(), viewHolder);
            }
        }
    }

    /**
     * Hides every platform icon, then shows one per platform in order. For example, an item with 2
     * platforms and a holder with 4 icons shows the first two icons and hides the other two. The
     * platform list must not be longer than the holder's icon list, or get(i) throws
     * IndexOutOfBoundsException.
     */
    private void populateUploadPlatformIcons(ArrayList<RecentPlatformItem> platforms, ListItemRecentVideo viewHolder) {
        for (ImageView i : viewHolder.imgPlatforms)
            i.setVisibility(View.GONE);

        for (int i = 0 ; i < platforms.size(); i++) {
            viewHolder.imgPlatforms.get(i).setVisibility(View.VISIBLE);
            viewHolder.imgPlatforms.get(i).setImageResource(platforms.get(i).getIcon());
        }
    }
}
