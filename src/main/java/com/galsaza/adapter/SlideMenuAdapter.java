/*
 * Supplies the rows of a slide menu list and picks one of three row layouts for each item from the
 * item's type enum. Recycled rows keep a ViewHolder in their tag so views are looked up only once.
 * getView sends each item to a builder. Content rows compare their position with selectedPosition
 * to choose highlighted or plain styling. Play-mode rows compare their mode number with the
 * device's current mode from PlayModeManager, and separator rows only bind text. setItems must run
 * before the list asks for counts or views, and the colors and sizes depend on the global
 * DeviceFlags style switches and ThemeColors.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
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
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuItem;
import com.galsaza.model.playmode.PlayModeInfo;
import com.galsaza.model.menu.PlayModeManager;
import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.List;

/**
 * SlideMenu menu list adapter. A customized multi-type list adapter for menu
 * items in slide menu
 */
public class SlideMenuAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference as given, so later changes to that list show up the next
     * time the list redraws. It stays null until setItems runs.
     */
    List<MenuItem> items;
    // current selected menu position
    int selectedPosition = -1;
    /**
     * Used to inflate the row layouts and to read colors and dimensions. Drawables are mostly
     * loaded through WAApplication.instance instead.
     */
    Context context;

    public SlideMenuAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Only swaps the reference and does not notify the list, so the caller decides when rows are
     * rebuilt.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Dereferences items directly, so setItems must have been called before the list is
        // attached.
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position rather than the MenuItem, so callers that need the model must
        // index the list they passed to setItems.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * The menu items of SlideMenu include some common menu items and PlayMode
     * group items. These items has different view style, so we need to set the
     * View type for such items.
     */
    @Override
    public int getViewTypeCount() {

        // Reports one view type per enum constant, so every ordinal returned by getItemViewType
        // falls in the range 0 to count-1 that the list expects. The list keeps a separate recycle
        // pool per type, so the convertView handed to each builder came from a row of the same
        // layout.
        return MenuItem.MenuItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {

        // The ordinal is the view type. For example, a TYPE_SEPERATOR_GROUP item only ever gets
        // recycled separator rows back.
        return items.get(position).type.ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        // Separator rows cannot be clicked or highlighted. Every other type falls back to the
        // BaseAdapter default.
        if (null != items && items.get(position).type == MenuItem.MenuItemType.TYPE_SEPERATOR_GROUP)
            return false;
        else
            return super.isEnabled(position);
    }

    /**
     * Common ViewHolder for slide menu items.
     *
     */
    class ViewHolder {
        /**
         * Filled by content and play-mode rows. The separator builder leaves it null.
         */
        public ImageView icon;
        /**
         * Null for separator rows, which is why bindItemContent checks before writing text.
         */
        public TextView title;
        /**
         * The check-mark image. Only the play-mode layout has it, so it stays null for content and
         * separator rows.
         */
        public ImageView switchMode;
    }

    /**
     * Shared by all three builders. The null checks let one method serve holders whose views were
     * never looked up.
     */
    private void bindItemContent(ViewHolder holder, MenuItem data) {
        // Sets the item's default icon first. The selection styling in the callers may then
        // replace it.
        if (holder.icon != null)
            holder.icon.setImageResource(data.iconRes);
        if (holder.title != null) {
            // In the alt style, a line-in title is relabelled as line-out when the connected
            // device's name starts with a specific prefix. Any other title, style or missing
            // device shows data.title unchanged.
            if (DeviceFlags.isAltStyle && data.title.equals(StringResources.getString("devicelist_Line_In"))) {
                DeviceItem device = WAApplication.instance.deviceItem;
                if (device != null && device.deviceName.startsWith("Zolo_Halo")) {
                    holder.title.setText(StringResources.getString("zolo_Line_Out"));
                } else {
                    holder.title.setText(data.title);
                }
            } else {
                holder.title.setText(data.title);
            }
        }
    }

    /**
     * Build ViewHolder and corresponding view content for a common menu item.
     *
     * @param data menu item model.
     * @param position menu item position
     * @param convertView recycling convertView
     * @param parent parent view
     * @return The view used for the common menu item.
     */
    private View getContentView(MenuItem data, int position, View convertView,
                                ViewGroup parent) {
        // Reuses a recycled row when one is given and only inflates when the list has none to
        // offer.
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // Finds the child views once and parks the holder in the tag. Later binds of a
            // recycled row then skip findViewById.
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_menu_slide, null);
            holder.icon = (ImageView) view.findViewById(R.id.vicon);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binds the default icon and text before the selection branches, which then overwrite
        // icon, colors and background.
        bindItemContent(holder, data);

        // If the item is selected, should show different icons.
        if (selectedPosition == position) {
            // The key picks the selected-state icon through getIconResource. A result of -1 or the
            // "spotify" key takes a separate path from all other keys.
            String service = data.key;
            int imgRes = getIconResource(data);
            if (imgRes == -1 || service.equals("spotify")) {
                // The alt style hands the whole highlight to applyItemStyle in selected mode,
                // unless AppConfig hides that service. Otherwise the icon is set directly and the
                // background is tinted with the default theme color.
                if (DeviceFlags.isAltStyle && !AppConfig.isSpotifyHidden) {
                    applyItemStyle(1, holder.icon, holder.title, view, imgRes, "");
                } else {
                    holder.icon.setImageResource(imgRes);
                    Drawable bgDraw0 = WAApplication.instance.getResources().getDrawable(
                            R.drawable.icon_menu_choosed);
                    Drawable bbgd = StringResources.tintDrawable(
                            WAApplication.instance, bgDraw0, ThemeColors.colorDefault);
                    if (bbgd != null) {
                        // The background is replaced only when tinting produced a drawable, so a
                        // null result leaves the previous background.
                        view.setBackgroundDrawable(bbgd);
                    }

                    holder.title.setTextColor(context.getResources().getColor(
                            R.color.menu_choosed));
                }
            } else {
                // For ordinary keys the selected icon comes from getIconResource. For example, key
                // "music" gives sourcemanage_sourcehome_003_selected.
                Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                        imgRes);
                Drawable bgDraw = WAApplication.instance.getResources().getDrawable(
                        R.drawable.icon_menu_choosed);
                Drawable bbgd = StringResources.tintDrawable(
                        WAApplication.instance, bgDraw, ThemeColors.colorDefault);

                if (false) {
                    holder.icon.setImageDrawable(null);
                } else {
                    holder.icon.setImageDrawable(iconDraw);
                }
                // Falls back to the untinted highlight background when tinting returns null, so a
                // selected row still looks different from the plain ones.
                if (bbgd != null) {
                    view.setBackgroundDrawable(bbgd);
                } else {
                    view.setBackgroundDrawable(bgDraw);
                }

                holder.title.setTextColor(context.getResources().getColor(
                        R.color.menu_choosed));
                // Runs after the icon, background and title color above, so in the alt style the
                // applyItemStyle values are the ones that stay.
                if (DeviceFlags.isAltStyle) {
                    applyItemStyle(1, holder.icon, holder.title, view, imgRes, "");
                }
            }
        } else // Should show default icons
        {
            // Unselected rows use the same key test as selected rows, but switch to the plain
            // colors and backgrounds.
            String service = data.key;
            int imgRes = getIconResource(data);
            if (imgRes == -1 || service.equals("spotify")) {
                if (DeviceFlags.isAltStyle && !AppConfig.isSpotifyHidden) {
                    // Passes a null view because the unselected mode of applyItemStyle never
                    // touches the background. The background is set on the next line instead.
                    applyItemStyle(2, holder.icon, holder.title, null, imgRes, service);
                    view.setBackgroundResource(R.drawable.select_icon_menu_choosed
                    );
                } else {
                    view.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    // Uses a fixed unselected icon for this path instead of the key-derived one.
                    holder.icon.setImageResource(R.drawable.sourcemanage_spotify_012_unselected
                    );

                    holder.title.setTextColor(context.getResources().getColor(
                            R.color.menu_choosed_none));
                }
            } else if (imgRes != -1) {
                // Loads the key's icon so that each style below can tint it toward its own
                // unselected color.
                Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                        imgRes);
                Drawable tintedDraw = null;
                if (DeviceFlags.isGrayStyle) {
                    // The add-service entry gets a two-state selector, gray normally and the theme
                    // color in its second state, so it reacts to touch. Other keys get a single
                    // gray tint.
                    if (service.equals("add_musice_service")) {
                        tintedDraw = StringResources.getSelectorDrawable(WAApplication.instance, "sourcemanage_sourcehome_017_default",
                                WAApplication.instance.getResources().getColor(R.color.gray), "sourcemanage_sourcehome_017_selected",
                                ThemeColors.colorDefault);
                    } else {
                        tintedDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                                context.getResources().getColor(
                                        R.color.gray));
                    }
                    view.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    holder.title.setTextColor(context.getResources().getColor(
                            R.color.gray));
                } else if (DeviceFlags.isAccentStyle) {
                    tintedDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorDefault);
                    view.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    holder.title.setTextColor(ThemeColors.colorUnselected);
                } else {
                    view.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                }

                // When no style set a tint, or tinting returned null, the untinted icon is shown.
                if (tintedDraw != null) {
                    holder.icon.setImageDrawable(tintedDraw);
                } else {
                    holder.icon.setImageDrawable(iconDraw);
                }
                // In the alt style the applyItemStyle colors replace the ones set above, because
                // this call comes last.
                if (DeviceFlags.isAltStyle) {
                    applyItemStyle(2, holder.icon, holder.title, null, imgRes, service);
                    view.setBackgroundResource(R.drawable.select_icon_menu_choosed
                    );
                }
            }
        }
        return view;
    }

    // 1 is selected ; 2 is unselected
    private void applyItemStyle(int type, ImageView icon, TextView title,
                                View view, int imgRes, String service) {
        // Both drawables are loaded before the switch. Mode 1 uses both, while mode 2 replaces or
        // tints only the icon.
        Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                imgRes);
        Drawable bgDraw = WAApplication.instance.getResources().getDrawable(
                R.drawable.icon_menu_choosed);
        switch (type) {
            case 1: // select
                iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                        ThemeColors.colorSelected);
                if (iconDraw != null) {
                    icon.setImageDrawable(iconDraw);
                }
                // The background is wrapped before tinting so the tint applies to that drawable
                // only and not to the shared resource.
                bgDraw = StringResources.tint(StringResources.wrapDrawable(bgDraw), ThemeColors.colorSelected);
                if (bgDraw != null) {
                    view.setBackgroundDrawable(bgDraw);
                }

                // A ColorStateList takes the first state set that matches, and the empty set
                // matches any state, so it must come last. A checked row gets colorPressed and
                // every other row gets colorSelected.
                int[] colors = new int[]{ThemeColors.colorPressed,
                        ThemeColors.colorSelected};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_checked};
                states[1] = new int[]{};
                ColorStateList colorList = new ColorStateList(states, colors);
                title.setTextColor(colorList);
                // getDimension already returns pixels, so the size is applied in pixel units to
                // avoid scaling it a second time.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
                title.setTypeface(Typeface.DEFAULT);
                break;

            case 2: // unselected
                // Unselected styling is skipped when imgRes is -1, which leaves the icon and text
                // from bindItemContent in place.
                if (imgRes != -1) {
                    if (service.equals("add_musice_service")) {
                        iconDraw = StringResources.getSelectorDrawable(WAApplication.instance, "sourcemanage_sourcehome_017_default",
                                ThemeColors.colorPressed, "sourcemanage_sourcehome_017_selected",
                                ThemeColors.colorSelected);
                        if (iconDraw != null) {
                            icon.setImageDrawable(iconDraw);
                        }
                        // The title colors are the reverse of the selected mode: colorSelected
                        // while pressed and colorPressed otherwise.
                        int[] colors2 = new int[]{ThemeColors.colorSelected,
                                ThemeColors.colorPressed};
                        int[][] states2 = new int[2][];
                        states2[0] = new int[]{android.R.attr.state_pressed};
                        states2[1] = new int[]{};
                        ColorStateList colorList2 = new ColorStateList(states2, colors2);
                        title.setTextColor(colorList2);
                    } else {
                        iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                                ThemeColors.colorPressed);
                        if (iconDraw != null) {
                            icon.setImageDrawable(iconDraw);
                        }
                        title.setTextColor(ThemeColors.colorPressed);
                    }
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
                    title.setTypeface(Typeface.DEFAULT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Build ViewHolder and corresponding view content for PlayMode Hardware
     * menu item.
     *
     * @param data PlayMode menu item model.
     * @param position menu item position
     * @param convertView recycling convertView
     * @param parent parent view
     * @return The view used for PlayMode Hardware item.
     */
    private View getSwitchModeView(MenuItem data, int position,
                                   View convertView, ViewGroup parent) {
        // Follows the same inflate-or-recycle pattern as getContentView, and also looks up the
        // check-mark view that only this layout has.
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_menu_slide_switchmode, null);
            holder.icon = (ImageView) view.findViewById(R.id.vicon);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            holder.switchMode = (ImageView) view
                    .findViewById(R.id.vswitchmode);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binds the default icon and title first. The mode comparison below then restyles them.
        bindItemContent(holder, data);

        // Reads the shared play-mode state on every bind, so each row reflects the device's mode
        // at the moment it is drawn.
        PlayModeInfo playInfo = PlayModeManager.getInstance().getPlayModeInfo();
        int curplm = playInfo.getCurrentMode();
        int unknowPlm = playInfo.getUnknownMode();
        // plm starts at the unknown mode and iconId at 0. A key that matches none of the cases
        // below keeps the unknown mode and no override icon.
        int plm = unknowPlm;
        int iconId = 0;
        String service = data.key;
        // Maps each play-mode key to a mode number and a highlight icon. For example,
        // "plm_bluetooth" gives mode 2, so that row is highlighted when getCurrentMode returns 2.
        if (service.equals("plm_line-in")) {
            plm = 1;
            iconId = R.drawable.icon_menu_interf_bp;
        } else if (service.equals("plm_radio")) {
            plm = 7;
            iconId = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (service.equals("plm_line-in2")) {
            plm = 8;
            iconId = R.drawable.sourcemanage_sourcehome_linein2_selected;
        } else if (service.equals("plm_bluetooth")) {
            plm = 2;
            iconId = R.drawable.icon_menu_bt_p;
        } else if (service.equals("plm_udisk")) {
            plm = 3;
            iconId = R.drawable.icon_menu_usb_p;
        } else if (service.equals("plm_tfcard")) {
            plm = 5;
            iconId = R.drawable.icon_menu_tf_pressed;
        } else if (service.equals("plm_optical")) {
            plm = 4;
            iconId = R.drawable.icon_menu_interf_ap;
        }
        // The unknown-mode test comes first. So when the device mode is unknown, no row shows a
        // check. A row with an unrecognized key only reaches the final branch, because its plm
        // equals the unknown mode and that no longer matches curplm.
        if (curplm == unknowPlm) {
            AlexaLogger.log("MUZO-UI", "curplm == unknownPlm");
            // Transparent is the background color for the normal state. defTextColor, despite its
            // name, is the tint for the highlight background in the selector built below.
            int color = WAApplication.instance.getResources().getColor(R.color.transparent);
            int defTextColor = ThemeColors.colorDefault;
            if (DeviceFlags.isGrayStyle) {
                // With iconId 0 the icon from bindItemContent is kept.
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            context.getResources().getColor(R.color.gray));
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.gray));
                holder.title.setTypeface(Typeface.DEFAULT);
            } else if (DeviceFlags.isAltStyle) {
                defTextColor = ThemeColors.colorSelected;
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorPressed);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(ThemeColors.colorPressed);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                        .getResources().getDimension(R.dimen.ts_bigger));
                holder.title.setTypeface(Typeface.DEFAULT);
            } else if (DeviceFlags.isAccentStyle) {
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorSelected);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(ThemeColors.colorUnselected);
            } else {
                // The plain style keeps the item's own icon and the non-highlighted text color.
                holder.icon.setImageResource(data.iconRes);
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.menu_choosed_none));
            }

            // The selector is rebuilt on every bind so it picks up this branch's defTextColor,
            // which the alt style raises to colorSelected.
            view.setBackground(StringResources.getSelectorDrawable(WAApplication.instance,  "icon_menu_choosed_none", color, "icon_menu_choosed", defTextColor
            ));
            // INVISIBLE rather than GONE keeps the check's space, so titles line up with
            // highlighted rows. A recycled row may still have a visible check from its previous
            // item, so every branch sets the visibility.
            holder.switchMode.setVisibility(View.INVISIBLE);

        } else if (curplm == plm) {
            AlexaLogger.log("MUZO-UI", "curplm == plm");
            int color = WAApplication.instance.getResources().getColor(R.color.transparent);
            int defTextColor = ThemeColors.colorDefault;
            if (DeviceFlags.isGrayStyle) {
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorDefault);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                // In the gray style the highlighted title uses colorSelected, while the icon and
                // the check use the default theme color.
                holder.title.setTextColor(ThemeColors.colorSelected);
                Drawable switchDraw = WAApplication.instance.getResources().getDrawable(
                        R.drawable.icon_menu_plm_checked);
                if (switchDraw != null) {
                    // The check drawable is wrapped before tinting so that tinting this row's
                    // check does not recolor other users of the resource.
                    Drawable bbgd = StringResources.wrapDrawable(switchDraw);
                    if (bbgd != null) {
                        bbgd = StringResources.tint(bbgd, ThemeColors.colorDefault);
                        holder.switchMode.setImageDrawable(bbgd);
                    }
                }
            } else if (DeviceFlags.isAltStyle) {
                // The alt style also enlarges the title and tints the icon, title and check with
                // colorSelected.
                defTextColor = ThemeColors.colorSelected;
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorSelected);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(ThemeColors.colorSelected);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                        .getResources().getDimension(R.dimen.ts_bigger));
                holder.title.setTypeface(Typeface.DEFAULT);
                Drawable switchDraw = WAApplication.instance.getResources().getDrawable(
                        R.drawable.icon_menu_plm_checked);
                if (switchDraw != null) {
                    Drawable bbgd = StringResources.wrapDrawable(switchDraw);
                    if (bbgd != null) {
                        bbgd = StringResources.tint(bbgd, ThemeColors.colorSelected);
                        holder.switchMode.setImageDrawable(bbgd);
                    }
                }
            } else if (DeviceFlags.isAccentStyle) {
                // The accent style draws the icon, title and check all in the default theme color.
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorDefault);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(ThemeColors.colorDefault);
                Drawable switchDraw = WAApplication.instance.getResources().getDrawable(
                        R.drawable.icon_menu_plm_checked);
                if (switchDraw != null) {
                    Drawable bbgd = StringResources.wrapDrawable(switchDraw);
                    if (bbgd != null) {
                        bbgd = StringResources.tint(bbgd, ThemeColors.colorDefault);
                        holder.switchMode.setImageDrawable(bbgd);
                    }
                }
            } else {
                // In the plain style the mode's highlight icon from the key mapping replaces the
                // item's default icon. iconId is non-zero here, as noted above.
                holder.icon.setImageResource(iconId);
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.menu_choosed));
            }

            view.setBackground(StringResources.getSelectorDrawable(WAApplication.instance, "icon_menu_choosed_none", color, "icon_menu_choosed", defTextColor
            ));
            // Only the row for the current mode shows its check.
            holder.switchMode.setVisibility(View.VISIBLE);
        } else {
            // Rows for the other known modes, and rows whose key is unrecognized while the mode is
            // known, are drawn plain with the check hidden.
            AlexaLogger.log("MUZO-UI", "other playmode item");
            int color = WAApplication.instance.getResources().getColor(R.color.transparent);
            int defTextColor = ThemeColors.colorDefault;
            if (DeviceFlags.isGrayStyle) {
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            context.getResources().getColor(R.color.gray));
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.gray));
            } else if (DeviceFlags.isAltStyle) {
                // Matches the unknown-mode styling for the alt style, so every non-current row
                // looks the same.
                defTextColor = ThemeColors.colorSelected;
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorPressed);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(ThemeColors.colorPressed);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                        .getResources().getDimension(R.dimen.ts_bigger));
                holder.title.setTypeface(Typeface.DEFAULT);
            } else if (DeviceFlags.isAccentStyle) {
                if (iconId != 0) {
                    Drawable iconDraw = WAApplication.instance.getResources().getDrawable(
                            iconId);
                    iconDraw = StringResources.tintDrawable(WAApplication.instance, iconDraw,
                            ThemeColors.colorSelected);
                    if (iconDraw != null) {
                        holder.icon.setImageDrawable(iconDraw);
                    }
                }
                holder.title.setTextColor(ThemeColors.colorUnselected);
            } else {
                // The plain style falls back to the item's own icon, as in the unknown-mode
                // branch.
                holder.icon.setImageResource(data.iconRes);
                holder.title.setTextColor(context.getResources().getColor(
                        R.color.menu_choosed_none));
            }
            view.setBackground(StringResources.getSelectorDrawable(WAApplication.instance,"icon_menu_choosed_none", color, "icon_menu_choosed", defTextColor
            ));
            holder.switchMode.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Build ViewHolder and corresponding view content for Seperator item in
     * slide menu.
     *
     * @param data Seperator menu item model.
     * @param position menu item position
     * @param convertView recycling convertView
     * @param parent parent view
     * @return The view used for Seperator item.
     */
    private View getSeparatorView(MenuItem data, int position,
                                  View convertView, ViewGroup parent) {
        // Inflates the separator layout only when no recycled row is given.
        View view = convertView;

        ViewHolder holder;
        if (view == null) {
            // No child views are looked up, so icon and title stay null. bindItemContent then
            // leaves the text of the inflated layout untouched.
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_menu_slide_sperator, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // If device is alt device, this item will be invisible.
        if (DeviceFlags.isAltStyle) {
            // In the alt style separators take no space in the list.
            view.setVisibility(View.GONE);
        }

        bindItemContent(holder, data);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Picks the builder from the item's type, which matches the view type reported by
        // getItemViewType.
        MenuItem item = items.get(position);

        if (item.type == MenuItem.MenuItemType.TYPE_CONTENT_GROUP) {
            view = getContentView(item, position, convertView, parent);
        } else if (item.type == MenuItem.MenuItemType.TYPE_PLM_SWITCHMODE_GROUP) {
            view = getSwitchModeView(item, position, convertView, parent);
        } else if (item.type == MenuItem.MenuItemType.TYPE_SEPERATOR_GROUP) {
            view = getSeparatorView(item, position, convertView, parent);
        } else if (item.type == MenuItem.MenuItemType.TYPE_PLM_COMING_SOON) {
            // Coming-soon items reuse the separator layout and its binding.
            view = getSeparatorView(item, position, convertView, parent);
        }

        return view;
    }

    /**
     * Maps a service key to its selected-state icon. The match is exact and case-sensitive, so
     * "TuneIn" matches but "tunein" falls through to the item's own iconRes. getContentView treats
     * -1 from here as a special case.
     */
    private int getIconResource(MenuItem data) {
        String service = data.key;
        if (service.equals("favorite")) {
            return R.drawable.sourcemanage_sourcehome_002_selected;
        } else if (service.equals("music")) {
            return R.drawable.sourcemanage_sourcehome_003_selected;
        } else if (service.equals("search")) {
            return R.drawable.sourcemanage_sourcehome_001_selected;
        } else if (service.equals("douban")) {
            return R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (service.equals("pandora")) {
            return R.drawable.sourcemanage_sourcehome_005_selected;
        } else if (service.equals("TuneIn")) {
            return R.drawable.sourcemanage_sourcehome_006_selected;
        } else if (service.equals("Ximalaya")) {
            return R.drawable.sourcemanage_sourcehome_009_selected;
        } else if (service.equals("spotify")) {
            return R.drawable.sourcemanage_spotify_012;
        } else if (service.equals("light_ctrl")) {
            return R.drawable.icon_menu_lightctrl_pressed;
        } else if (service.equals("IHeartRadio")) {
            return R.drawable.sourcemanage_sourcehome_008_selected;
        } else if (service.equals("Qingtingfm")) {
            return R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (service.equals("tfcard")) {
            return R.drawable.sourcemanage_home_004_selected;
        } else if (service.equals("downloaded")) {
            return R.drawable.sourcemanage_home_005_selected;
        } else if (service.equals("QQPlayer")) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (service.equals("TiDal")) {
            return R.drawable.sourcemanage_sourcehome_013_selected;
        } else if (service.equals("Rhapsody")) {
            return R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (service.equals("Aldi Life Muisk")) {
            return R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (service.equals("Amazon")) {
            return R.drawable.sourcemanage_sourcehome_023_selected;
        } else if (service.equals("Qobuz")) {
            return R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (service.equals("add_musice_service")) {
            return R.drawable.sourcemanage_sourcehome_017_selected;
        } else if (service.equals("deezer")) {
            return R.drawable.sourcemanage_sourcehome_024_selected;
        } else if (service.equals("radiode")) {
            return R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (service.equals("baiduvoice")) {
            return R.drawable.sourcemanage_sourcehome_029_selected;
        } else if (service.equals("vTuner")) {
            return R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (service.equals("QQFM")) {
            return R.drawable.sourcemanage_sourcehome_015_selected;
        }

        return data.iconRes;
    }

    public void setSelectedPosition(int pos) {
        // Only stores the position. The highlight moves when the list next redraws and
        // getContentView compares each row against it.
        selectedPosition = pos;
    }

    public int getSelectedPosition() {
        // Returns -1 until a position has been set.
        return selectedPosition;
    }

}
