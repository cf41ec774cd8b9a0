package com.galsaza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen with the speaker found, and its pages opened as the slide menu opens them. */
public final class Pages {

    /** The main screen, the location permission its menu asks for already granted, with the speaker found. */
    public static MusicContentPagersActivity mainScreenWithSpeaker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MusicContentPagersActivity activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        Wait.until(() -> WAApplication.instance.currentDevice != null && WAApplication.instance.currentDevice.status != null
                && DeviceManager.upnpDevice(WAApplication.instance.currentDevice) != null);
        return activity;
    }

    public static <T extends Fragment> T open(MusicContentPagersActivity activity, T page) {
        FragmentHelper.replaceFragment(activity, R.id.vfrag, page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Opens the slide menu, taps the row that reads that title, and gives the page of that type it opens. */
    public static <T extends Fragment> T fromMenu(MusicContentPagersActivity activity, String row, Class<T> type) {
        activity.showMenu(true);
        ListView menu = (ListView) activity.findViewById(R.id.vmenu).findViewById(R.id.vlist);
        int at = Wait.until(() -> {
            for (int i = 0; i < menu.getCount(); i++) {
                TextView title = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.vtitle);
                if (title != null && row.equals(title.getText().toString()))
                    return i;
            }
            return null;
        });
        menu.performItemClick(null, at, at);
        return Wait.until(() -> type.isInstance(shown(activity)) ? type.cast(shown(activity)) : null);
    }

    /** The page in the content frame. */
    public static Fragment shown(MusicContentPagersActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    public static String title(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.vtitle)).getText().toString();
    }

    public static void back(Fragment page) {
        page.getView().findViewById(R.id.vback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
