/*
 * Keeps at most one confirm dialog, held in a static field. show closes any earlier dialog, builds
 * a ConfirmDialog, and passes its buttons on to the caller's listener without the Dialog argument.
 */
package com.galsaza.view.pagesmsccontent.common.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.galsaza.view.devicehome.ConfirmDialog;

/** One question at a time with a Cancel and a Confirm button, shown and closed by static calls. */
public class CommonDialog {
    private static ConfirmDialog dialog;

    public static void show(Activity activity, String title, String message, String cancelText, String confirmText,
                            final ConfirmDialog.Listener listener) {
        // Without this call, the earlier dialog would stay on screen after its reference was
        // overwritten.
        dismiss();
        dialog = new ConfirmDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setButtonTexts(cancelText, confirmText);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(Dialog d) {
                listener.onConfirm();
            }

            @Override
            public void onCancel(Dialog d) {
                listener.onCancel();
            }
        });
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
        // The field is cleared even when nothing was open, so dismiss can be called any number of
        // times.
        dialog = null;
    }
}
