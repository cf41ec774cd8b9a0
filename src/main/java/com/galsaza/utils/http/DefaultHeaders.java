/*
 * Builds a new list of three request headers on each call: JSON as the accepted type, the current
 * locale's language, and a header named http.protocol.allow-circular-redirects set to false.
 */
package com.galsaza.utils.http;

import com.galsaza.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultHeaders {

    public static List<OkHttpHelper.NameValue> defaultHeaders() {
        List<OkHttpHelper.NameValue> headers = new ArrayList<OkHttpHelper.NameValue>();
        headers.add(new OkHttpHelper.NameValue("http.protocol.allow-circular-redirects", "false"));
        headers.add(new OkHttpHelper.NameValue("Accept", "application/json"));
        // The language is read again on every call, so a locale change shows up in the next list
        // built.
        headers.add(new OkHttpHelper.NameValue("Accept-Language", LocaleUtils.getLanguage()));
        return headers;
    }
}
