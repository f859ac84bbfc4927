/*
 * Binds one platform summary row: a header with the platform's icon, coloured name and settings
 * button, followed by one name-value row for each platform property. The header is chosen by
 * comparing the entity's platform string, ignoring case, against known platform names. The
 * property rows are rebuilt from scratch on every bind. The settings button shares one click
 * listener across rows and carries its entity under key_entity.
 */
package com.braletro.vidoctopus.ui.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;
import com.braletro.vidoctopus.ui.viewholder.ListItemSummary;
import com.braletro.vidoctopus.ui.viewholder.ListItemSummaryProperty;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryPlatformBinder extends ViewBinder<PlatformInfoRequest> {
    private Context cntxt;
    private View.OnClickListener clickListener ;

    public SummaryPlatformBinder(Context cntxt, View.OnClickListener clickListener) {
        super(R.layout.item_list_summary);
        this.cntxt = cntxt;
        this.clickListener =clickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        ListItemSummary holder = new ListItemSummary(view);
        ViewFactory.getInstance().scaleView(holder.relMain);
        return holder;
    }

    @Override
    public void bindView(PlatformInfoRequest entity, int position, int grpPosition, View view, Activity activity) {
        ListItemSummary viewHolder=(ListItemSummary)view.getTag();
        // A null entity leaves the row untouched.
        if(entity!=null)
        {
            viewHolder.imgSettings.setOnClickListener(clickListener);
            // The click listener reads which platform's settings were tapped from this tag.
            viewHolder.imgSettings.setTag(R.string.key_entity, entity);
            // Matching ignores case, so "YouTube" selects the youtube branch; a platform that
            // matches no branch leaves the icon, colour and title as the row last showed them.
            if (entity.getPlatform().equalsIgnoreCase("facebook")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_fb);
                // Colours are read from the activity's resources, so bindView needs a non-null
                // activity.
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.fb_color));
                viewHolder.txtTitle.setText("Facebook");
            }  else if (entity.getPlatform().equalsIgnoreCase("dailymotion")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_dm);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.dm_color));
                viewHolder.txtTitle.setText("Dailymotion");
            } else if (entity.getPlatform().equalsIgnoreCase("dropbox")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_db);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.db_color));
                viewHolder.txtTitle.setText("Dropbox");
            } else if (entity.getPlatform().equalsIgnoreCase("youtube")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_ut);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.ut_color));
                viewHolder.txtTitle.setText("Youtube");
            } else if (entity.getPlatform().equalsIgnoreCase("twitter")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_tw);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.tw_color));
                viewHolder.txtTitle.setText("Twitter");
            } else if (entity.getPlatform().equalsIgnoreCase("vine")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_vine);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.vine_color));
                viewHolder.txtTitle.setText("Vine");
            } else if (entity.getPlatform().equalsIgnoreCase("vimeo")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_vm);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.vm_color));
                viewHolder.txtTitle.setText("Vimeo");
            }
            else if (entity.getPlatform().equalsIgnoreCase("google-drive")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_gd);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.gd_color));
                viewHolder.txtTitle.setText("Google Drive");
            }

            else if (entity.getPlatform().equalsIgnoreCase("flickr")) {
                viewHolder.imgIcon.setImageResource(R.drawable.smry_fl);
                viewHolder.txtTitle.setTextColor(activity.getResources().getColor(R.color.fl_color));
                viewHolder.txtTitle.setText("Flickr");
            }
            // The table is cleared first because the row is reused; without this, property rows
            // from earlier binds would pile up.
            viewHolder.tblProperties.removeAllViews();
            HashMap<String, String> map = entity.getPlatformInfoHash();
            // Rows follow the order of this sorted key list, while the values come from the hash
            // map.
            ArrayList<String> keySet=entity.getSortedPlatformInfoKeySet();
            // Only the map's size is checked; the loop itself walks the sorted key list.
            if (map.size() > 0) {
                for (String key : keySet) {
                    // The platform key is skipped, whatever its case, because the header already
                    // shows it.
                    if(!key.equalsIgnoreCase("platform")){
                        LayoutInflater inflater = (LayoutInflater)activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
                        // Each property row is inflated without a parent, scaled, then attached to
                        // the table.
                        View v=inflater.inflate(R.layout.item_list_summary_property, null);
                        ViewFactory.getInstance().scaleView(v);
                        viewHolder.tblProperties.addView(v);
                        ListItemSummaryProperty vh=new ListItemSummaryProperty(v);
                        // A key such as title is shown as "title:" beside its value.
                        vh.txtName.setText(key + ":");
                        vh.txtValue.setText(map.get(key));
                    }
                }
            }

        }

    }
}
