package com.galsaza.view.pagesmsccontent.qqfm.api;

import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import java.util.List;

/** The answer to a QqfmApi request, given on the main thread. */
public interface QqfmCallback {
    void onSuccess(List<? extends QQFMBaseItem> items);

    void onFailure(Throwable e);
}
