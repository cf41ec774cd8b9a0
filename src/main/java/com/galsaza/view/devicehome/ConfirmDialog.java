package com.galsaza.view.devicehome;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.GGMM.R;

/**
 * A question with a Cancel and a Confirm button, or a notice with one button and a close button.
 * Its views exist from construction on, so it can be filled after show().
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    private final TextView title, message;
    private final Button close, cancel, confirm;

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        title = (TextView) findViewById(R.id.confirm_title);
        message = (TextView) findViewById(R.id.confirm_message);
        close = (Button) findViewById(R.id.confirm_close);
        cancel = (Button) findViewById(R.id.confirm_cancel);
        confirm = (Button) findViewById(R.id.confirm_ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void hideTitle() {
        title.setVisibility(View.GONE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButtonTexts(String cancelText, String confirmText) {
        cancel.setText(cancelText);
        confirm.setText(confirmText);
    }

    public void setListener(final ConfirmDialogListener listener) {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(ConfirmDialog.this);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(ConfirmDialog.this);
            }
        });
    }

    /** Leaves one button, with that text and colour. */
    public void setButtonText(String text, int color) {
        cancel.setVisibility(View.GONE);
        confirm.setText(text);
        confirm.setTextColor(color);
    }

    /** Whether the dialog shows its close button. */
    public void setCloseable(boolean closeable) {
        close.setVisibility(closeable ? View.VISIBLE : View.GONE);
    }

    public void setButtonListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    // The preset list's names: its views are made by the constructor; the frame behind them; setListener
    public void prepare() {
    }

    public void setBackgroundResource(int resId) {
        getWindow().setBackgroundDrawableResource(resId);
    }

    public void setOnButtonClickListener(ConfirmDialogListener listener) {
        setListener(listener);
    }
}
