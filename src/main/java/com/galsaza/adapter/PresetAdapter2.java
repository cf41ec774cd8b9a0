/*
 * Shows preset slots in a swipe-menu list with every swipe turned off, numbering rows from 1. A
 * slot counts as empty when its name is blank and it has no picture URL; an empty slot shows a
 * placeholder label and the empty icon, and any other slot shows its formatted name and the filled
 * icon. Icons are wrapped and tinted from ThemeColors on each bind, and the slot number color
 * differs between empty and filled slots. setItems swaps the whole list and refreshes the list
 * view at once.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.devicehome.PresetNameFormatter;
import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import org.teleal.cling.support.playqueue.callback.preset.PresetItem;

import java.util.ArrayList;
import java.util.List;

public class PresetAdapter2 extends com.swipemenulistview.BaseSwipListAdapter
{

    /**
     * Icon for a slot with no name or picture; it is tinted before being shown.
     */
    private int emptyIconRes = R.drawable.devicemanage_devicecontents_001_an_c;
    /**
     * Icon for a slot that has content, tinted the same way as the empty icon.
     */
    private int filledIconRes = R.drawable.devicemanage_devicecontents_003_an_c;

    public PresetAdapter2(Context context)
    {
        super();
        this.context = context;
    }

    Context context;
    /**
     * Starts as an empty list so getCount works before setItems; setItems may also set it to null.
     */
    List<PresetItem> items = new ArrayList<PresetItem>();

    public List<PresetItem> getItems()
    {
        return items;
    }

    public void setItems(List<PresetItem> items)
    {
        // The list is stored by reference, and notifyDataSetChanged makes the list view rebind
        // every visible row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the PresetItem; callers use getItems() to reach the item.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean getSwipEnableByPosition(int position)
    {
        // False for every position, so no row opens a swipe menu.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PresetViewHolder vh;
        // The holder caches the row's views in its tag so a recycled row skips the findViewById
        // lookups.
        if (convertView == null)
        {
            vh = new PresetViewHolder();
            if (AppConfig.newLayout)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_key_preset_view_new, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.item_key_preset_view_new, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.vpreset_img);
            vh.secondaryIcon = (ImageView) convertView.findViewById(R.id.vpreset_img1);
            vh.indexText = (TextView) convertView.findViewById(R.id.vpreset_index);
            vh.nameText = (TextView) convertView.findViewById(R.id.vpreset_name);
            vh.numberText = (TextView) convertView.findViewById(R.id.tv_num);
            vh.rootView = convertView;
            convertView.setTag(vh);
        } else
        {
            vh = (PresetViewHolder) convertView.getTag();
        }

        PresetItem curItem = items.get(position);

        // Numbers start at 1: position 0 shows "1" in both numberText and indexText.
        String indexText = (position + 1) + "";
        vh.numberText.setText((position + 1) + "");
        vh.indexText.setText(indexText);
        vh.indexText.setTextColor(ThemeColors.textColor);
        vh.nameText.setTextColor(ThemeColors.highlightColor);

        // The name is trimmed, so it must not be null. For example, a name of "  " with a null
        // picUrl is empty, while a name of "" with picUrl "x" counts as filled.
        if (curItem.name.trim().length() == 0 && (curItem.picUrl == null || curItem.picUrl.trim().length() == 0))
        {
            vh.nameText.setText(StringResources.getString("preset_Content_is_empty"));
            vh.icon.setImageResource(emptyIconRes);
            vh.numberText.setTextColor(ThemeColors.textColor);
            // The icon set just above is replaced by a wrapped copy tinted with textColor and
            // highlightColor.
            if (DeviceFlags.grayStyle)
            {
                Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(emptyIconRes));
                ColorStateList dr_color = StringResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor);
                d = StringResources.tintDrawable(d,dr_color);
                vh.icon.setImageDrawable(d);
                vh.numberText.setTextColor(ThemeColors.textColor);
            } else
            {
                Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(emptyIconRes));
                ColorStateList dr_color = StringResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor);
                d = StringResources.tintDrawable(d, dr_color);
                vh.icon.setImageDrawable(d);
                vh.numberText.setTextColor(ThemeColors.textColor);
            }

        } else
        {
            // The filled slot's label comes from the formatter, not the raw name.
            bindName(curItem.name, vh);

            Drawable d;
            // Each of the three style branches tints the filled icon with textColor and
            // highlightColor and colors the number with accentTextColor.
            if (AppConfig.newLayout)
            {
                d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(filledIconRes));
                d = StringResources.tintDrawable(d, StringResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
                vh.icon.setImageDrawable(d);
                vh.numberText.setTextColor(ThemeColors.accentTextColor);
            } else if (DeviceFlags.grayStyle)
            {
                d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(filledIconRes));
                d = StringResources.tintDrawable(d, StringResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
                vh.icon.setImageDrawable(d);
                vh.numberText.setTextColor(ThemeColors.accentTextColor);
            } else
            {
                d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(filledIconRes));
                d = StringResources.tintDrawable(d, StringResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
                vh.icon.setImageDrawable(d);
                vh.numberText.setTextColor(ThemeColors.accentTextColor);
            }
        }

        return convertView;
    }


    class PresetViewHolder
    {
        View rootView;
        ImageView icon;
        ImageView secondaryIcon;
        TextView indexText;
        TextView nameText;
        TextView numberText;
    }

    private void bindName(String name, PresetViewHolder holder)
    {
        // The formatter's result is shown as is; this adapter does not change it further.
        String bindString = PresetNameFormatter.format(name);
        holder.nameText.setText(bindString);
    }

    public interface OnPresetSelectedListener
    {
        /**
         * Gets the chosen index and the full preset list.
         */
        public void onItemSelected(int index, List<PresetItem> items);
    }
}
