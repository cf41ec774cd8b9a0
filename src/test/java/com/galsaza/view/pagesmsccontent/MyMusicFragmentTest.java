/*
 * Checks the My Music page against a speaker whose USB queue holds two tracks and an album named
 * "Road Trip" that holds one song, both set up before the main screen opens. Tests open the page
 * directly or from the slide menu, then wait for row counts that arrive over time. After that they
 * read rows from the page's MyMusicAdapter, either as MusicItem2 entries or as freshly built row
 * views. PhoneSongs answers the phone's song query with three rows, which gives the Phone row its
 * count of 3. tearDown stops the speaker that setUp started.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.adapter.MyMusicAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.model.MusicItem2;
import com.galsaza.model.MusicItemType;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.mymusic.FolderFragment;
import com.galsaza.view.pagesmsccontent.mymusic.FolderSongsFragment;
import com.galsaza.view.pagesmsccontent.mymusic.MyMusicFragment;
import com.galsaza.view.pagesmsccontent.mymusic.PlaylistsFragment;
import com.galsaza.view.pagesmsccontent.mymusic.RecentlyPlayedFragment;
import com.galsaza.view.pagesmsccontent.mymusic.local.AllSongsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInSpeaker;

/** The My Music page, opened on the main screen with the stand-in speaker, a USB disk in it, found. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicFragmentTest {
    private StandInSpeaker speaker;
    private MusicContentPagersActivity activity;
    private MyMusicFragment page;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        // The USB Disk row and the USB Disk page read this queue, so its two tracks, in this
        // order, give the count of 2 and make "U2" the second song.
        speaker.upnp.queues.put("USBDiskQueue", new ArrayList<String>(Arrays.asList(
                "<Track><URL>http://usb/1.mp3</URL><Title>U1</Title></Track>", "<Track><URL>http://usb/2.mp3</URL><Title>U2</Title></Track>")));
        MusicItem song = new MusicItem();
        song.title = "Song";
        // Adds one song to the album before the page exists, so the Road Trip row starts with 1
        // song and tests that add another see 2.
        new AlbumAction(WAApplication.instance).addItem("Road Trip", song);
        activity = Pages.mainScreenWithSpeaker();
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stop(speaker);
    }

    /**
     * Reads the adapter from the page's vlist on every call, so it follows whichever page the test
     * last stored in the page field; it fails with a NullPointerException until a page has been
     * opened.
     */
    private MyMusicAdapter rows() {
        return (MyMusicAdapter) ((ListView) page.getView().findViewById(R.id.vlist)).getAdapter();
    }

    /**
     * Returns the first row of the given type; when there is none it throws an AssertionError that
     * carries the missing type.
     */
    private MusicItem2 row(MusicItemType type) {
        for (MusicItem2 row : rows().getItems())
            if (row.type == type)
                return row;
        throw new AssertionError(type);
    }

    /** The phone's media store, holding three songs. */
    public static class PhoneSongs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Each row holds one value, so the query must ask for exactly one column, because
            // MatrixCursor.addRow rejects a row whose length differs from the column count. The
            // uri, selection and order are ignored.
            MatrixCursor songs = new MatrixCursor(columns);
            for (int id = 1; id <= 3; id++)
                songs.addRow(new Object[]{id});
            return songs;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void rowsWithTheirCountsOpenTheirPages() {
        // Registers PhoneSongs under the "media" authority before the page opens, so the page's
        // song query is answered with three rows.
        Robolectric.setupContentProvider(PhoneSongs.class, "media");
        page = Pages.open(activity, new MyMusicFragment());
        // The USB count may not be set yet when the page opens, so the test polls for it before
        // reading any row.
        Wait.until(() -> row(MusicItemType.TYPE_USB_DISK).count == 2);
        List<String> titles = new ArrayList<String>();
        for (MusicItem2 row : rows().getItems())
            if (row.visible && row.type != MusicItemType.TYPE_EMPTY)
                titles.add(row.title + " " + row.count);
        assertEquals(Arrays.asList("Phone 3", "USB Disk 2", "Road Trip 1", "My Playlists 1", "Recently Played 0"), titles);

        // The first number in each entry is a raw adapter position and counts every row the
        // adapter holds. The title list above drops invisible and TYPE_EMPTY rows, so these
        // positions (0, 1, 3, 4, 6) do not line up with the five titles.
        Object[][] opens = {{0, AllSongsFragment.class, "Phone"}, {1, FolderSongsFragment.class, "USB Disk"}, {3, FolderFragment.class, "Road Trip"},
                {4, PlaylistsFragment.class, "My Playlists"}, {6, RecentlyPlayedFragment.class, "Recently Played"}};
        for (Object[] open : opens) {
            rows().getView((Integer) open[0], null, null).performClick();
            assertEquals(open[1], Pages.shown(activity).getClass());
            assertEquals(open[2], Pages.title(Pages.shown(activity)));
            // Going back after each click must return to My Music, so every entry is tested from
            // the same starting page.
            Pages.back(Pages.shown(activity));
            assertEquals(MyMusicFragment.class, Pages.shown(activity).getClass());
        }
    }

    /** The row of My Music, opened from the slide menu, that reads that title, once it shows that size. */
    private View rowFromMenu(String title, String size) {
        // Opens a new My Music page on each call, replacing the page field, so rows() reads from
        // this page.
        page = Pages.fromMenu(activity, "My Music", MyMusicFragment.class);
        return Wait.until(() -> {
            for (int i = 0; i < rows().getCount(); i++) {
                // Builds a fresh view for each position on every poll, so the size text is read as
                // it stands at that moment. A row whose vtitle is missing is skipped by the null
                // check.
                View row = rows().getView(i, null, null);
                TextView shown = (TextView) row.findViewById(R.id.vtitle);
                if (shown != null && shown.getText().toString().equals(title)
                        && ((TextView) row.findViewById(R.id.vsize)).getText().toString().equals(size))
                    return row;
            }
            return null;
        });
    }

    @Test
    public void aPlaylistsRowShowsHowManySongsItHolds() {
        MusicItem song = new MusicItem();
        song.title = "Another";
        // Together with the song added in setUp, this makes two songs in Road Trip, which the row
        // must show as "2 Songs".
        new AlbumAction(WAApplication.instance).addItem("Road Trip", song);
        rowFromMenu("Road Trip", "2 Songs");
    }

    @Test
    public void theUsbDisksPageListsItsSongsAndATapPlaysTheDisksQueueFromThatSong() {
        rowFromMenu("USB Disk", "2 Songs").performClick();
        FolderSongsFragment songs = (FolderSongsFragment) Pages.shown(activity);
        ListView list = (ListView) songs.getView().findViewById(R.id.vlist);
        assertEquals(2, list.getCount());
        // Position 1 is the second queue track, so its title is "U2".
        assertEquals("U2", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        // After a tap on list position 1, the speaker must report index 2 of the USB queue, so the
        // index the speaker reports is one more than the list position.
        Wait.until(() -> "USBDiskQueue".equals(speaker.upnp.currentQueue) && speaker.upnp.index == 2);
    }

    @Test
    public void usbBrowseThatFailsFiveTimesShowsNoSongs() throws Exception {
        // With the speaker's UPnP side stopped, every USB browse fails, so the row must end with
        // count 0 and connected false.
        speaker.upnp.stop();
        // Taken before the page opens, so the elapsed time covers every browse try; five tries
        // with four one-second gaps between them is why at least 4000 ms must pass.
        long start = System.currentTimeMillis();
        page = Pages.open(activity, new MyMusicFragment());
        Wait.until(() -> row(MusicItemType.TYPE_USB_DISK).count == 0);
        assertFalse(row(MusicItemType.TYPE_USB_DISK).connected);
        // five tries, one second apart
        assertTrue(System.currentTimeMillis() - start >= 4000);
    }
}
