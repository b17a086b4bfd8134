/*
 * Feeds a list view with album rows, each showing a cover image, a title and an info line. Albums
 * come in through the constructor or set(), which replaces the list and asks the list view to
 * redraw. getView inflates a row layout only when no recycled row is given and keeps its child
 * views in a ViewHolder stored as the row's tag, so rebinding a reused row skips the lookups.
 * Cover images are fetched through a Volley ImageLoader backed by the shared BitmapCache, using a
 * request queue that this adapter creates for itself.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.util.ArrayList;

public class AlbumsAdapter extends BaseAdapter {
    
    
    
    // ********************* Internal Classes *********************
    private class ViewHolder {
        /**
         * Looked up once per inflated row and reused for every later bind of that row.
         */
        public FixedARNetworkImageView albumCover;
        public TextView titleTextView;
        public TextView infoTextView;
    }
    // ********************* Member Variables *********************
    private Context _context;
    private LayoutInflater _layoutInflater;
    private ImageLoader _imageLoader;
    private RequestQueue _requestQueue;
    
    /**
     * Null when the one-argument constructor is used and set() has not been called yet; getCount
     * then reports zero rows. The field refers to the caller's list, so later changes to that list
     * show up here.
     */
    private ArrayList<Album> _items;
    
    
    
    // ********************* Initialize Component *********************
    public AlbumsAdapter(Context context, ArrayList<Album> items) {
        // Runs the one-argument constructor first so the inflater and image loader exist before
        // the items are stored.
        this(context);
        
        _items = items;
    }
    
    public AlbumsAdapter(Context context) {
        _context = context;
        
        // cache the layout inflater (used for setting item details)
        _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // create a request queue and an image loader
        _requestQueue = Volley.newRequestQueue(_context);
        // A fresh Volley queue is created for every instance of this adapter, unlike the adapters
        // below that reuse the application's queue.
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(_context));
    }
    
    
    
    // ********************* Business Logic *********************
    
    
    // ------------------- Set -------------------
    public void set(ArrayList<Album> items){
        _items = items;
        
        // Makes the attached list call getCount and getView again so the new albums appear.
        notifyDataSetChanged();
    }
    
    // ------------------- Quantity -------------------
    @Override
    public int getCount(){
        return _items == null ? 0 : _items.size();
    }
    
    @Override
    public Album getItem(int position){
        return _items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        String id = _items.get(position).getId();
        
        // The string id is parsed as a decimal long; a null id gives -1, and a non-numeric id
        // throws NumberFormatException.
        return id == null ? -1 : Long.parseLong(id);
    }
    
    
    // ------------------- Layout the Item -------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewholder;
        
        // check if we're reusing an existing view
        if(row == null) {
            // Passing false for attachToRoot lets the parent's layout params apply while leaving
            // the list to add the row itself.
            row = _layoutInflater.inflate(R.layout.row_album_item, parent, false);
            
            viewholder = new ViewHolder();
            viewholder.albumCover = (FixedARNetworkImageView)row.findViewById(R.id.albums_cover);
            viewholder.titleTextView = (TextView)row.findViewById(R.id.albums_title);
            viewholder.infoTextView = (TextView)row.findViewById(R.id.albums_info);
            
            RelativeLayout detailsLayout = (RelativeLayout)row.findViewById(R.id.albums_details_layout);
            // This background does not depend on the album, so it is set only once, when the row
            // is created.
            detailsLayout.setBackgroundColor(_context.getResources().getColor(R.color.news_details_background));
            
            row.setTag(viewholder);
        } else{
            viewholder = (ViewHolder)row.getTag();
        }
        
        // Every field below is set on each call, because a recycled row still shows the previous
        // album's values.
        Album album = getItem(position);
        
        // download the album art
        viewholder.albumCover.setImageUrl(album.getAlbumCover(), _imageLoader);
        
        // set the title
        viewholder.titleTextView.setText(album.getName());
        
        // set the info text based on if we have a release year or not
        String year = album.getReleaseYear();
        // With a release year, the format gets two arguments, the year and the track count. For
        // example, year "2010" and 12 tracks fill both slots of str_fmt_album_info. Without a
        // year, only the track count goes into str_fmt_num_songs.
        if(year != null) {
            viewholder.infoTextView.setText(String.format(_context.getResources().getString(R.string.str_fmt_album_info), album.getReleaseYear(), album.getNumTracks()));
        } else {
            viewholder.infoTextView.setText(String.format(_context.getResources().getString(R.string.str_fmt_num_songs), album.getNumTracks()));
        }
        
        return row;
    }
}
