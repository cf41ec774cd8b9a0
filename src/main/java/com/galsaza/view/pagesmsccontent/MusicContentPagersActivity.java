package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsaza.GGMM.R;

/** The main screen: the slide menu of music sources and the content frame R.id.vfrag. */
public class MusicContentPagersActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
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
}
