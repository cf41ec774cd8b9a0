package com.galsaza.view.pagesmsccontent;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsaza.GGMM.R;
import com.galsaza.adapter.SongOptionAdapter;
import com.galsaza.model.MusicItem;
import com.galsaza.model.SongOptionItem;
import com.skin.StringResources;

import java.util.ArrayList;
import java.util.List;

/** The options of one song of a list: rows that tell of the song, and rows that act on it. */
public class SongOptionsDialog extends Dialog {
    /** The list the song is in, and the song's place in it. */
    public List<MusicItem> items;
    public int selected;

    private final List<SongOptionItem> rows = new ArrayList<SongOptionItem>();
    private final List<Runnable> actions = new ArrayList<Runnable>();

    public SongOptionsDialog(Context context, List<MusicItem> items, int selected) {
        super(context);
        this.items = items;
        this.selected = selected;
    }

    /** A row that only tells, such as the song's singer. */
    public void addInfo(String text) {
        SongOptionItem row = new SongOptionItem(R.drawable.icon_option_info, text);
        row.enabled = false;
        rows.add(row);
        actions.add(null);
    }

    public void addOption(int iconRes, String titleKey, Runnable action) {
        rows.add(new SongOptionItem(iconRes, StringResources.getString(titleKey)));
        actions.add(action);
    }

    @Override
    public void show() {
        ListView list = new ListView(getContext());
        SongOptionAdapter adapter = new SongOptionAdapter(getContext());
        adapter.setItems(rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actions.get(position) != null) {
                    dismiss();
                    actions.get(position).run();
                }
            }
        });
        setContentView(list);
        super.show();
    }
}
