package com.galsaza.view.devicehome;

import com.galsaza.model.alexa.AlexaLanguage;

/** Told which language was picked in a LanguageDialog. */
public interface LanguageSelectListener {
    void onLanguageSelected(AlexaLanguage language);
}
