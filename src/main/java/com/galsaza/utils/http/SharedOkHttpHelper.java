package com.galsaza.utils.http;

public class SharedOkHttpHelper extends OkHttpHelper {
    private static SharedOkHttpHelper instance;

    private SharedOkHttpHelper() {
        super();
    }


    /**
     * Synchronized so that concurrent first calls create only one instance, and with it one shared
     * client.
     */
    public synchronized static SharedOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new SharedOkHttpHelper();
        }
        return instance;
    }
}
