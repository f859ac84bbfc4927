/*
 * Binds one scheduled-video row. createViewHolder builds and scales a ListItemScheduledVideo and
 * stores it as the view's tag, and bindView reads that tag back to fill the title, status,
 * local-time date, platform badges and thumbnail. The click and long-click listeners given to the
 * constructor are shared by every row, and a listener tells rows apart by the entity stored under
 * key_entity. The two date formats belong to the binder and are reused on each bind.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.ScheduledItem;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.viewholder.ListItemScheduledVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ScheduledVideosBinder extends ViewBinder<ScheduledItem> {
    /**
     * Reads process dates written as year-month-day with 24-hour time and seconds, interpreted in
     * the device's default zone.
     */
    private final SimpleDateFormat srcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat dstDateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm");
    private Context cntxt;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public ScheduledVideosBinder(Context cntxt, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(R.layout.item_list_scheduled_video);
        this.cntxt = cntxt;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ListItemScheduledVideo holder = new ListItemScheduledVideo(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        // bindView casts this tag without a check, so it must only receive views that passed
        // through here.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(ScheduledItem entity, int position, int grpPosition, View view, Activity activity) {
        ListItemScheduledVideo itemHolder = (ListItemScheduledVideo) view.getTag();
        // A null entity leaves the row as it was last bound.
        if (entity != null) {
            itemHolder.relMain.setOnClickListener(clickListener);
            itemHolder.relMain.setOnLongClickListener(longClickListener);
            // The shared click listener reads the item back from this tag, for both the row and
            // its edit button.
            itemHolder.relMain.setTag(R.string.key_entity, entity);
            itemHolder.btnEdit.setOnClickListener(clickListener);
            itemHolder.btnEdit.setTag(R.string.key_entity, entity);
            // Selectable mode shows the checkbox and hides the edit button; otherwise it is the
            // reverse.
            itemHolder.imgCheckbox.setVisibility(entity.isSelecteableMode() ? View.VISIBLE : View.GONE);
            itemHolder.imgCheckbox.setSelected(entity.isSelected());
            itemHolder.btnEdit.setVisibility(entity.isSelecteableMode() ? View.GONE : View.VISIBLE);
            // Every badge is set one way or the other, so a reused row drops the badges of its
            // previous item.
            itemHolder.imgFb.setVisibility(entity.isFacebook() ? View.VISIBLE : View.GONE);
            itemHolder.imgDb.setVisibility(entity.isDropbox() ? View.VISIBLE : View.GONE);
            itemHolder.imgYt.setVisibility(entity.isYoutube() ? View.VISIBLE : View.GONE);
            itemHolder.imgDm.setVisibility(entity.isDailyMotion() ? View.VISIBLE : View.GONE);
            itemHolder.imgTw.setVisibility(entity.isTwitter() ? View.VISIBLE : View.GONE);
            itemHolder.imgVm.setVisibility(entity.isVimeo() ? View.VISIBLE : View.GONE);
            itemHolder.imgGp.setVisibility(entity.isGooglePlus() ? View.VISIBLE : View.GONE);
            itemHolder.imgVn.setVisibility(entity.isVine() ? View.VISIBLE : View.GONE);
            itemHolder.imgIg.setVisibility(entity.isInstagram() ? View.VISIBLE : View.GONE);
            itemHolder.imgGd.setVisibility(entity.isGoogleDrive() ? View.VISIBLE : View.GONE);
            itemHolder.imgFl.setVisibility(entity.isFlickr() ? View.VISIBLE : View.GONE);
            itemHolder.txtTitle.setText(entity.getTitle());
            itemHolder.txtStatus.setText(cntxt.getString(R.string.status_colon) + " " + cntxt.getString(R.string.scheduled));
            // shift the parsed process date by the local zone offset (plus DST when active)
            try {
                Date date = srcDateFormat.parse(entity.getProcess_date());
                long sorceMilis = date.getTime();
                // Worked example: in a zone with a raw offset of +2 h and 1 h of DST active on the
                // parsed date, a parsed 10:00 gains 10,800,000 ms and is shown as 13:00.
                int offset = TimeZone.getDefault().getRawOffset();
                int DSTsavings = 0;
                // DST is tested against the parsed date itself, not against the current time.
                if (TimeZone.getDefault().inDaylightTime(date))
                    DSTsavings = TimeZone.getDefault().getDSTSavings();
                sorceMilis = sorceMilis + offset + DSTsavings;
                String strDate = dstDateFormat.format(new Date(sorceMilis));
                itemHolder.txtDate.setText(cntxt.getString(R.string.date_scheduled) + " " + strDate);
            } catch (ParseException e) {
                // A bad date is shown as it came, so a recycled row keeps no other item's date.
                e.printStackTrace();
                itemHolder.txtDate.setText(cntxt.getString(R.string.date_scheduled) + " " + entity.getProcess_date());
            }
            // The placeholder is set first so a row without a thumbnail URL never keeps a recycled
            // image; the loader replaces it when a URL exists.
            itemHolder.imgIcon.setImageResource(R.drawable.thumbnail);
            if (!Strings.isNullOrEmpty(entity.getVideo_thumb()))
                ImageLoader.getInstance().displayImage(entity.getVideo_thumb(), itemHolder.imgIcon);
        }
    }
}
