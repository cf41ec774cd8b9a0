/*
 * Shows and edits two Alexa settings of one device, addressed by the "ip" intent extra: its spoken
 * language and whether a request sound plays. On start it builds and themes the views, disables
 * the language row and hides the sound row, then asks the device for both values through
 * AlexaAccountHelper. Each reply callback enables or reveals its row only when the value could be
 * read. A tap opens a language dialog or flips the sound state; the language write is followed by
 * a reread of the language, and the sound write by a direct icon update. The field have_prompt
 * carries the last known sound state between the reader, the writer and the click toggle.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.AlexaLanguage;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.view.devicehome.LanguageDialog;
import com.galsaza.view.devicehome.LanguageSelectListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaSettingsActivity extends Activity {

    /**
     * 无远/近场模式
     */
    private static final int NONE = 0;

    /**
     * 近场模式
     */
    private static final int NEARFILED = 1;

    /**
     * 远场模式
     */
    private static final int FARFILED = 2;

    /**
     * Reply text that getAlexaLan treats as meaning no language, which leaves the row disabled and
     * the label empty.
     */
    private static final String UNKNOWN_COMMAND = "unknown command";


    LinearLayout content;
    View vHeader;
    private Button vback;
    private TextView vtitle;
    private Button vmore;

    private RelativeLayout rlLan;
    private RelativeLayout rlSound;
    private TextView currLan;
    private Button soundState;

    private TextView request_sound_txt;
    private TextView choose_lan_txt;
    private TextView request_sound_subtitle;


    /**
     * Device address passed to every AlexaAccountHelper call here; it stays null when the
     * launching intent has no "ip" extra.
     */
    String IP = null;
    String project = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alexa_settings_layout);
        Intent intent = getIntent();
        if(intent.hasExtra("ip"))
        {
            this.IP = intent.getStringExtra("ip");
        }
        if(intent.hasExtra("project"))
        {
            this.project = intent.getStringExtra("project");
        }
        // initView must run first because bindSlots attaches listeners to the views it looks up;
        // initUtils runs last so its tablet or phone styling overrides the colours initPageView
        // set.
        initView();
        bindSlots();
        initUtils();
    }

    public void initView() {
        content = (LinearLayout)findViewById(R.id.content);

        vHeader = findViewById(R.id.vheader);
        vback = (Button)findViewById(R.id.vback);
        vtitle = (TextView)findViewById(R.id.vtitle);
        vmore = (Button)findViewById(R.id.vmore);
        // INVISIBLE rather than GONE keeps the button's space in the header while hiding it.
        vmore.setVisibility(View.INVISIBLE);
        TextViewHelper.setText(vtitle, StringResources.get("devicelist_AMAZON_ALEXA_SETTINGS").toUpperCase(), 0);

        rlLan = (RelativeLayout)findViewById(R.id.choose_lan);
        currLan = (TextView)findViewById(R.id.curr_lan);
        this.choose_lan_txt = (TextView)findViewById(R.id.choose_lan_txt);
        rlSound = (RelativeLayout)findViewById(R.id.rl_sound);
        soundState = (Button)findViewById(R.id.request_sound);
        this.request_sound_txt = (TextView)findViewById(R.id.request_sound_txt);
        this.request_sound_subtitle = (TextView)findViewById(R.id.request_sound_subtitle);


        this.request_sound_txt.setText(StringResources.get("alexa_Request_Sounds"));
        this.choose_lan_txt.setText(StringResources.get("alexa_Choose_Alexa_Language"));
        this.request_sound_subtitle.setText(StringResources.get("alexa_Play_a_sound_when_you_say_something_to_Alexa"));
        initPageView(content);
        // Both rows start unusable; the reply callbacks of the two reads below are the only places
        // that enable the language row or show the sound row.
        setLanEnable(false);
        setSoundVisible(false);

        getAlexaLan();
        getSoundState();
    }

    public void initPageView(View containerView) {
        // The container is painted white first; when it is content, as it is from initView, the
        // content colour set below replaces the white straight away.
        containerView.setBackgroundColor( WAApplication.instance.getResources().getColor(R.color.white));

        vtitle.setTextColor(ThemeColors.titleColor);

        if(vHeader != null) {
            vHeader.setBackgroundColor(ThemeColors.headerColor);
        }

        if(content != null) {
            content.setBackgroundColor(ThemeColors.contentColor);
        }



        // Builds a state drawable for the back button from two named images, tinted with the title
        // colour and the highlight colour.
        Drawable backDrawable = StringResources.getStateDrawable(WAApplication.instance, "global_back_default_an", ThemeColors.titleColor, "global_back_highlighted_an", ThemeColors.backHighlightColor);
        if(backDrawable != null && vback != null)
        {
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // icon would have zero size.
            backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
            vback.setCompoundDrawables(backDrawable,null,null,null);
        }
    }

    public void bindSlots() {
        rlLan.setOnClickListener(clickListener);
        soundState.setOnClickListener(clickListener);
        vback.setOnClickListener(clickListener);
    }

    /**
     * Created along with the activity instance, so it already exists when bindSlots runs from
     * onCreate; one listener serves all three views and tells them apart by identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sound toggle asks for the opposite of have_prompt: 1 gives (1+1)%2 = 0 and 0
            // gives 1, while the initial -1 gives 0, so a tap before any state was read asks to
            // turn the sound off.
            if (v == rlLan) {
                //点击选择语言
                setAlexaLan();
            } else if (v == soundState) {
                // Request Sound
                setSoundState((have_prompt+1)%2);
            } else if (v == vback) {
                AlexaSettingsActivity.this.finish();
            }
        }
    };

    /**
     * 设置语言
     */
    private void setAlexaLan() {
        // The dialog reports the chosen language through the listener, and only its code is sent
        // on to the device.
        LanguageDialog dlg = new LanguageDialog(AlexaSettingsActivity.this, new
                LanguageSelectListener() {
                    @Override
                    public void onLanguageSelected(AlexaLanguage language) {
                        doChangeAlexaLanguage(language.code);
                    }
                });
        dlg.show();

    }

    /**
     * 语言设置
     */
    private void doChangeAlexaLanguage(final String language) {
        // A null or empty code is ignored without showing progress or contacting the device.
        if (!TextUtils.isEmpty(language)) {
            WAApplication.instance.showProgress(AlexaSettingsActivity.this, true, StringResources.get("adddevice_Setting____"));
            // Success and failure both reread the language, so the label shows what the device
            // reports rather than what was chosen, and then close the progress indicator opened
            // above.
            AlexaAccountHelper.setLanguage(IP, language, new EmptyCallback() {
                @Override
                public void onSuccess(Object response) {
                    WAApplication.instance.showToast(AlexaSettingsActivity.this, true, StringResources.get("adddevice_Successfully_Set"));
                    getAlexaLan();
                    WAApplication.instance.showProgress(AlexaSettingsActivity.this, false, null);
                }

                @Override
                public void onFailure(Exception error) {
                    WAApplication.instance.showToast(AlexaSettingsActivity.this, true, StringResources.get("adddevice_Set_fail"));
                    getAlexaLan();
                    WAApplication.instance.showProgress(AlexaSettingsActivity.this, false, null);
                }
            });
        }
    }

    /**
     * 获取语言
     */
    private void getAlexaLan() {
        // A null reply, the unknown-command text, a display name that is null or empty, or a
        // failed request all disable the row and clear the label. Only a reply whose text maps to
        // a non-empty display name enables the row.
        AlexaAccountHelper.getLanguage(IP,new EmptyCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                if (responseObject == null) {
                    setLanEnable(false);
                    TextViewHelper.setText(currLan, "", 0);
                    return;
                }
                ApiResponse response = (ApiResponse) responseObject;
                if (response == null) {
                    setLanEnable(false);
                    TextViewHelper.setText(currLan, "", 0);
                    return;
                }
                // Example: the text "unknown command" becomes "", which falls to the disabling
                // branch below; any other text is mapped through AlexaLanguage.getDisplayName
                // first.
                String lan = response.text;
                if(lan.equals(UNKNOWN_COMMAND)) {
                    lan = "";
                } else {
                    lan = AlexaLanguage.getDisplayName(lan);
                }

                if(lan != null && lan.length() != 0) {
                    setLanEnable(true);
                    TextViewHelper.setText(currLan, lan, 0);
                } else {
                    setLanEnable(false);
                    TextViewHelper.setText(currLan, "", 0);
                }
            }

            @Override
            public void onFailure(Exception error) {
                setLanEnable(false);
                TextViewHelper.setText(currLan, "", 0);
            }
        });
    }

    /**
     * 保存声音提示
     */
    private void setSoundState(final int state) {
        // The progress indicator opened here is closed by both callbacks.
        WAApplication.instance.showProgress(AlexaSettingsActivity.this, true, StringResources.get("adddevice_Setting____"));
        AlexaAccountHelper.setSoundState(IP,state,
                new EmptyCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // have_prompt changes only when the device accepts the write, so the next
                        // tap toggles from the confirmed state; values other than 0 and 1 leave
                        // the icon as it is.
                        have_prompt = state;
                        if (have_prompt == 0) {
                            setStatus(false);
                        } else if (have_prompt == 1) {
                            setStatus(true);
                        }
                        WAApplication.instance.showProgress(AlexaSettingsActivity.this, false, null);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        WAApplication.instance.showProgress(AlexaSettingsActivity.this, false, null);
                        // On failure the icon is set to the opposite of the requested state, so a
                        // failed request for 1 shows the closed icon and a failed request for 0
                        // the open one, while have_prompt keeps its earlier value.
                        if (state == 0) {
                            setStatus(true);
                        } else if (state == 1) {
                            setStatus(false);
                        }
                    }
                });
    }

    /**
     * 获取声音提示
     */
    private void getSoundState() {
        // A null reply is routed to onFailure, which hides the sound row; a usable reply is passed
        // as raw text to parseSoundState.
        AlexaAccountHelper.getSoundState(IP,new EmptyCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                if (responseObject == null) {
                    onFailure(null);
                    return;
                }
                ApiResponse response = (ApiResponse) responseObject;
                if (response == null) {
                    onFailure(null);
                    return;
                }

                String soundState = response.text;
                AlexaLogger.log("AMAZON-ALEXA", "getDeviceAlexaSound onSuccess:" + soundState);
                parseSoundState(soundState);

            }

            @Override
            public void onFailure(Exception error) {
                setSoundVisible(false);
            }
        });
    }


    /**
     * Shows the open alarm icon for on and the closed one for off, and does nothing while the
     * button has not been looked up.
     */
    private void setStatus(boolean isOn) {
        if (soundState != null) {
            soundState.setBackgroundResource(isOn?R.drawable.icon_alarm_open:R.drawable.icon_alarm_close);
        }
    }

    /**
     * Last known request-sound state: -1 until the device reports one, then the device's
     * have_prompt value, later replaced by each accepted write.
     */
    int have_prompt = -1;

    /**
     * Expects a JSON object with integer fields hands_free and have_prompt; have_prompt is stored
     * whenever present, even if the row ends up hidden. With AppConfig.ALEXA_ENABLED the row is
     * shown whenever have_prompt exists, otherwise hands_free must also be 1. Example:
     * {"hands_free":0,"have_prompt":1} shows the row with the open icon when ALEXA_ENABLED is true
     * and hides it when false.
     */
    private void parseSoundState(String stateJson) {
        try {
            JSONObject jSoundState = new JSONObject(stateJson);
            boolean hasHands_free = jSoundState.has("hands_free");
            int hands_free = -1;
            if (hasHands_free) {
                hands_free = jSoundState.getInt("hands_free");
            }
            boolean hasRequestSound = jSoundState.has("have_prompt");
            if (hasRequestSound) {
                have_prompt = jSoundState.getInt("have_prompt");
            }

            if (AppConfig.ALEXA_ENABLED) {
                if (hasRequestSound) {
                    setSoundVisible(true);
                    setStatus(have_prompt == 1);
                } else {
                    setSoundVisible(false);
                }
            } else {
                if (hasHands_free && hands_free == 1) {
                    if (hasRequestSound) {
                        setSoundVisible(true);
                        setStatus(have_prompt == 1);
                    } else {
                        setSoundVisible(false);
                    }
                } else {
                    setSoundVisible(false);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object, or a field getInt cannot read as a number, ends here
            // with the row hidden.
            e.printStackTrace();
            setSoundVisible(false);
        }
    }

    /**
     * A disabled row no longer delivers clicks to clickListener, so the language dialog cannot
     * open until a reply enables it.
     */
    private void setLanEnable(boolean enable) {
        rlLan.setEnabled(enable);
    }

    private void setSoundVisible(boolean visible) {
        // GONE removes the whole sound row from the layout instead of leaving an empty gap.
        rlSound.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void initUtils() {
        // Nothing changes unless one of the two form-factor flags is set. Tablets get only the
        // alternate header colour; phones get pixel text sizes from dimension resources plus
        // alternate text and content colours.
        if(DeviceFlags.isTablet) {//设备平板和手机的样式稍有区别
            if(vHeader != null) {
                vHeader.setBackgroundColor(ThemeColors.headerColorAlt);//表头header
            }
        } else if(DeviceFlags.isPhone) {
            vtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_20));
            content.setBackgroundColor(ThemeColors.contentColorAlt);//底容器content
            request_sound_txt.setTextColor(ThemeColors.textColor);
            request_sound_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            choose_lan_txt.setTextColor(ThemeColors.textColor);
            choose_lan_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            request_sound_subtitle.setTextColor(ThemeColors.subtitleColor);
            request_sound_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_15));
            currLan.setTextColor(ThemeColors.textColor);

        }
    }
}
