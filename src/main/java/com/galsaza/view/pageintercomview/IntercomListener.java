package com.galsaza.view.pageintercomview;

/** Told whether a speaker can take push-to-talk now. */
public interface IntercomListener {
    void onFree(IntercomDevice device);

    void onBusy(IntercomDevice device);

    void onNoMemory(IntercomDevice device);
}
