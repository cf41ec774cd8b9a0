/*
 * Single-button tips dialog: every constructor inflates the tvs_dialog layout without a title bar
 * and wires its button to a caller-supplied IOneButtonCallBack, while setTip and setButtonText
 * fill in the two text views.
 */
package com.tencent.ai.tvs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tvs.res.R;

public class TVSDialog extends Dialog implements View.OnClickListener {

    public TVSDialog(Context context) {
        super(context);
        initView();
    }

    public TVSDialog(Context context, int theme)
    {
        super(context, theme);
        initView();
    }

    protected TVSDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        initView();
    }

    private TextView mTips;
    private TextView mButton;

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tvs_dialog);

        mTips = (TextView) findViewById(R.id.tvs_tips_text);
        mButton = (TextView) findViewById(R.id.tvs_tips_btn);

        //one button
        mButton.setOnClickListener(mOneButtonOnClickListener);
    }

    /**
     * Reads the callback at click time, so setOneButtonListener may be called before or after the
     * dialog is shown, and a click with no callback set does nothing.
     */
    private View.OnClickListener mOneButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( mOneButtonCallback != null ){
                mOneButtonCallback.onClick();
            }
        }
    };

    /**
     * 单一按钮的回调接口
     */
    public interface IOneButtonCallBack{
        public void onClick();
    }

    private IOneButtonCallBack mOneButtonCallback;
    public void setOneButtonListener(IOneButtonCallBack callBack){
        mOneButtonCallback = callBack;
    }

    /**
     * 只有一个button时设置button上的字符
     */
    public void setButtonText(String buttonText){
        // findViewById returns null when the layout lacks the id, so the setters skip the update
        // rather than throw.
        if(mButton != null){
            mButton.setText(buttonText);
        }
    }

    /**
     * Empty; the button is wired to mOneButtonOnClickListener, not to this method.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 设置显示的tips字符串
     */
    public void setTip(String tip){
        if(mTips != null){
            mTips.setText(tip);
        }
    }
}
