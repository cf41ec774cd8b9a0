package com.galsaza.view.pagesmsccontent.qqfm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInQqfm;
import standin.StandInSpeaker;

/** The QQ FM pages, opened on the main screen as the menu opens them, against the stand-in QQ FM server and speaker. */
@RunWith(RobolectricTestRunner.class)
public class QqfmPagesTest {
    private StandInSpeaker speaker;
    private StandInQqfm qqfm;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        qqfm = new StandInQqfm();
        System.setProperty("qqfm.base.url", qqfm.start());
        activity = Pages.mainScreenWithSpeaker();
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stop(speaker);
        qqfm.stop();
        // Cleared so later tests don't send requests to a stopped server.
        System.clearProperty("qqfm.base.url");
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.vlist);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header rows, so a header never counts as a row; each row view is cast
        // to TextView.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++)
            names.add(((android.widget.TextView) adapter.getView(i, null, list)).getText().toString());
        return names;
    }

    /** Taps the row, waits for the page it opens to list something, and gives that page. */
    private QqfmBaseFragment tap(QqfmBaseFragment page, int row) {
        // Clicks with a null view; the row index serves as both position and id.
        list(page.getView()).performItemClick(null, row, row);
        final QqfmBaseFragment next = (QqfmBaseFragment) Pages.shown(activity);
        // A page counts as loaded only once it lists more rows than its headers.
        Wait.until(() -> list(next.getView()).getAdapter().getCount() > list(next.getView()).getHeaderViewsCount());
        return next;
    }

    private AlbumShowFragment morningNews() {
        QqfmBaseFragment categories = Pages.open(activity, new QQFMMainFragment());
        Wait.until(() -> categories.getView() != null && list(categories.getView()).getCount() > 0);
        // Row 0 of the categories, then row 0 of its albums, which the tests below show is Morning
        // News.
        return (AlbumShowFragment) tap(tap(categories, 0), 0);
    }

    /** Drags the list from its end upwards, as a finger does. */
    private static void pullUp(AlbumShowFragment page) {
        ListView list = list(page.getView());
        // The list is first scrolled to its last row, since the drag pulls up from the end.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View box = page.getView().findViewById(R.id.refresh_view);
        // Down at y 400, move to 250, up at 100: a 300-pixel upward drag over 20 ms of event time.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void categoriesFromTheServiceOpenTheirAlbumsUnderTheirName() {
        QqfmBaseFragment categories = Pages.open(activity, new QQFMMainFragment());
        Wait.until(() -> list(categories.getView()).getCount() == 2);
        assertEquals("QQ FM", Pages.title(categories));
        assertEquals(Arrays.asList("News", "Stories"), rows(list(categories.getView())));

        // Row 1 is Stories, and its album page takes the category name in capitals as its title.
        QqfmBaseFragment albums = tap(categories, 1);
        assertTrue(albums instanceof AlbumListFragment);
        assertEquals("STORIES", Pages.title(albums));
        assertEquals(Arrays.asList("Bedtime Stories", "Lost Tapes"), rows(list(albums.getView())));
    }

    @Test
    public void albumsOpenTheirShowsAndBackReturnsThroughThePages() {
        AlbumShowFragment shows = morningNews();
        assertEquals("MORNING NEWS", Pages.title(shows));
        // The first load gives 30 shows.
        assertEquals(30, rows(list(shows.getView())).size());
        assertEquals("Morning News 1", rows(list(shows.getView())).get(0));

        Pages.back(shows);
        assertEquals("NEWS", Pages.title(Pages.shown(activity)));
        Pages.back(Pages.shown(activity));
        assertEquals("QQ FM", Pages.title(Pages.shown(activity)));
        Pages.back(Pages.shown(activity));
        // The last Back leaves no QQ FM page shown.
        assertNull(Pages.shown(activity));
    }

    @Test
    public void pullUpLoadsTheNextPageLeavingOutShowsThatCannotPlay() {
        AlbumShowFragment shows = morningNews();
        pullUp(shows);
        // 31, not 60: the second page adds only the one show that can play.
        Wait.until(() -> shows.adapter.getCount() == 31);
        assertEquals("Morning News 31", shows.adapter.getItems().get(30).title);
    }

    @Test
    public void rowPlaysTheAlbumOnTheSpeakerFromThatShow() {
        AlbumShowFragment shows = morningNews();
        // Row 4 is the fifth show, so the speaker's queue index is 5 and queue item 4 points at
        // 5.mp3.
        shows.adapter.getView(4, null, list(shows.getView())).performClick();

        Wait.until(() -> "Morning News".equals(speaker.upnp.currentQueue) && speaker.upnp.index == 5);
        assertEquals(30, speaker.upnp.queues.get("Morning News").size());
        assertTrue(speaker.upnp.queues.get("Morning News").get(4).contains("/audio/101/5.mp3"));
        // The speaker keeps the search URL the queue was built from, the same one buildShowUrl
        // gives for "101", 0 and 30.
        assertEquals(QqfmApi.buildShowUrl("101", 0, 30), speaker.upnp.searchUrls.get("Morning News"));
    }

    @Test
    public void headerPlaysTheAlbumThenPausesAndPlaysIt() {
        AlbumShowFragment shows = morningNews();
        // The first click plays the album from its first show; the next two toggle pause and then
        // play.
        shows.playButton.performClick();
        Wait.until(() -> "Morning News".equals(speaker.upnp.currentQueue) && speaker.upnp.index == 1);
        Wait.until(() -> "PLAYING".equals(WAApplication.app.deviceItem.playStatus.getState()));

        shows.playButton.performClick();
        Wait.until(() -> "pause".equals(speaker.playState));
        shows.playButton.performClick();
        Wait.until(() -> "play".equals(speaker.playState));
    }

    @Test
    public void presetButtonPresetsTheAlbumOnTheSpeaker() {
        AlbumShowFragment shows = morningNews();
        shows.presetButton.performClick();

        // The preset name starts with the album title and an underscore; its suffix isn't checked.
        String preset = Wait.until(() -> speaker.presets.isEmpty() ? null : speaker.presets.get(0));
        assertTrue(preset.startsWith("Morning News_"));
        assertEquals(30, speaker.upnp.queues.get(preset).size());
        assertEquals(QqfmApi.buildShowUrl("101", 0, 30), speaker.upnp.searchUrls.get(preset));
    }

    @Test
    public void failingServiceHidesTheLoadingKeepsWhatWasLoadedAndTheNextPullUpAsksForTheSamePage() {
        QqfmBaseFragment categories = Pages.fromMenu(activity, "QQ FM", QQFMMainFragment.class);
        Wait.until(() -> list(categories.getView()).getCount() > 0);
        QqfmBaseFragment albums = tap(categories, 0);
        // The server goes down before the album opens, so its first load fails.
        qqfm.down = true;
        list(albums.getView()).performItemClick(null, 0, 0);
        AlbumShowFragment shows = (AlbumShowFragment) Pages.shown(activity);
        // The loading dialog closes after the failure, and the page shows its empty view with play
        // disabled.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, shows.emptyView.getVisibility());
        assertEquals("No results", shows.emptyView.getText().toString());
        assertFalse(shows.playButton.isEnabled());

        qqfm.down = false;
        pullUp(shows);
        Wait.until(() -> shows.adapter.getCount() == 30);
        assertEquals(View.GONE, shows.emptyView.getVisibility());
        assertTrue(shows.playButton.isEnabled() && shows.presetButton.isEnabled());

        qqfm.down = true;
        // A failed pull-up shows the loading dialog, then leaves the 30 loaded rows as they were.
        pullUp(shows);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30, shows.adapter.getCount());

        qqfm.down = false;
        // This pull-up brings show 31, so the page that failed was asked for again rather than
        // skipped.
        pullUp(shows);
        Wait.until(() -> shows.adapter.getCount() == 31);
        assertEquals("Morning News 31", shows.adapter.getItems().get(30).title);
    }
}
