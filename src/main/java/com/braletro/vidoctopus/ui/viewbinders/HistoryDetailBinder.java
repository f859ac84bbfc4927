/*
 * Binds a history detail row that is either a loading spinner or a video entry with title, status,
 * publish date, thumbnail and an optional selection checkbox. The holder made in createViewHolder
 * is kept as the row's tag and read back in bindView. All rows share the click and long-click
 * listeners, and each row carries its item under key_entity so those listeners can find it.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.HistoryDetailItem;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.viewholder.ListItemHistoryDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HistoryDetailBinder extends ViewBinder<HistoryDetailItem> {

    private Context cntxt;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Both formats use the default locale, and the source format also parses in the device's
     * default time zone.
     */
    private final SimpleDateFormat srcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat dstDateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm");

    public HistoryDetailBinder(Context cntxt, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(R.layout.item_list_history_detail);
        this.cntxt = cntxt;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ListItemHistoryDetail holder = new ListItemHistoryDetail(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(HistoryDetailItem entity, int position, int grpPosition, View view, Activity activity) {
        ListItemHistoryDetail itemHolder = (ListItemHistoryDetail) view.getTag();
        if (entity != null) {

            // Loading items show only the spinner. Each branch sets both views, so a reused row
            // does not keep the previous item's state.
            if (entity.isLoadingItem()) {
                itemHolder.relContainer.setVisibility(View.GONE);
                itemHolder.prgLoadingData.setVisibility(View.VISIBLE);
            } else {
                itemHolder.relContainer.setVisibility(View.VISIBLE);
                itemHolder.prgLoadingData.setVisibility(View.GONE);

                itemHolder.relMain.setOnClickListener(clickListener);
                itemHolder.relMain.setOnLongClickListener(longClickListener);

                itemHolder.relMain.setTag(R.string.key_entity, entity);

                itemHolder.imgCheckbox.setVisibility(entity.isSelecteableMode() ? View.VISIBLE : View.GONE);
                itemHolder.imgCheckbox.setSelected(entity.isSelected());

                // The alert shows only in selection mode, only for items with no video link, and
                // never for the platform dropbox in any letter case.
                if ((entity.isSelecteableMode() && Strings.isNullOrEmpty(entity.getVideo_link())) && !entity.getPlatform().equalsIgnoreCase("dropbox"))
                    itemHolder.imgAlert.setVisibility(View.VISIBLE);
                else
                    itemHolder.imgAlert.setVisibility(View.GONE);

                itemHolder.txtTitle.setText(entity.getTitle());

                String status;

                // Any status other than complete, compared ignoring case, reads as unsuccessful.
                if (entity.getStatus().equalsIgnoreCase("complete"))
                    status = cntxt.getString(R.string.successfull);
                else
                    status = cntxt.getString(R.string.unsuccessfull);

                itemHolder.txtStatus.setText(cntxt.getString(R.string.status_colon) + " " + status);

                /* to show date according to user's time */
                try {
                    Date startDate = srcDateFormat.parse(entity.getProcess_date());
                    long sorceMilis = startDate.getTime();

                    // Adds the default zone's raw offset, plus its DST saving when the parsed
                    // instant falls in daylight time, so the shown clock time is the stored time
                    // plus the device's UTC offset. For example, with a raw offset of +5 hours and
                    // no DST, a stored 10:00 is shown as 15:00.
                    int offset = TimeZone.getDefault().getRawOffset();
                    boolean isDaylight = TimeZone.getDefault().inDaylightTime(startDate);
                    offset += isDaylight ? TimeZone.getDefault().getDSTSavings() : 0;
                    sorceMilis += offset;

                    String strDate = dstDateFormat.format(new Date(sorceMilis));

                    itemHolder.txtDate.setText(cntxt.getString(R.string.date_published) + " " + strDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                    itemHolder.txtDate.setText(cntxt.getString(R.string.date_published) + " " + entity.getProcess_date());
                }

                // Resets the image to the placeholder first, so a reused row does not show the
                // last item's thumbnail. ImageLoader then replaces it only when a thumbnail URL is
                // present.
                itemHolder.imgIcon.setImageResource(R.drawable.thumbnail);
                if (!Strings.isNullOrEmpty(entity.getVideo_thumb()))
                    ImageLoader.getInstance().displayImage(entity.getVideo_thumb(), itemHolder.imgIcon);
            }
        }
    }

}
