/*
 * Wraps an AlertDialog with a Confirm button and a Cancel button that share one click handler; the
 * listener and the confirm colour can be set at any point before the user clicks.
 */
package com.galsaza.view.devicehome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.skin.StringResources;

/** A message with confirm and cancel buttons, the confirm one in its own colour. */
public class TipsDialog {
    public interface TipsDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    private final AlertDialog dialog;
    private int confirmColor;
    /**
     * The click handler reads this field when a click happens; while it is null, clicks only close
     * the dialog.
     */
    private TipsDialogListener listener;

    public TipsDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Only the positive button counts as confirm; any other button reports cancel.
                if (listener != null && which == DialogInterface.BUTTON_POSITIVE)
                    listener.onConfirm(dialog);
                else if (listener != null)
                    listener.onCancel(dialog);
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringResources.getString("setting_Confirm"), click);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringResources.getString("setting_Cancel"), click);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setConfirmColor(int color) {
        confirmColor = color;
    }

    public void setListener(TipsDialogListener listener) {
        this.listener = listener;
    }

    /**
     * AlertDialog creates its buttons during show(), so the confirm colour can only be applied
     * after the dialog is shown.
     */
    public void show() {
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(confirmColor);
    }
}
