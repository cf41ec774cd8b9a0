/*
 * Tests navigation through the iHeartRadio pages: home, category lists, categories and station
 * lists. setUp starts StandInIHeartRadio and points the "iheartradio.base.url" property at the
 * address its start() returns. It then stores a signed-in iHeartRadio account on the speaker and
 * opens the home page from the slide menu; tearDown undoes these steps. Tests move between pages
 * with tap, which waits for a row title, clicks that row and returns whatever page is then shown.
 * They check each page's title, rows and back behaviour, and the queue and preset that playing a
 * station leaves on the speaker.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioCategoryFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioHomeFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioListFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioMainFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioStationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInIHeartRadio;
import standin.StandInSpeaker;

/** The iHeartRadio pages, from their home page as the slide menu opens it for a signed-in speaker, against the stand-in speaker and iHeartRadio server. */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioPagesTest {
    private StandInSpeaker speaker;
    private StandInIHeartRadio radio;
    private MusicContentPagersActivity activity;
    /**
     * tap compares against this instance to choose how to click, so it must stay the page opened
     * in setUp.
     */
    private IHeartRadioHomeFragment home;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        radio = new StandInIHeartRadio();
        // The property is set before any page is opened.
        System.setProperty("iheartradio.base.url", radio.start());
        // The account JSON carries the name "ann" and session "s1", the same form
        // MenuContentFragmentTest stores to make a service count as signed in.
        speaker.accounts.put("iHeartRadio", "{\"msg\":\"Auto_Define\",\"name\":\"ann\",\"sessionId\":\"s1\"}");
        activity = Pages.mainScreenWithSpeaker();
        home = Pages.fromMenu(activity, "iHeartRadio", IHeartRadioHomeFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        // Steps run in reverse order of setUp, and the property is cleared so the next test starts
        // without it.
        radio.stop();
        System.clearProperty("iheartradio.base.url");
        StandIns.stop(speaker);
    }

    /**
     * Every iHeartRadio page shows its rows in the ListView with id vlist.
     */
    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.vlist);
    }

    /**
     * Builds each row's view and reads its vtitle text, so the test compares what the user would
     * see. An adapter with no rows gives an empty list.
     */
    private static List<String> rows(Fragment page) {
        ListAdapter adapter = list(page).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.vtitle)).getText().toString());
        return rows;
    }

    /** Taps the row of that text (the home page's rows take the tap themselves), and gives the page it opens. */
    private Fragment tap(Fragment page, String row) {
        // Waits for the row because tap is often called right after a page opens, before its rows
        // are filled.
        Wait.until(() -> rows(page).contains(row));
        int at = rows(page).indexOf(row);
        ListView list = list(page);
        // Home rows handle a click on the row view; the other pages react to the ListView's item
        // click, given the row index as both position and id.
        if (page == home)
            list.getAdapter().getView(at, null, list).performClick();
        else
            list.performItemClick(null, at, at);
        // The result is whatever the activity shows after the click, which can be the same page
        // when nothing opens.
        return Pages.shown(activity);
    }

    /**
     * The station must be the first row, because the preset button is read from row 0.
     */
    private void playsAndPresetsTheFirstStation(Fragment page, String station, String stream) {
        tap(page, station);
        // Playing a station queues it on the speaker under "iHeartRadio" and starts at index 1;
        // its first entry must contain the stream path.
        Wait.until(() -> "iHeartRadio".equals(speaker.upnp.currentQueue) && speaker.upnp.index == 1);
        assertTrue(speaker.upnp.queues.get("iHeartRadio").get(0).contains(stream));
        assertTrue(activity.playStarted);

        // The preset is saved under the station's name, with a queue whose first entry holds the
        // same stream.
        list(page).getAdapter().getView(0, null, list(page)).findViewById(R.id.vpreset).performClick();
        Wait.until(() -> speaker.presets.contains(station));
        assertTrue(speaker.upnp.queues.get(station).get(0).contains(stream));
    }

    @Test
    public void homeRowsOpenTheStationsOrTheListOfTheirCategory() {
        // Page titles are the row or service name in capitals, e.g. the row "Country" gives the
        // title "COUNTRY".
        assertEquals("IHEARTRADIO", Pages.title(home));
        assertEquals(Arrays.asList("Pop", "Country", "Genres"), rows(home));

        Fragment stations = tap(home, "Country");
        assertTrue(stations instanceof IHeartRadioMainFragment);
        assertEquals("COUNTRY", Pages.title(stations));
        Wait.until(() -> rows(stations).equals(Arrays.asList("Country 95")));
        Pages.back(stations);
        // Back returns to the same home instance, not a new one.
        assertSame(home, Pages.shown(activity));

        Fragment list = tap(home, "Genres");
        assertTrue(list instanceof IHeartRadioListFragment);
        assertEquals("GENRES", Pages.title(list));
        // Two backs, from the list and then from home, leave nothing shown.
        Pages.back(list);
        Pages.back(home);
        assertNull(Pages.shown(activity));
    }

    @Test
    public void listEntryOpensTheCategoriesBehindItsUrl() {
        Fragment list = tap(home, "Genres");
        Wait.until(() -> rows(list).equals(Arrays.asList("Music", "Talk")));

        // "Talk" is a list entry, and it opens a category page titled "TALK" listing "News".
        Fragment categories = tap(list, "Talk");
        assertTrue(categories instanceof IHeartRadioCategoryFragment);
        assertEquals("TALK", Pages.title(categories));
        Wait.until(() -> rows(categories).equals(Arrays.asList("News")));
    }

    @Test
    public void categoryOpensItsStationsWhichPlayAndPresetOnTheSpeaker() {
        // Taps are chained through Genres, then Music, then Rock to reach a station list.
        Fragment categories = tap(tap(home, "Genres"), "Music");
        Fragment stations = tap(categories, "Rock");
        assertTrue(stations instanceof IHeartRadioStationFragment);
        assertEquals("ROCK", Pages.title(stations));

        playsAndPresetsTheFirstStation(stations, "Classic Rock 98", "/stream/rock98");
        Pages.back(stations);
        // Back from the station list returns to the same category page instance.
        assertSame(categories, Pages.shown(activity));
    }

    @Test
    public void homeStationListPlaysAndPresetsOnTheSpeaker() {
        Fragment stations = tap(home, "Pop");
        Wait.until(() -> rows(stations).equals(Arrays.asList("Hits 101", "Top 40 Now")));
        playsAndPresetsTheFirstStation(stations, "Hits 101", "/stream/hits101");
    }

    @Test
    public void aFailingServiceShowsTheFailToastAndThePageStays() {
        // The server is set to fail before the tap, so the list page's load fails.
        radio.down = true;
        Fragment list = tap(home, "Genres");
        Wait.until(() -> "Could not load from iHeartRadio".equals(ShadowToast.getTextOfLatestToast()));
        // The failing page stays shown with an empty adapter, and no other page is opened.
        assertSame(list, Pages.shown(activity));
        assertEquals(0, list(list).getAdapter().getCount());
    }
}
