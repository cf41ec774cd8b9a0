/*
 * Reuses the confirm dialog's layout with its close button hidden, maps the cancel and OK buttons
 * to left and right, and forwards their clicks to a listener that can be set at any time; clicks
 * made while no listener is set do nothing.
 */
package com.galsaza.view.devicehome;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.GGMM.R;

/** A question with two answers (left, right), as the setup pages ask it; uses ConfirmDialog's layout. */
public class CustomDialog extends Dialog {

    public interface DialogListener {
        void onLeftClick();

        void onRightClick();
    }

    public TextView titleView;
    private TextView messageView;
    private Button leftButton, rightButton;
    /**
     * The click handlers read this field when a button is clicked, so a listener set after
     * construction or after show() still hears the clicks.
     */
    private DialogListener listener;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        leftButton = (Button) findViewById(R.id.confirm_cancel);
        rightButton = (Button) findViewById(R.id.confirm_ok);
        findViewById(R.id.confirm_close).setVisibility(View.GONE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLeftClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRightClick();
            }
        });
    }

    /**
     * A String argument selects this overload over Dialog's setTitle(CharSequence), so the text
     * goes into the layout's title view rather than the window title.
     */
    public void setTitle(String title) { titleView.setText(title); }
    public void setMessage(String message) { messageView.setText(message); }
    public void setLeftText(String text) { leftButton.setText(text); }
    public void setRightText(String text) { rightButton.setText(text); }

    /**
     * Hiding both buttons leaves only the title and message, and with the close button already
     * gone, nothing in the layout closes the dialog.
     */
    public void setButtonsVisible(boolean show) {
        leftButton.setVisibility(show ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setListener(DialogListener listener) { this.listener = listener; }
}
