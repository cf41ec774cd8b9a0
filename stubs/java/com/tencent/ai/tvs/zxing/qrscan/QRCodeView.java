package com.tencent.ai.tvs.zxing.qrscan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the camera QR scanner view (outside code that can't be had; the camera is a
 * device), with the members the app calls. It holds no preview: a code the camera sees is handed
 * in through {@link #onCodeSeen(String)}, and reaches the delegate while the view is spotting.
 */
public abstract class QRCodeView extends RelativeLayout {
    private Delegate delegate;
    private boolean cameraOn, spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        spotting = false;
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The camera saw a QR code with this text. */
    public void onCodeSeen(String text) {
        if (delegate == null)
            return;
        if (!cameraOn)
            delegate.onScanQRCodeOpenCameraError();
        else if (spotting) {
            spotting = false;
            delegate.onScanQRCodeSuccess(text);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
