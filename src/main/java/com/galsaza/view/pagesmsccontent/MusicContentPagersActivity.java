package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.galsaza.GGMM.R;

/** The main screen: the slide menu of music sources and the content frame R.id.vfrag. */
public class MusicContentPagersActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
        // The current speaker's settings popup
        findViewById(R.id.vdevice).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (com.galsaza.app.WAApplication.instance.currentDevice != null)
                    new com.galsaza.view.devicehome.DeviceHomeMenu(MusicContentPagersActivity.this,
                            com.galsaza.app.WAApplication.instance.currentDevice).showMenu(v);
            }
        });
        // the slide menu in its frame, open while no page is shown
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.vmenu, new MenuContentFragment()).commit();
        showMenu(true);
    }

    /** Opens or closes the slide menu at once. */
    public void showMenu(boolean show) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.vdrawer);
        if (show)
            drawer.openDrawer(GravityCompat.START, false);
        else
            drawer.closeDrawer(GravityCompat.START, false);
    }

    public void closeMenu() {
        showMenu(false);
    }

    /** Whether the user went to the setup wizard from the menu's no-internet hint. */
    public boolean fromDeviceAdd;

    public void setFromDeviceAdd(boolean fromDeviceAdd) {
        this.fromDeviceAdd = fromDeviceAdd;
    }

    /** Whether a page has started something playing on the speaker. */
    public boolean playStarted;

    public void onStartPlay(boolean started) {
        playStarted = started;
    }

    /** Closes the page in the content frame. */
    public void closeContent(boolean animate) {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.vfrag);
        if (page != null)
            getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
    }

    // Showing the content and going back, under the names the Alexa pages call

    /**
     * Shows the content frame (the callers pass true): closes the slide menu at once, and ends the
     * pages stacked over the first page in the frame (the end of the Alexa flow); a page the menu
     * has just opened is the only one there, and stays.
     */
    public void showContent(boolean show) {
        endPages(1);
        showMenu(false);
    }

    /** Back to the main screen as it starts: no page, the slide menu open. */
    public void showHome(boolean show) {
        FragmentHelper.clearBackStack(this);
        endPages(0);
        showMenu(true);
    }

    /** Removes the pages in the content frame but the first ones, as many as kept. */
    private void endPages(int kept) {
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : getSupportFragmentManager().getFragments())
            if (page.getId() == R.id.vfrag && kept-- <= 0)
                transaction.remove(page);
        transaction.commitAllowingStateLoss();
    }

    public void showDashboard(boolean show) {
        showContent(show);
    }

    /** Back to the page under this one, or, for the first page, back to the main screen. */
    public void navigateBack(boolean animate) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            FragmentHelper.popFragmentBackStack(this);
        else
            closeContent(animate);
    }

    public void navigateBackFromSetup(boolean animate) {
        navigateBack(animate);
    }

    public void closePage(boolean animate) {
        closeContent(animate);
    }
}
