package com.galsaza.view.pagesmsccontent.tencent_tvs.model;

/** The speaker's TVS sign-in state: msg is "login" or "not login". */
public class TVSLoginInfo {
    public String msg = "";
}
