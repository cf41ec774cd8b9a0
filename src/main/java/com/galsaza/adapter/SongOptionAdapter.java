/*
 * Binds song option items to rows showing an icon and a title, reusing recycled rows through a
 * view holder. Each bind loads the icon again, tints it according to DeviceFlags, and sets full or
 * reduced opacity depending on whether the option is enabled. Disabled titles are gray; enabled
 * titles use the theme text color, and large-text style only makes the title bigger.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.SongOptionItem;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SongOptionAdapter extends BaseAdapter
{
    private Context context = null;
    private List<SongOptionItem> items = new ArrayList<SongOptionItem>();

    public SongOptionAdapter(Context c)
    {
        context = c;
    }

    public void setItems(List<SongOptionItem> ls)
    {
        // Stores the list by reference without refreshing; the caller must call
        // notifyDataSetChanged.
        this.items = ls;
    }

    public List<SongOptionItem> getItems()
    {
        return items;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the SongOptionItem; the item comes from getItems().
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OptionViewHolder vh;
        // The layout is inflated and its views are looked up once per new row; recycled rows read
        // them back from the tag.
        if (convertView == null)
        {
            vh = new OptionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song_option, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.vicon);
            vh.title = (TextView) convertView.findViewById(R.id.vtitle);

            convertView.setTag(vh);
        } else
        {
            vh = (OptionViewHolder) convertView.getTag();
        }

        SongOptionItem curDeviceItem = items.get(position);

        Drawable d = WAApplication.instance.getResources().getDrawable(curDeviceItem.iconRes);

        // When tintOptionIcons is set, the icon is tinted with themeColor before it is shown.
        if (DeviceFlags.tintOptionIcons)
        {
            d = StringResources.applyTint(WAApplication.instance, d, ThemeColors.themeColor);
        }

        // A null drawable leaves the icon view unchanged, so a recycled row keeps its previous
        // icon.
        if (d != null)
            vh.icon.setImageDrawable(d);
        vh.title.setText(curDeviceItem.title);

        // Disabled options use alpha 125 out of 255 and a gray title; enabled ones are fully
        // opaque with textColor.
        if (!curDeviceItem.enabled)
        {
            vh.icon.getDrawable().setAlpha(125);
            vh.title.setTextColor(Color.GRAY);
        } else
        {
            vh.icon.getDrawable().setAlpha(255);
            vh.title.setTextColor(ThemeColors.textColor);
        }

        // Gray style swaps in a freshly tinted drawable, so the alpha must be set again on that
        // new drawable. The larger title size applies only when gray style is off.
        if (DeviceFlags.grayStyle)
        {
            d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(curDeviceItem.iconRes));
            Drawable tintDrawable = StringResources.tintDrawable(d,
                    StringResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
            vh.icon.setImageDrawable(tintDrawable);
            tintDrawable.setAlpha(curDeviceItem.enabled ? 255 : 125);
        } else if (DeviceFlags.largeTextStyle)
        {
            vh.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));

        }

        return convertView;
    }

    static class OptionViewHolder
    {
        private ImageView icon;
        private TextView title;
    }
}
