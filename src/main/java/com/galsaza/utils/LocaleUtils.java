package com.galsaza.utils;

import java.util.Locale;

/** The phone's language, as the speakers' HTTP API takes it in Accept-Language. */
public class LocaleUtils {

    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getAcceptLanguage() {
        return getLanguage();
    }
}
