package com.galsaza.utils.http;

/** The helper for speakers reached over https; OkHttp makes the TLS connection itself. */
public class SecureOkHttpHelper extends OkHttpHelper {
    private static SecureOkHttpHelper instance;

    private SecureOkHttpHelper() {
        super();
    }

    public synchronized static SecureOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new SecureOkHttpHelper();
        }
        return instance;
    }
}
