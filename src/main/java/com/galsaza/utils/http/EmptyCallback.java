/*
 * A callback whose success and failure handlers both do nothing, dropping every outcome.
 */
package com.galsaza.utils.http;

public class EmptyCallback extends OkHttpHelper.Callback {

    @Override
    public void onSuccess(Object o) {
    }

    @Override
    public void onFailure(Exception error) {
    }
}
