package com.zentalia.amazonmusic_library.bean;

/** The Amazon Music token as the token server answers it (JSON names). */
public class AMTokenBean {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
