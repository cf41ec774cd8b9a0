/*
 * Builds and shows an options dialog for one song of a list the caller hands in. setAlbumInfos
 * picks the list and the song, the set...Option calls choose which rows appear, and showDlg builds
 * the dialog from those choices. The dialog's actions then act on albumAction's favourites or on
 * the preset helper. optionDel reads the song back from the dialog that showDlg built, so it needs
 * showDlg to have run first. Small helpers fill the empty view and point a back button at goBack.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.model.PlayQueueParams;
import com.galsaza.view.pagesmsccontent.preset.PresetAlbumsHelper;

import java.util.ArrayList;
import java.util.List;

/** A music page that lists songs of the phone's store, each with a dialog of options. */
public class BaseContentFragment extends BaseMusicFragment {
    /**
     * Shared by the Favorite and Delete rows, which both act on its FAVORITES list.
     */
    protected AlbumAction albumAction = new AlbumAction(WAApplication.instance);
    protected SongOptionsDialog dlgSongOptions;

    /**
     * Starts empty, so calling showDlg before setAlbumInfos throws from get.
     */
    private List<MusicItem> albumItems = new ArrayList<MusicItem>();
    private int albumPosition;
    /**
     * All four flags start false, so only the Preset row appears unless a setter turns another row
     * on.
     */
    private boolean delOption;
    private boolean favoriteOption;
    private boolean singerOption;
    private boolean albumOption;

    /** The songs the options dialog acts on, and the one it is opened for. */
    public void setAlbumInfos(List<MusicItem> items, int position) {
        albumItems = items;
        albumPosition = position;
    }

    public void setDelOption(boolean show) {
        delOption = show;
    }

    /**
     * No setter here clears this flag, so once it is on the Favorite row stays for this page.
     */
    public void setFavoriteOption() {
        favoriteOption = true;
    }

    public void setSingerOption(boolean show) {
        singerOption = show;
    }

    public void setAlbumOption(boolean show) {
        albumOption = show;
    }

    /** Opens the options of the song chosen by setAlbumInfos. */
    public void showDlg(View anchor) {
        // Kept final so that each row's action uses the song chosen when the dialog opened, even
        // if setAlbumInfos runs again later.
        final MusicItem song = albumItems.get(albumPosition);
        dlgSongOptions = new SongOptionsDialog(getActivity(), albumItems, albumPosition);
        // Rows appear in the order they are added. For example, with the singer and delete options
        // on, the rows are the artist, Preset and Delete.
        if (singerOption)
            dlgSongOptions.addInfo(song.artist);
        if (albumOption)
            dlgSongOptions.addInfo(song.album);
        if (favoriteOption)
            dlgSongOptions.addOption(R.drawable.sourcemanage_favourite_001_an, "song_option_Favorite", new Runnable() {
                @Override
                public void run() {
                    albumAction.addItem(AlbumAction.FAVORITES, song);
                }
            });
        dlgSongOptions.addOption(R.drawable.icon_option_preset, "song_option_Preset", new Runnable() {
            @Override
            public void run() {
                // Hands the preset helper a queue of this one song, titled with the song's title
                // and given an empty album URL.
                PlayQueueParams params = new PlayQueueParams();
                params.context = getActivity();
                params.albumTitle = song.title;
                params.sourceName = song.getSource();
                params.albumUrl = "";
                params.items = new ArrayList<MusicItem>();
                params.items.add(song);
                doPresetAlbums(params);
            }
        });
        if (delOption)
            dlgSongOptions.addOption(R.drawable.icon_option_delete, "song_option_Delete", new Runnable() {
                @Override
                public void run() {
                    optionDel();
                }
            });
        dlgSongOptions.show();
    }

    /** Deletes the chosen song from the favourites. */
    public void optionDel() {
        // Takes the song from the dialog's own list and index, not from albumItems, so it matches
        // the dialog that was opened.
        albumAction.removeItem(AlbumAction.FAVORITES, dlgSongOptions.items.get(dlgSongOptions.selected));
    }

    public void doPresetAlbums(PlayQueueParams params) {
        new PresetAlbumsHelper().doPresetAlbums(params);
    }

    /** Writes the text of the page's empty view. */
    public void setEmptyText(View root, String text) {
        // The null check lets layouts without this view call it without effect.
        TextView view = (TextView) root.findViewById(R.id.emtpy_textview);
        if (view != null)
            view.setText(text);
    }

    public void bindSlotsForBackView(Button back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
