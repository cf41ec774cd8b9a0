/*
 * Receives a transmitter command's parsed result or its failure.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.controller;

public interface BtCallback {
    void onSuccess(Object obj);

    void onFailure(Object obj, Exception exception);
}
