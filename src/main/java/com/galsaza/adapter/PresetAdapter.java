/*
 * Renders a device's preset slots, numbered from 1. Empty slots show a placeholder icon and an
 * "empty" string, and filled slots show their decoded name. A slot among the first six whose name
 * matches the device's current title (or the keyword) or album gets the playing icon. The delete
 * button opens a confirm dialog. On confirm, removePreset is sent to the device's ServiceManager,
 * and on success clearPreset sends a list with that name blanked through updatePresets. Once that
 * also succeeds, the handler blanks the local rows and refreshes. setItems, setDeviceId,
 * setActivity and setHandler must all run before rows are shown or deleted.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PlayStatus;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.ServiceManager;
import com.galsaza.service.ServiceManagerRegistry;
import com.galsaza.service.upnp.ServiceCallback;
import com.galsaza.view.devicehome.ConfirmDialog;
import com.galsaza.view.devicehome.NameDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.preset.PresetItem;

import config.DeviceFlags;
import config.ThemeColors;

public class PresetAdapter extends BaseArtAdapter {
    private Context context = null;
    private String keyword;
    private int placeholderIcon = R.drawable.devicemanage_devicecontents_001_an_c;
    private int contentIcon = R.drawable.devicemanage_devicecontents_002_an_c;
    private int playingIcon = R.drawable.devicemanage_devicecontents_003_an_c;
    private ConfirmDialog dialog;
    private Activity activity;
    private Handler handler;
    private String deviceId;
    /**
     * One holder field is shared by every getView call, and each call reassigns it before using
     * it.
     */
    ViewHolder holder;
    /**
     * Static, so it is shared by all instances, and every constructor resets it to -1.
     */
    public static int selectedPosition = -1;
    private List<PresetItem> items;

    public PresetAdapter(Context context) {
        super();
        selectedPosition = -1;
        this.context = context;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<PresetItem> items) {
        // A non-empty previous list is cleared in place before being replaced, which also empties
        // it for anyone else holding that list.
        if (this.items == null || this.items.size() <= 0) {
        } else {
            this.items.clear();
        }

        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<PresetItem> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        // Throws if setItems has not run, since a null list is not handled here.
        return this.items.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed; the PresetItem is read from items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_dev_content_ggmm, null);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.vpreset_delete);

            holder.numberText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.numberIcon = (ImageView) convertView.findViewById(R.id.vimg_num);

            holder.presetIcon = ((ImageView) convertView.findViewById(R.id.vpreset_icon));
            holder.titleView = ((TextView) convertView.findViewById(R.id.vpreset_title));

            holder.currentlyIcon = ((ImageView) convertView.findViewById(R.id.vpreset_currently));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PresetItem item = this.items.get(position);
        holder.presetIcon.setTag(item.picUrl);
        // Slots are shown 1-based: position 0 displays "1".
        holder.numberText.setText(""
                + (position + 1));

        // A slot counts as empty only when its name is blank after trimming and picUrl is null or
        // blank; name must be non-null.
        if (item.name.trim().length() == 0 && (item.picUrl == null || item.picUrl.trim().length() == 0)) {
            Drawable iconImg = WAApplication.instance.getResources().getDrawable(placeholderIcon);
            iconImg = StringResources.wrap(iconImg);
            int themeName = ThemeColors.emptyColor;
            int themeType = ThemeColors.emptyColor;
            int themeIcon = ThemeColors.emptyColor;

            // With tintIcons on, the placeholder icon and the number use highlightColor; otherwise
            // both use emptyColor.
            if (DeviceFlags.tintIcons) {
                themeName = ThemeColors.highlightColor;
                themeType = ThemeColors.highlightColor;
                themeIcon = ThemeColors.highlightColor;
            } else {
                themeName = ThemeColors.emptyColor;
                themeType = ThemeColors.emptyColor;
                themeIcon = ThemeColors.emptyColor;
            }
            // Both colors given to the state list are the same, so the tint does not change
            // between states.
            Drawable d_menu = StringResources.tintDrawable(iconImg, StringResources.createColorStateList(themeName, themeType));
            holder.presetIcon.setImageDrawable(d_menu);
            holder.numberText.setTextColor(themeIcon);
            holder.titleView.setText(StringResources.getString("preset_Content_is_empty"));
        } else {
            setTitle(item.name, holder);
            // Filled slots always get numberColor for the number; only the icon depends on
            // tintIcons.
            if(DeviceFlags.tintIcons)
            {
                Drawable contentDraw = WAApplication.instance.getResources().getDrawable(contentIcon);
                Drawable myWrappedIcon = StringResources.tintDrawableWithColor(WAApplication.instance, contentDraw, ThemeColors.highlightColor);
                holder.presetIcon.setImageDrawable(myWrappedIcon);
                holder.numberText.setTextColor(ThemeColors.numberColor);
            }else{
                holder.presetIcon.setImageResource(contentIcon);
                holder.numberText.setTextColor(ThemeColors.numberColor);
            }

        }

        // The title is black on every bind, whatever the slot state.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.black));

        // mark the preset that matches what the device is currently playing
        PlayStatus playStatus = getDeviceModel();
        if (playStatus != null && playStatus.mediaInfo != null) {
            String currentName = playStatus.mediaInfo.title;
            // A keyword, when set, replaces the media title as the name to match.
            if (this.keyword != null) {
                currentName = this.keyword;
            }

            String album = playStatus.mediaInfo.album;
            String title = NameDecoder.decode(item.name);

            // Matches on equality with the current name or the album, with the uppercased title,
            // or with the decoded current name. Example: a preset decoding to "Jazz" with
            // currentName "JAZZ" matches through toUpperCase. Empty titles never match.
            if (title != null && !title.equals("") && (title.equals(currentName) || title.toUpperCase().equals(currentName) || title.equals(album)
                    || title.toUpperCase().equals(album) || title.equals(NameDecoder.decode(currentName)))) {
                // Only positions 0-5 can get the playing icon, and it replaces any icon set above
                // without tinting.
                if (position < 6) {
                    holder.presetIcon.setImageResource(playingIcon);
                    holder.numberText.setTextColor(ThemeColors.numberColor);
                }
            }
        }

        // Only a name exactly "" hides the button; a name of spaces still shows it. INVISIBLE
        // keeps the button's space in the row.
        if ("".equals(items.get(position).name))
            holder.deleteButton.setVisibility(View.INVISIBLE);
        else
            holder.deleteButton.setVisibility(View.VISIBLE);
        // A new listener is attached on each bind so the click uses this row's position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog field is replaced on each click, and both buttons dismiss the dialog
                // held in that field.
                dialog = new ConfirmDialog(activity);
                dialog.prepare();
                dialog.setBackgroundResource(R.drawable.shape_alexalanguage_dlg_frame);
                String tempName = NameDecoder.decode(items.get(position).name);
                String strDelete = StringResources.getString("adddevice_Delete_________");
                // The localized delete message is a format string that receives the decoded preset
                // name.
                strDelete = String.format(strDelete, tempName);
                dialog.setMessage(strDelete);
                String strYes = StringResources.getString("adddevice_Yes");
                String strNo = StringResources.getString("adddevice_No");
                // The texts are passed as No then Yes; onConfirm runs the delete.
                dialog.setButtonTexts(strNo, strYes);
                dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dlg) {
                        deletePreset(position);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dlg) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        return convertView;
    }

    /**
     * Returns null when the device id is not known to DeviceManager, which skips the playing
     * check.
     */
    private PlayStatus getDeviceModel() {
        DeviceItem deviceItem = DeviceManager.getInstance().getDeviceById(deviceId);
        if (deviceItem != null) {
            return deviceItem.playStatus;
        }

        return null;
    }

    private void setTitle(final String title, final ViewHolder holder) {
        final String displayTitle = NameDecoder.decode(title);
        holder.titleView.setText(displayTitle);
    }

    private void deletePreset(final int position) {
        final ServiceManager service = ServiceManagerRegistry.getInstance().getServiceManager(deviceId);
        // With no service, or on a removePreset failure, nothing changes and the user gets no
        // feedback; the dialog is already dismissed.
        if (service != null) {
            service.removePreset(items.get(position).name, new ServiceCallback() {

                @Override
                public void onFailure(Throwable exception) {
                }

                @Override
                public void onSuccess(Map values) {
                    clearPreset(position);
                }
            });
        }
    }

    private void clearPreset(final int position) {
        final ServiceManager service = ServiceManagerRegistry.getInstance().getServiceManager(deviceId);
        if (service != null) {
            PresetItem preset = items.get(position);
            // newItems keeps the order and length of items, so slot numbers stay the same after
            // the update.
            List<PresetItem> newItems = new ArrayList<PresetItem>();
            for (int i = 0; i < items.size(); i++) {
                PresetItem item = items.get(i);
                if (item.name.equals(preset.name)) {
                    // every preset with the deleted name becomes an empty slot
                    PresetItem item1 = new PresetItem();
                    item1.name = "";
                    item1.e = "";
                    item1.picUrl = "";
                    newItems.add( item1);
                } else {
                    newItems.add(item);
                }
            }

            // The whole list is sent, not just the changed slot.
            service.updatePresets(newItems, new ServiceCallback() {

                @Override
                public void onFailure(Throwable exception) {
                }

                @Override
                public void onSuccess(Map values) {
                    // The local list change and the refresh run on the handler's thread, which
                    // should be the one that owns the list view.
                    handler.post(new Runnable() {
                        public void run() {
                            // Every row with the deleted name is blanked locally, matching
                            // newItems.
                            final String deletedName = items.get(position).name;
                            for (PresetItem row : items) {
                                if (deletedName.equals(row.name)) {
                                    row.name = "";
                                    row.picUrl = "";
                                }
                            }
                            PresetAdapter.this.notifyDataSetChanged();
                        }

                    });
                }
            });
        }
    }

    /**
     * Public so other code can refer to the row views.
     */
    public class ViewHolder {
        public ImageView numberIcon;
        public ImageView presetIcon;
        public TextView titleView;
        public ImageView currentlyIcon;
        public TextView numberText;
        public ImageButton deleteButton;
    }
}
