package com.galsaza.app;

import android.app.Application;

public class WAApplication extends Application {

    public static WAApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
