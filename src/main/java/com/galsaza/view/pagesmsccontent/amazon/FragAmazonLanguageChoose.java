/*
 * Lists the Alexa languages, asks the device for the language it is set to and highlights that
 * row. A tap on the current language goes straight on; a tap on any other language first asks for
 * confirmation, then sends the new code to the device's IP. After the current language is tapped,
 * or a change succeeds, it opens the next Alexa page chosen from the device's Alexa mode.
 * setDataInfo and setFromEzlink have to be called before the view is created, because initView
 * reads dataInfo. curLang and the adapter's currentLang hold the same reported code, and
 * getDeviceAlexaLang sets both.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.AlexaLanguage;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.view.devicehome.ConfirmDialog;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.easylink.EasyLinkBaseFragment;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.List;

/**
 * Hosted in the setup flow or in any activity with a frame whose id comes from dataInfo.frameId;
 * fromEzlink selects which of these two paths navigation takes.
 */
public class FragAmazonLanguageChoose extends EasyLinkBaseFragment {
  private ListView lanList;
  private TextView vTxtHint, vTxtHint2;
  private LanguageAdapter adapter;
  /**
   * Code the device reported, empty until getDeviceAlexaLang succeeds, so until then any tap on a
   * language with a non-empty code shows the confirm dialog. It is not changed after a successful
   * setLanguage.
   */
  private String curLang = "";
  private Button alexaSetting;

  private TextView deviceName = null;
  /**
   * Supplies the device (name, IP, Alexa mode) and the frame id for the next page; while it is
   * null, taps do nothing and no language is fetched.
   */
  DataInfo dataInfo = null;

  /**
   * Passed on to every next page, so later pages know whether they are inside the setup flow.
   */
  private boolean fromEzlink = false;

  public void setDataInfo(DataInfo dataInfo) {
    this.dataInfo = dataInfo;
  }

  public void setFromEzlink(boolean fromEzlink) {
    this.fromEzlink = fromEzlink;
  }

  public boolean isFromEzlink() {
    return this.fromEzlink;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept across view recreation, but the steps below still run each time,
    // so listeners, theme and adapter are rebuilt on the reused view.
    if (cview == null) {
      cview = inflater.inflate(R.layout.frag_amazon_chooselanguage, null);
    }

    // initView must run first because bindSlots and initAlexaLanguages use lanList, and initUtils
    // runs after updateNormalTheme colours are set so its flag-based colours win.
    initView();
    bindSlots();
    initUtils();
    initAlexaLanguages();
    return cview;
  }

  private void initAlexaLanguages() {
    // The list is filled before the device's current language is known; setCurrentLang later
    // redraws the rows with the highlight.
    List<AlexaLanguage> languages = AlexaUtils.getAlexaLanguages();
    adapter = new LanguageAdapter();
    lanList.setAdapter(adapter);
    adapter.setLanguages(languages);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Fetched here, after onCreateView, so the adapter already exists when the success callback
    // calls setCurrentLang.
    getDeviceAlexaLang();
  }

  public void initView() {
    mResources = WAApplication.instance.getResources();

    lanList = (ListView) cview.findViewById(R.id.vlist_lan);
    vTxtHint = (TextView) cview.findViewById(R.id.txt_hint);
    vTxtHint2 = cview.findViewById(R.id.txt_hint_2);
    deviceName = (TextView) cview.findViewById(R.id.device_name);
    alexaSetting = cview.findViewById(R.id.alexa_setting);
    vTxtHint.setText(StringResources.getString("alexa_Please_choose_your_preferred_language_for_Alexa_"));
    vTxtHint2.setText(StringResources.getString("alexa_You_can_change_the_language_later_in___Amazon_Alexa_Settings___"));

    // The display name falls back to defaultName when it is empty; with no dataInfo the name view
    // keeps its layout text.
    String devName = "";
    if (dataInfo != null && dataInfo.deviceItem != null) {

      devName = dataInfo.deviceItem.displayName;
      if (StringUtils.isEmpty(devName)) {
        devName = dataInfo.deviceItem.defaultName;
      }
      if (deviceName != null) {
        TextViewHelper.setText(deviceName, devName, 0);
      }

    }
  }

  public void bindSlots() {

    lanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = adapter.getItem(position);
        // Only AlexaLanguage items are acted on; the position is used and the row id is ignored.
        if (obj != null && obj instanceof AlexaLanguage) {
          final AlexaLanguage lang = (AlexaLanguage) obj;
          onClicked(lang);
        }
      }
    });
  }

  private void onClicked(final AlexaLanguage lan) {
    // A detached fragment or a missing dataInfo makes the tap a no-op, since both the dialog and
    // the request need them.
    if (getActivity() == null) {
      return;
    }

    if (dataInfo == null) {
      return;
    }

    final String langCode = lan.code;
    final String langName = lan.name;

    // Re-choosing the reported language skips the dialog and the network call and moves straight
    // to the next page.
    if (langCode.equals(curLang)) {
      finishChooseLang(dataInfo.deviceItem);
      return;
    }

    final ConfirmDialog cdialog = new ConfirmDialog(getActivity());
    cdialog.setTitleText(StringResources.getString("adddevice_Are_you_sure_"));
    cdialog.setMessage(langName);
    cdialog.setButtonTexts(StringResources.getString("alexa_Cancel"), StringResources.getString("adddevice_Yes__change"));
    cdialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onConfirm(Dialog dialog) {

        // A language with an empty code closes the dialog without sending anything.
        if (TextUtils.isEmpty(langCode)) {
          dialog.dismiss();
          return;
        }
        WAApplication.instance.showProgressDialog(getActivity(), true, StringResources.getString("adddevice_Setting____"));
        // The progress dialog stays up until the device answers; on failure a toast is shown and
        // the list stays, so another language can be picked.
        AlexaAccountHelper.setLanguage(dataInfo.deviceItem.ip, langCode, new EmptyCallback() {
          @Override
          public void onSuccess(Object obj) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, StringResources.getString("adddevice_Successfully_Set"));

            finishChooseLang(dataInfo.deviceItem);
          }

          @Override
          public void onFailure(Exception e) {
            WAApplication.instance.showToast(getActivity(), true,
                StringResources.getString("adddevice_Set_fail"));
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
          }
        });

        // The confirm dialog closes right away while the request keeps running in the background.
        dialog.dismiss();
      }

      @Override
      public void onCancel(Dialog dialog) {
        dialog.dismiss();
      }
    });
    cdialog.show();
  }

  // Opens the next Alexa setup page that fits the device's Alexa mode.
  private void finishChooseLang(DeviceItem deviceItem) {
    // In the setup flow nothing happens unless the host is LinkDeviceAddActivity. Far-field and
    // near-field modes go through that activity's showFragment, while plain Alexa mode is added
    // into dataInfo.frameId. Any other mode opens no page and leaves the list showing.
    if (isFromEzlink()) {
      if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {

        int mode = AlexaUtils.getAlexaMode(deviceItem);
        if (mode == AlexaUtils.TYPE_ALEXA_FAR || mode == AlexaUtils.TYPE_FAR) {
          final FragAmazonAlexaLoginSuccess_FarField fragAmazonAlexaLoginSuccess_farField = new FragAmazonAlexaLoginSuccess_FarField();
          fragAmazonAlexaLoginSuccess_farField.setDataInfo(dataInfo);
          fragAmazonAlexaLoginSuccess_farField.setFromEzlink(isFromEzlink());
          ((LinkDeviceAddActivity) getActivity()).showFragment(fragAmazonAlexaLoginSuccess_farField, false);

        } else if (mode == AlexaUtils.TYPE_NEAR || mode == AlexaUtils.TYPE_ALEXA_NEAR) {

          final FragAmazonAlexaLoginSuccess fragAmazonAlexaLoginSuccess = new FragAmazonAlexaLoginSuccess();
          fragAmazonAlexaLoginSuccess.setDataInfo(dataInfo);
          fragAmazonAlexaLoginSuccess.setFromEzlink(isFromEzlink());
          ((LinkDeviceAddActivity) getActivity()).showFragment(fragAmazonAlexaLoginSuccess, false);

        } else if (mode == AlexaUtils.TYPE_ALEXA) {

          final FragAmazonAlexa fragAmazonAlexa = new FragAmazonAlexa();
          fragAmazonAlexa.setDataInfo(dataInfo);
          fragAmazonAlexa.setFromEzlink(isFromEzlink());
          FragmentHelper.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexa, false);
        }

      }
    } else {
      // Outside the setup flow all three pages are added into dataInfo.frameId; a mode matching
      // none of the branches again opens nothing.
      int modeModal = AlexaUtils.getAlexaMode(dataInfo.deviceItem);
      if (modeModal == AlexaUtils.TYPE_FAR || modeModal == AlexaUtils.TYPE_ALEXA_FAR) {

        final FragAmazonAlexaLoginSuccess_FarField fragAmazonAlexaLoginSuccess_farField = new FragAmazonAlexaLoginSuccess_FarField();
        fragAmazonAlexaLoginSuccess_farField.setDataInfo(dataInfo);
        fragAmazonAlexaLoginSuccess_farField.setFromEzlink(isFromEzlink());
        FragmentHelper.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexaLoginSuccess_farField, false);

      } else if (modeModal == AlexaUtils.TYPE_NEAR || modeModal == AlexaUtils.TYPE_ALEXA_NEAR) {
        final FragAmazonAlexaLoginSuccess fragAmazonAlexaLoginSuccess = new FragAmazonAlexaLoginSuccess();
        fragAmazonAlexaLoginSuccess.setDataInfo(dataInfo);
        fragAmazonAlexaLoginSuccess.setFromEzlink(isFromEzlink());
        FragmentHelper.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexaLoginSuccess, false);

      } else if (modeModal == AlexaUtils.TYPE_ALEXA) {
        final FragAmazonAlexa fragAmazonAlexa = new FragAmazonAlexa();
        fragAmazonAlexa.setDataInfo(dataInfo);
        fragAmazonAlexa.setFromEzlink(isFromEzlink());
        FragmentHelper.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexa, false);
      }

    }
  }

  /**
   * Draws one row per language and marks the row whose code equals currentLang; at most that one
   * row looks selected unless codes repeat.
   */
  class LanguageAdapter extends BaseAdapter {

    private List<AlexaLanguage> languages;

    private String currentLang = "";

    /**
     * Redraws every visible row so the highlight moves to the new code.
     */
    public void setCurrentLang(String currentLang) {
      this.currentLang = currentLang;
      notifyDataSetChanged();
    }

    public void setLanguages(List<AlexaLanguage> languages) {
      this.languages = languages;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // A list never set counts as zero rows, so the ListView is empty until initAlexaLanguages
      // runs.
      return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
      return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0; the click handler relies on position instead.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView title;
      View view = convertView;
      // Reused rows keep their TextView in the tag, so findViewById runs only for freshly inflated
      // rows.
      if (convertView == null) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_language, null);
        title = (TextView) view.findViewById(R.id.txt_lan);
        view.setTag(title);
      } else {
        title = (TextView) view.getTag();
      }
      final AlexaLanguage lang = languages.get(position);
      title.setText(lang.label);
      // Background and text colour are set on both branches because recycled rows may carry the
      // other state; for example, a row that was selected and is reused for another code must be
      // reset to normal.
      if (lang.code.equals(currentLang)) {
        title.setBackground(getSelectedBackground());
        title.setTextColor(getSelectedTextColor());
      } else {
        title.setBackground(getNormalBackground());
        title.setTextColor(getNormalTextColor());
      }
      return view;
    }

    /**
     * In a StateListDrawable the first matching state wins, so the empty state set is added last
     * as the fallback. Here focused and idle rows use the default image and pressed rows use the
     * highlighted one. Without the skin, the drawable is btn_background2 tinted by a normal and
     * pressed colour list.
     */
    private Drawable getNormalBackground() {
      Drawable bg = null;
      if (DeviceFlags.skinnedTheme) {
        Drawable b1 = StringResources.getSkinDrawable(WAApplication.instance, 0, "alexa_chooselanguage_default");
        Drawable b2 = StringResources.getSkinDrawable(WAApplication.instance, 0, "alexa_chooselanguage_highlighted");
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, b1);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, b2);
        stateListDrawable.addState(new int[]{}, b1);
        bg = stateListDrawable;
      } else {
        bg = StringResources.tintDrawable(
            StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background2)),
            StringResources.createColorStateList(ThemeColors.normalTintColor, ThemeColors.pressedTintColor));
      }
      return bg;
    }

    /**
     * The skinned case builds the same state list as the normal background. Only the unskinned
     * case differs, using btn_background3 instead.
     */
    private Drawable getSelectedBackground() {
      Drawable bg = null;
      if (DeviceFlags.skinnedTheme) {
        Drawable b1 = StringResources.getSkinDrawable(WAApplication.instance, 0, "alexa_chooselanguage_default");
        Drawable b2 = StringResources.getSkinDrawable(WAApplication.instance, 0, "alexa_chooselanguage_highlighted");
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, b1);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, b2);
        stateListDrawable.addState(new int[]{}, b1);
        bg = stateListDrawable;
      } else {
        bg = StringResources.tintDrawable(
            StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background3)),
            StringResources.createColorStateList(ThemeColors.normalTintColor, ThemeColors.pressedTintColor));
      }
      return bg;
    }

    /**
     * The two text colours swap roles between themes: with the skin, normal rows use the primary
     * colour and the selected row uses the accent colour.
     */
    private int getNormalTextColor() {
      if (DeviceFlags.skinnedTheme) {
        return ThemeColors.primaryTextColor;
      } else {
        return ThemeColors.accentTextColor;
      }
    }

    private int getSelectedTextColor() {
      if (DeviceFlags.skinnedTheme) {
        return ThemeColors.accentTextColor;
      } else {
        // Unskinned selected rows use the white resource colour instead of a theme colour.
        return mResources.getColor(R.color.white);
      }
    }
  }


  /**
   * Applies the base look: a solid page colour or the launch image as background, and the default
   * text colours. It also always hides the Alexa settings button.
   */
  private void updateNormalTheme() {
    Drawable pageColor = null;
    if (AppConfig.solidBackground) {
      pageColor = new ColorDrawable(ThemeColors.pageBackground);
    } else {
      pageColor = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
    }
    if (pageColor != null) {
      cview.setBackground(pageColor);
    }
    if (deviceName != null) {
      deviceName.setTextColor(ThemeColors.primaryTextColor);
      // The accent flag overrides the primary colour set just before it.
      if (DeviceFlags.accentDeviceName) {
        deviceName.setTextColor(ThemeColors.deviceNameColor);
      }
    }
    if (vTxtHint2 != null) {
      vTxtHint2.setTextColor(ThemeColors.hintTextColor);
    }
    if (alexaSetting != null) {
      alexaSetting.setVisibility(View.GONE);
    }
    if (vTxtHint != null) {
      vTxtHint.setTextColor(ThemeColors.primaryTextColor);
    }
  }

  /**
   * Centres the device-name block, which assumes its parent is a RelativeLayout because the layout
   * params are cast to RelativeLayout.LayoutParams.
   */
  public void initUtils() {
    updateNormalTheme();

    LinearLayout layout = cview.findViewById(R.id.ll_devname);
    if (layout != null) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      layout.setLayoutParams(params);
    }

    // customColorTheme is checked first, so when both flags are set, its colours and secondary
    // background replace the skinned ones.
    if (DeviceFlags.customColorTheme) {
      ImageView dot = cview.findViewById(R.id.dot);
      if (dot != null) {
        dot.setBackgroundColor(ThemeColors.accentTextColor);
      }
      vTxtHint.setTextColor(ThemeColors.accentTextColor);
      vTxtHint2.setTextColor(ThemeColors.hintTextColor);
      deviceName.setTextColor(ThemeColors.accentTextColor);
      cview.setBackgroundColor(ThemeColors.secondaryPageBackground);
    } else if (DeviceFlags.skinnedTheme) {
      ImageView dot = cview.findViewById(R.id.dot);
      if (dot != null) {
        dot.setBackgroundColor(ThemeColors.primaryTextColor);
      }
      deviceName.setTextColor(ThemeColors.primaryTextColor);
      cview.setBackgroundColor(ThemeColors.pageBackground);
    }
  }

  /**
   * Works only with dataInfo set. A non-null reply text becomes both curLang and the adapter
   * highlight; a null text or a failure only closes the progress dialog and leaves no row
   * highlighted.
   */
  private void getDeviceAlexaLang() {
    if (dataInfo != null) {
      WAApplication.instance.showProgressDialog(getActivity(), true, "");
      AlexaAccountHelper.getLanguage(dataInfo.deviceItem.ip, new EmptyCallback() {
        @Override
        public void onSuccess(Object obj) {
          WAApplication.instance.showProgressDialog(getActivity(), false, null);
          if (obj != null) {
            ApiResponse response = (ApiResponse) obj;
            if (response != null) {
              String text = response.text;
              if (text != null) {
                curLang = text;
                adapter.setCurrentLang(text);
              }
            }
          }
        }

        @Override
        public void onFailure(Exception e) {
          WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
      });
    }
  }

  private void skipSuccess() {
    final FragAmazonAlexaOption fragAmazonAlexaOption = new FragAmazonAlexaOption();
    fragAmazonAlexaOption.setDataInfo(dataInfo);
    fragAmazonAlexaOption.setFromEzlink(isFromEzlink());
    FragmentHelper.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexaOption, false);
  }

}
