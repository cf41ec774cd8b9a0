package com.galsaza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.skin.StringResources;

/** QQ Music, the app the menu's QQ Music row opens: an offer to install it when it is missing. */
public class QQMusicHelper {
    public static void showInstallDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(StringResources.getString("content_QQ_Music_is_not_installed"))
                .setNegativeButton(StringResources.getString("setting_Cancel"), null)
                .setPositiveButton(StringResources.getString("setting_Confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.qqmusic")));
                    }
                }).show();
    }
}
