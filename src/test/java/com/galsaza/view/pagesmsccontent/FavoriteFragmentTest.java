/*
 * Tests the Favourites page against the speaker from StandIns.speakerOnWifi() and an AlbumAction
 * store that setUp seeds with the songs "One" and "Two", in that order. Each test opens a new
 * FavoriteFragment on the main screen and reaches the song rows through the AlbumAdapter that sits
 * under the list's header. It then checks what the page changed in the store, in the speaker's
 * UPnP queues and presets, or in the play state. tearDown stops the speaker after every test.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.adapter.AlbumAdapter;
import com.galsaza.adapter.SongOptionAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.favorite.FavoriteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInSpeaker;

/** The Favourites page, opened on the main screen with the stand-in speaker found. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    /**
     * Started in setUp and stopped in tearDown; tests read its upnp queues, presets and playState
     * to see what the page sent.
     */
    private StandInSpeaker speaker;
    /**
     * Tests write favourites through this object and read them back, so a deletion is checked in
     * the stored list and not only in the page's adapter.
     */
    private AlbumAction store;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        store = new AlbumAction(WAApplication.instance);
        // The seeding order fixes the row order: row 0 is "One", row 1 is "Two", and a full
        // favourites queue holds two entries.
        store.addItem(AlbumAction.FAVORITES, song("One", "Web"));
        store.addItem(AlbumAction.FAVORITES, song("Two", "Web"));
        // The store is filled before any test opens the page, so the page starts with both songs
        // listed.
        activity = Pages.mainScreenWithSpeaker();
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stop(speaker);
    }

    private static MusicItem song(String title, String source) {
        MusicItem song = new MusicItem();
        song.title = title;
        song.artist = "Band";
        song.trackId = "id-" + title;
        song.playUri = "http://music/" + title + ".mp3";
        song.source = source;
        return song;
    }

    /**
     * The ListView's own adapter is a HeaderViewListAdapter, where position 0 is the header. The
     * wrapped AlbumAdapter counts songs only, so its position 0 is the first song.
     */
    private static AlbumAdapter adapter(FavoriteFragment page) {
        return (AlbumAdapter) ((HeaderViewListAdapter) ((ListView) page.getView().findViewById(R.id.vlist)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Keeps the songs' order, so the result can be compared with Arrays.asList of the expected
     * titles.
     */
    private static List<String> titles(List<MusicItem> songs) {
        List<String> titles = new ArrayList<String>();
        for (MusicItem song : songs)
            titles.add(song.title);
        return titles;
    }

    @Test
    public void listsTheStoreAndDeletesFromTheOptionsDialog() {
        FavoriteFragment page = Pages.open(activity, new FavoriteFragment());
        AlbumAdapter rows = adapter(page);
        assertEquals(Arrays.asList("One", "Two"), titles(rows.getItems()));

        // Clicking row 0 ("One") opens its options dialog; the dialog's ListView is found in the
        // latest dialog's decor view.
        rows.getView(0, null, null).performClick();
        ListView options = Pages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        SongOptionAdapter optionRows = (SongOptionAdapter) options.getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < optionRows.getCount(); i++)
            labels.add(optionRows.getItems().get(i).title);
        // The labels come from the SongOptionAdapter's items: the artist, an empty label, then the
        // three actions.
        assertEquals(Arrays.asList("Band", "", "Add to Favorites", "Preset", "Delete"), labels);
        // The index of "Delete" is looked up rather than fixed, so the click still hits that row
        // if the label order changes.
        options.performItemClick(null, labels.indexOf("Delete"), 0);

        // The adapter and the store must both drop "One", which shows the deletion reached the
        // store.
        assertEquals(Arrays.asList("Two"), titles(rows.getItems()));
        assertEquals(Arrays.asList("Two"), titles(store.getItems(AlbumAction.FAVORITES)));
    }

    @Test
    public void longPressPlaysAllFavouritesFromThatRow() {
        FavoriteFragment page = Pages.open(activity, new FavoriteFragment());
        // Long-pressing the second song ("Two") should queue all the favourites and start at that
        // row.
        adapter(page).getView(1, null, null).performLongClick();

        // An index of 2 means play starts at the second entry, matching the pressed row.
        Wait.until(() -> speaker.upnp.currentQueue.startsWith("MyFavouriteQueue") && speaker.upnp.index == 2);
        // The queue holds both favourites, not only the pressed song.
        assertEquals(2, speaker.upnp.queues.get(speaker.upnp.currentQueue).size());
        Wait.until(() -> "Two".equals(WAApplication.instance.currentDevice.playInfo.currentItem.title));
    }

    @Test
    public void headerPlaysTheFavouritesThenPausesAndPlaysTheCurrentOne() {
        FavoriteFragment page = Pages.open(activity, new FavoriteFragment());
        // Position 0 of the unwrapped adapter is the header row, which holds the play button
        // vplay.
        View play = ((ListView) page.getView().findViewById(R.id.vlist)).getAdapter().getView(0, null, null).findViewById(R.id.vplay);

        play.performClick();
        // Index 1 means play starts from the first favourite.
        Wait.until(() -> speaker.upnp.currentQueue.startsWith("MyFavouriteQueue") && speaker.upnp.index == 1);
        Wait.until(() -> "PLAYING".equals(WAApplication.instance.currentDevice.playInfo.getStatus()));
        // Each click depends on the state the previous Wait reached: the second click pauses the
        // playing queue and the third resumes it.
        play.performClick();
        Wait.until(() -> "pause".equals(speaker.playState));
        play.performClick();
        Wait.until(() -> "play".equals(speaker.playState));
    }

    @Test
    public void presetSendsOnlyTheFavouritesTheSpeakerCanReach() {
        // A third favourite whose source is SourceNames.localMusic.
        store.addItem(AlbumAction.FAVORITES, song("Phone song", org.teleal.cling.support.playqueue.callback.source.SourceNames.localMusic));
        FavoriteFragment page = Pages.open(activity, new FavoriteFragment());
        ((ListView) page.getView().findViewById(R.id.vlist)).getAdapter().getView(0, null, null).findViewById(R.id.vpreset).performClick();

        Wait.until(() -> speaker.presets.contains("Favorites"));
        // Two entries out of three favourites means the localMusic song is left out of the
        // "Favorites" preset.
        assertEquals(2, speaker.upnp.queues.get("Favorites").size());
    }

    /** An empty store shows the empty text; favourites added later show in the list on reload, with or without a speaker. */
    @Test
    public void emptyStoreShowsTheEmptyTextAndBackClosesThePage() {
        // Removes every favourite so the page opens on an empty store.
        for (MusicItem song : store.getItems(AlbumAction.FAVORITES))
            store.removeItem(AlbumAction.FAVORITES, song);
        FavoriteFragment page = Pages.open(activity, new FavoriteFragment());
        TextView empty = (TextView) page.getView().findViewById(R.id.id_lable_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favorites yet", empty.getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.vlist).getVisibility());

        // Adds a song and clears the current device before reloadAdapter, so the list must show
        // with no speaker selected.
        store.addItem(AlbumAction.FAVORITES, song("Three", "Web"));
        WAApplication.instance.currentDevice = null;
        page.reloadAdapter();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.vlist).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // Going back from the only page leaves nothing shown.
        Pages.back(page);
        assertNull(Pages.shown(activity));
    }
}
