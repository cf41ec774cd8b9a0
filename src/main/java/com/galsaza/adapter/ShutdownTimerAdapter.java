/*
 * Backs a device menu list that mixes plain option rows with one sleep-timer row, picked by each
 * item's type through getItemViewType. Option rows are recycled through a view holder and tinted
 * by style flags. The timer row is inflated fresh on every call and its parts are tagged with
 * fixed strings, so the getShutdown methods can find its text, switch and range bar through the
 * ListView later. Its switch reports the chosen time through TimerSelectListener, shows or hides
 * the range bar, and moves the whole ListView by an offset that is measured after the first
 * layout. The range-bar listener and bar texts are read only while the row is built, so set them
 * before binding.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.skin.StringResources;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceMenuItem;
import com.galsaza.view.devicehome.DeviceHomeMenu.TimerSelectListener;
import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShutdownTimerAdapter extends BaseAdapter
{
    private Context context = null;
    /**
     * Starts empty; setItems may replace it with null, which getCount reports as zero rows.
     */
    private List<com.galsaza.model.DeviceMenuItem> items = new ArrayList<DeviceMenuItem>();
    // Offset the list is shifted by while the sleep timer is off
    private int shutdownTranslationOffset = 0;
    /**
     * Given to the range bar each time the timer row is built, so a map set with setBarTexts
     * reaches the bar on the next build.
     */
    HashMap<Integer, String> barTexts = new HashMap<Integer, String>();
    
    /**
     * ListView uses view type ids as indexes into its recycler, so these two ids must stay below
     * the 2 that getViewTypeCount returns.
     */
    int shutdownViewType = 1;
    int songViewType = 0;
    int viewTypeTotal = 2;

    /**
     * These tags link createShutdownView to the getShutdown lookups; a tag set on a view must
     * match the one searched for, or the getter returns null.
     */
    private final String shutdownViewTag = "getShutdownView";
    private final String shutdownDisplayerTag = "getShutdownViewDisplayer";
    private final String shutdownSwitchTag = "getShutdownCheckBoxDisplayer";
    private final String shutdownRangeBarTag = "getShutdownRangeBarDisplayer";
    /**
     * Null until setRangeBarListener is called; it is attached to the bar only when the timer row
     * is built.
     */
    AlarmRangeBar.OnRangeBarChangeListener rangeBarListener = null;
    TimerSelectListener shutdownListener;

    /**
     * Used both to look up the timer row by tag and as the view the switch moves up and down.
     */
    private ListView listView;

    public ShutdownTimerAdapter(Context c, ListView lv)
    {
        context = c;
        listView = lv;
    }

    public void setBarTexts(HashMap<Integer, String> barTexts)
    {
        this.barTexts = barTexts;
    }

    public HashMap<Integer, String> getBarTexts()
    {
        return this.barTexts;
    }

    public void setItems(List<com.galsaza.model.DeviceMenuItem> ls)
    {
        // The list is stored by reference and no refresh is triggered; the caller must notify the
        // adapter.
        this.items = ls;
    }

    public List<DeviceMenuItem> getItems()
    {
        return items;
    }

    @Override
    public int getCount()
    {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Covers the two ids songViewType (0) and shutdownViewType (1).
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        com.galsaza.model.DeviceMenuItem curDeviceItem = items.get(position);
        // Only TYPE_SHUTDOWN gets the timer row; every other type is drawn as an option row.
        if (curDeviceItem.type == DeviceMenuItem.TYPE_SHUTDOWN)
            return shutdownViewType;
        else
            return songViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The type sends the row to the matching builder; the option builder is the only one that
        // reuses convertView.
        int type = getItemViewType(position);
        if (type == songViewType)
        {
            return createSongView(position, convertView, parent);
        }
        else if (type == shutdownViewType)
        {
            return createShutdownView(position, convertView, parent);
        }

        return null;
    }

    private View createSongView(final int position, View convertView, ViewGroup parent)
    {
        ItemViewHolder vh;
        if (convertView == null)
        {
            vh = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song_option, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.vicon);
            vh.title = (TextView) convertView.findViewById(R.id.vtitle);

            convertView.setTag(vh);
        } else
        {
            vh = (ItemViewHolder) convertView.getTag();
        }

        com.galsaza.model.DeviceMenuItem curDeviceItem = items.get(position);

        vh.icon.setImageResource(curDeviceItem.iconRes);

        vh.title.setText(curDeviceItem.title);

        // Disabled rows use alpha 125 out of 255 and a black title. Enabled rows are fully opaque,
        // with a gray title in gray style and black otherwise.
        if (!curDeviceItem.enabled)
        {
            vh.icon.getDrawable().setAlpha(125);
            vh.title.setTextColor(context.getResources().getColor(R.color.black));
        } else
        {
            vh.icon.getDrawable().setAlpha(255);
            if (DeviceFlags.grayStyle)
            {
                vh.title.setTextColor(context.getResources().getColor(R.color.gray));
            } else
            {
                vh.title.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        // largeTextStyle is checked before grayStyle, so a device with both flags gets the
        // large-text look, and each branch replaces the icon set above.
        if (DeviceFlags.largeTextStyle)
        {
            Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources()
                    .getDrawable(curDeviceItem.iconRes));
            ColorStateList dr_selected = StringResources.createColorStateList(ThemeColors.iconNormalColor, ThemeColors.iconPressedColor);
            // The state list is used only when it is non-null; otherwise the wrapped drawable is
            // shown untinted.
            if (dr_selected!=null) {
                d = StringResources.tintDrawable(d,dr_selected);
            }
            vh.icon.setImageDrawable(d);
            vh.title.setTextColor(ThemeColors.textColor);
            vh.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
        } else if (DeviceFlags.grayStyle)
        {
            Drawable d = WAApplication.instance.getResources().getDrawable(
                    curDeviceItem.iconRes);
            d = StringResources.applyTint(WAApplication.instance, d, ThemeColors.themeColor);
            vh.icon.setImageDrawable(d);

        } else
        {
            Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources()
                    .getDrawable(curDeviceItem.iconRes));
            ColorStateList dr_selected = StringResources.createColorStateList(ThemeColors.themeColor, ThemeColors.themeColor);
            d = StringResources.tintDrawable(d, dr_selected);
            vh.icon.setImageDrawable(d);

        }
        // The icon drawable was replaced after the earlier setAlpha calls, so the enabled or
        // disabled alpha is applied again to the drawable now shown.
        vh.icon.getDrawable().setAlpha(curDeviceItem.enabled ? 255 : 125);

        return convertView;
    }

    public TextView getShutdownTextView()
    {
        // Searches the ListView's current children, so the result is null whenever the timer row
        // is not attached. The instanceof check also returns null if the tag sits on a view of
        // another kind.
        View shutdownView = listView.findViewWithTag(shutdownViewTag);
        if (shutdownView != null)
        {
            View displayer = shutdownView.findViewWithTag(shutdownDisplayerTag);
            if (displayer != null && displayer instanceof TextView)
            {
                return (TextView) displayer;
            }
        }
        return null;
    }

    public Switch getShutdownSwitch()
    {
        // Same lookup as getShutdownTextView, but for the tagged Switch.
        View shutdownView = listView.findViewWithTag(shutdownViewTag);
        if (shutdownView != null)
        {
            View displayer = shutdownView.findViewWithTag(shutdownSwitchTag);
            if (displayer != null && displayer instanceof Switch)
            {
                return (Switch) displayer;
            }
        }
        return null;
    }
    public AlarmRangeBar getShutdownRangeBar()
    {
        // Same lookup as getShutdownTextView, but for the tagged range bar.
        View shutdownView = listView.findViewWithTag(shutdownViewTag);
        if (shutdownView != null)
        {
            View displayer = shutdownView.findViewWithTag(shutdownRangeBarTag);
            if (displayer != null && displayer instanceof AlarmRangeBar)
            {
                return (AlarmRangeBar) displayer;
            }
        }
        return null;
    }

    private View createShutdownView(final int position, View convertView, ViewGroup parent)
    {
        // convertView is never reused here; each call inflates a new timer row with new listeners
        // and its own layout callback.
        LayoutInflater inflater = LayoutInflater.from(context);

        if (AppConfig.newLayout)
        {

        }

        final View shutdownView = inflater.inflate(R.layout.dlg_timer_shutdown_layout_new, null);

        final View shutdownRelative = shutdownView.findViewById(R.id.dlg_shutdown_relative);
        final AlarmRangeBar rangeBar = (AlarmRangeBar) shutdownView.findViewById(R.id.alarm_rangebar);
        final TextView shutdownText = (TextView) shutdownView.findViewById(R.id.valarm_timedown);
        Switch shutdownSwitch = (Switch) shutdownView.findViewById(R.id.cb_sleep_time);

        // On Lollipop and later the switch is restyled: the background is cleared, the thumb
        // resource is set, and the track is tinted with highlightColor and track_color.
        // track_color is accentColor in large-text style and themeColor otherwise.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && shutdownSwitch != null)
        {
            shutdownSwitch.setBackground(null);
            int thumb_color = ThemeColors.themeColor;
            int track_color = DeviceFlags.largeTextStyle ? ThemeColors.accentColor : thumb_color;

            shutdownSwitch.setThumbResource(R.drawable.global_switch_thumb);

            Drawable track_d = StringResources.getDrawableByName(WAApplication.instance, 0, "global_switch_track");

            ColorStateList cl_track_d = StringResources.createSwitchColorStateList(ThemeColors.highlightColor, track_color);
            // The tint is applied only when the color list exists, and the track is replaced only
            // when a drawable was found.
            if (cl_track_d != null)
                track_d = StringResources.tintDrawable(track_d, cl_track_d);

            if (track_d != null)
                shutdownSwitch.setTrackDrawable(track_d);

        }

        ImageView iconImage = (ImageView) shutdownView.findViewById(R.id.vicon_image);

        com.galsaza.model.DeviceMenuItem curDeviceItem = items.get(position);

        // In gray style the icon is tinted with highlightColor and accentColor; otherwise the raw
        // resource is shown, though later branches may replace it.
        if (DeviceFlags.grayStyle)
        {
            Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(curDeviceItem.iconRes));
            ColorStateList dr_selected = StringResources.createColorStateList(ThemeColors.highlightColor, ThemeColors.accentColor);
            iconImage.setImageDrawable(StringResources.tintDrawable(d, dr_selected));
        } else
        {
            iconImage.setImageResource(curDeviceItem.iconRes);
        }

        // These tags must match the constants the getShutdown methods search for; the switch gets
        // its tag further down.
        shutdownView.setTag(shutdownViewTag);
        shutdownText.setTag(shutdownDisplayerTag);
        rangeBar.setTag(shutdownRangeBarTag);

        TextView tv_sleep_time = (TextView) shutdownView.findViewById(R.id.id_sleeptime);
        tv_sleep_time.setText(StringResources.getString("devicelist_Sleep_Timer"));

        rangeBar.setBarTexts(barTexts);
        // White is only the default; every branch below overrides the text colors. grayStyle is
        // checked before largeTextStyle here, the reverse of the option rows.
        shutdownText.setTextColor(context.getResources().getColor(R.color.white));
        tv_sleep_time.setTextColor(context.getResources().getColor(R.color.white));

        if (DeviceFlags.grayStyle)
        {
            shutdownText.setTextColor(ThemeColors.themeColor);
            tv_sleep_time.setTextColor(context.getResources().getColor(R.color.gray));
            rangeBar.setBarColor(context.getResources().getColor(R.color.black));
        } else if (DeviceFlags.largeTextStyle)
        {
            // Large-text style replaces the icon again with a copy tinted by the icon normal and
            // pressed colors.
            Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources()
                    .getDrawable(curDeviceItem.iconRes));
            ColorStateList dr_selected = StringResources.createColorStateList(ThemeColors.iconNormalColor, ThemeColors.iconPressedColor);
            if (dr_selected!=null) {
                d = StringResources.tintDrawable(d,dr_selected);
            }
            iconImage.setImageDrawable(d);
            rangeBar.setBarColor(ThemeColors.textColor);
            tv_sleep_time.setTextColor(ThemeColors.textColor);
            tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
            shutdownText.setTextColor(ThemeColors.textColor);

        } else
        {
            Drawable d = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(curDeviceItem.iconRes));
            iconImage.setImageDrawable(StringResources.tintDrawable(d,
                    StringResources.createColorStateList(ThemeColors.themeColor, ThemeColors.themeColor)));
            shutdownText.setTextColor(ThemeColors.themeColor);
            tv_sleep_time.setTextColor(context.getResources().getColor(R.color.black));
        }

        shutdownSwitch.setVisibility(View.VISIBLE);
        shutdownSwitch.setTag(shutdownSwitchTag);
        shutdownSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Turning the switch on with an empty time label passes 10 to the listener as a
                // starting value; if a time is already shown, no call is made. The range bar is
                // then shown and the list's vertical translation is reset to 0.
                if (isChecked)
                {
                    if (TextUtils.isEmpty(shutdownText.getText().toString()))
                    {
                        if (shutdownListener != null)
                        {
                            shutdownListener.onTimerSelected(10);
                        }
                    }
                    rangeBar.setVisibility(View.VISIBLE);
                    ViewHelper.setTranslationY(listView, 0);
                } else
                {
                    // Turning the switch off reports 0, clears the label, hides the range bar and
                    // moves the list back down by the measured offset.
                    if (shutdownListener != null)
                    {
                        shutdownListener.onTimerSelected(0);
                    }
                    shutdownText.setText("");
                    ViewHelper.setTranslationY(listView, shutdownTranslationOffset);
                    rangeBar.setVisibility(View.GONE);
                }
            }
        });

        // Uses the listener held at build time; a later setRangeBarListener call reaches only
        // timer rows built after it.
        rangeBar.setOnRangeBarChangeListener(rangeBarListener);

        // The heights are known only after layout, so the offset is computed in a global-layout
        // callback instead of at inflate time.
        shutdownRelative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {

                // Removing the callback on its first run keeps later layout passes from hiding the
                // bar and moving the list again while the switch is on.
                shutdownRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The offset is the timer row's height minus its top section's height; for example
                // 300 - 120 = 180 pixels. The list then starts moved by that amount with the range
                // bar hidden.
                shutdownTranslationOffset = shutdownView.getHeight() - shutdownRelative.getHeight();
                rangeBar.setVisibility(View.GONE);
                ViewHelper.setTranslationY(listView, shutdownTranslationOffset);
            }
        });
        return shutdownView;
    }

    public void setRangeBarListener(AlarmRangeBar.OnRangeBarChangeListener listener)
    {
        // Only timer rows built after this call get the new listener.
        this.rangeBarListener = listener;
    }

    public void setShutdownListener(TimerSelectListener listener)
    {
        // Read when the switch changes, so a listener set after the row is built still receives
        // timer choices.
        this.shutdownListener = listener;
    }

    static class ItemViewHolder
    {
        private ImageView icon;
        private TextView title;
    }

}
