/*
 * Binds a list of playlists to editable rows, each showing the playlist name, a song count with a
 * singular or plural label, an edit icon and a delete icon. getView reuses recycled rows through a
 * view holder, applies theme colors, and wires both icons to one OnEditActionListener. That
 * listener gets the clicked position together with the whole backing list, so the caller decides
 * how to change the list and refresh.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.model.PlaylistItem;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.List;

public class MusicEditAdapter extends BaseAdapter
{
    Context context;
    List<PlaylistItem> items;
    ListView listView;
    
    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show after the
     * next rebind.
     */
    public MusicEditAdapter(Context c,List<PlaylistItem> i,ListView lv)
    {
        context = c;
        items = i;
        listView = lv;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position rather than the PlaylistItem; callers get the item through
        // getItems().get(position).
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        EditViewHolder vh = null;
        // A new row inflates the layout once and caches its four child views in the tag; a
        // recycled row reads them back from the tag.
        if(convertView==null)
        {
            vh = new EditViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_edit_music, null);
            
            vh.deleteIcon = (ImageView) convertView.findViewById(R.id.vdel);
            vh.title = (TextView) convertView.findViewById(R.id.vtitle);
            vh.songCount = (TextView) convertView.findViewById(R.id.vsongs);
            vh.editIcon = (ImageView) convertView.findViewById(R.id.vedit);
            
            convertView.setTag(vh);
        }else
        {
            vh = (EditViewHolder) convertView.getTag();
        }
        
        // The large-text branch also sets pixel text sizes from dimension resources; both branches
        // set the title color.
        if(DeviceFlags.largeTextStyle)
        {
            vh.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
            vh.songCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_15));
            vh.title.setTextColor(ThemeColors.textColor);
           
        }else
        {
            vh.title.setTextColor(ThemeColors.textColor);
        }
        
        PlaylistItem piObject = items.get(position);
        
        vh.title.setText(piObject.name);
        // Counts of 0 and 1 use the singular label and larger counts use the plural, so 0 gives
        // "0" plus the "mymusic__Song" text and 2 gives "2" plus the "mymusic__Songs" text.
        if(piObject.songCount<=1)
        {
            vh.songCount.setText(piObject.songCount+StringResources.getString("mymusic__Song"));
        }else
        {
            vh.songCount.setText(piObject.songCount+StringResources.getString("mymusic__Songs"));
        }
        
        // A fresh wrapped drawable is tinted on each bind, using textColor and highlightColor as
        // the two states of the color list.
        Drawable d = StringResources.wrapDrawable(context.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_bg));
        d = StringResources.tintDrawable(d,StringResources.createColorStateList(ThemeColors.textColor,ThemeColors.highlightColor));
        vh.editIcon.setBackground(d);
        vh.editIcon.setVisibility(View.VISIBLE);
        
        vh.deleteIcon.setImageResource(R.drawable.select_icon_mymusic_del);
        // The click handler captures this bind's position and reads the listener field when
        // clicked, so a listener set after rows are bound still gets clicks.
        vh.deleteIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(listener!=null)
                {
                    listener.onDelete(position,items);
                }
            }});
        
        vh.editIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(listener!=null)
                {
                    listener.onEdit(position,items);
                }
            }});
        
        return convertView;
    }

    /**
     * Stays null until setListener is called; clicks are ignored while it is null.
     */
    OnEditActionListener listener;
    
    public void setListener(OnEditActionListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Both callbacks get the row index and the adapter's own list instance.
     */
    public interface OnEditActionListener
    {
        public void onDelete(int index,List<PlaylistItem> items);
        public void onEdit(int index,List<PlaylistItem> items);
    }
    
    class EditViewHolder
    {
        public ImageView deleteIcon;
        public TextView title;
        public TextView songCount;
        public ImageView editIcon;
    }

    public List<PlaylistItem> getItems()
    {
        return items;
    }
}
