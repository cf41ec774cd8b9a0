package com.galsaza.view.pagesmsccontent.tencent_tvs.model;

/** Gets a TVS request's answer to the speaker (a TVSLoginInfo for the sign-in state), or its failure. */
public interface TVSCallbackImp {
    void onSuccess(Object result);

    void onFailure(int code, Exception e);
}
