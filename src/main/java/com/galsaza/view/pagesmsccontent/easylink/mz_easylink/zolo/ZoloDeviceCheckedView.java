/*
 * A checkable list row that shows a device name, a device image and a check mark, and switches
 * between a normal look and a highlighted look. Callers supply the name, the three drawables, a
 * position and a listener through the setters. setChecked then applies them, and when the row
 * becomes checked it reports its position to the listener.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;

import config.ThemeColors;

public class ZoloDeviceCheckedView extends LinearLayout implements Checkable{
    private int pos;
    private Drawable drawableChecked,drawableDevice,drawableDevicehighted;
    private TextView deviceName;
    private ImageView deviceImg,checkImg;

    private String strDevice;
    private boolean mChecked;
    private OnItemCheckedListener listener;

    public ZoloDeviceCheckedView(Context context) {
        super(context);
        initView(context);
    }

    public ZoloDeviceCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoloDeviceCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The row layout is inflated into this view itself with a default name. That text lasts only
     * until the first setChecked call, which replaces it with the name from setDeviceName.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.zolo_device_item,this);

        deviceName = (TextView) view.findViewById(R.id.dev_name);
        deviceName.setText(StringResources.getString("zolo_Zolo_Halo"));
        deviceImg = (ImageView) view.findViewById(R.id.dev_img);
        checkImg = (ImageView) view.findViewById(R.id.check_img);
    }


    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Every call redraws from the stored name and drawables, so the setters must run before
        // the row is first checked or unchecked. The check mark image is set even when it is then
        // hidden.
        deviceName.setText(strDevice);
        checkImg.setImageDrawable(drawableChecked);
        if (mChecked){
            deviceName.setTextColor(ThemeColors.highlightTextColor);
            deviceImg.setImageDrawable(drawableDevicehighted);
            checkImg.setVisibility(VISIBLE);
            // Only a change to checked notifies the listener, so setCheckedListener must be called
            // before any row is checked. Unchecking notifies no one.
            listener.onItemChecked(pos);
        }else {
            deviceName.setTextColor(ThemeColors.normalTextColor);
            deviceImg.setImageDrawable(drawableDevice);
            // INVISIBLE rather than GONE keeps the check mark's space, so the row does not shift
            // between states.
            checkImg.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // toggle goes through setChecked, so toggling on also fires the listener.
        setChecked(!mChecked);
    }

    public void setDeviceNormalImg(Drawable drawableId){
        this.drawableDevice = drawableId;
    }
    public void setDeviceCheckedImg(Drawable drawableId){
        this.drawableDevicehighted= drawableId;
    }

    public void setCheckedImg(Drawable drawableId){
        this.drawableChecked = drawableId;
    }

    public void setDeviceName(String device){
        this.strDevice = device;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setCheckedListener(ZoloDeviceCheckedView.OnItemCheckedListener listener){
        this.listener= listener;
    }

    public interface OnItemCheckedListener{
        void onItemChecked(int position);
    }
}
