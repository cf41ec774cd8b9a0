/*
 * Shows a Toast whose view is the inflated tvs_toast_layout holding the given text, built through
 * makeText like the platform Toast; show and setGravity forward to the wrapped Toast.
 */
package com.tencent.ai.tvs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tvs.res.R;

public class TVSToast {

    private Toast mToast;

    /**
     * The layout is inflated without a parent and the text is set only here, since the class has
     * no setter to change it later.
     */
    private TVSToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate( R.layout.tvs_toast_layout, null);
        TextView text1 = (TextView) layout.findViewById(R.id.tvs_toast_textview);
        text1.setText(text);
        mToast = new Toast(context);
        mToast.setDuration(duration);
        mToast.setView(layout);
    }

    public static TVSToast makeText(Context context, CharSequence text, int duration){
        return new TVSToast(context, text, duration);
    }

    public void show(){
        if( mToast != null ){
            mToast.show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset){
        if( mToast != null ){
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }
}
