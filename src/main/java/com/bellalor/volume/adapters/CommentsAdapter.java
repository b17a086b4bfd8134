/*
 * Displays comment rows with an avatar, the author's name, the time since posting, the text and a
 * locale. Comments arrive through the constructor or set(), which replace the list, or through
 * addItems, which prepends or appends a batch; each of these last three calls
 * notifyDataSetChanged. Avatars load through a Volley ImageLoader built on the application's
 * shared request queue and the shared BitmapCache. Rows are inflated once and reused through a
 * ViewHolder tag.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.objects.Comment;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {
    
    
    
    // ********************* Internal Classes *********************
    private class ViewHolder {
        /**
         * The avatar and the four text views, cached so findViewById runs only at inflation.
         */
        public FixedARNetworkImageView imageView;
        public TextView nameTextView;
        public TextView timeTextView;
        public TextView commentTextView;
        public TextView localeTextView;
    }
    // ********************* Member Variables *********************
    private Context _context;
    private LayoutInflater _layoutInflater;
    private ImageLoader _imageLoader;
    private RequestQueue _requestQueue;
    
    /**
     * Null until items are supplied; getCount treats null as zero rows.
     */
    private ArrayList<Comment> _items;
    
    /**
     * Applied only when a row is inflated, so it must be set before the list creates its rows.
     * Recycled rows keep the color they were created with.
     */
    private int _textColor;
    
    
    
    // ********************* Initialize Component *********************
    public CommentsAdapter(Context context, ArrayList<Comment> items){
        this(context);
        
        _items = items;
    }
    
    public CommentsAdapter(Context context) {
        _context = context;
        
        // cache the layout inflater (used for setting item details)
        _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // reuse the app's request queue and create an image loader
        _requestQueue = VolumeApplication.getRequestQueue();
        // The loader shares the application's queue, so its requests run alongside the app's other
        // Volley traffic.
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(_context));
    }
    
    
    
    // ********************* Business Logic *********************
    
    
    // ------------------- Set -------------------
    public void set(ArrayList<Comment> items) {
        _items = items;
        
        notifyDataSetChanged();
    }


	public void setTextColor(int textColor){
		_textColor = textColor;
	}

	
	// ------------------- Add -------------------
	public void addItems(ArrayList<Comment> items, boolean addFirst){
		if(_items == null){
			// With no list yet, the caller's list is adopted as the backing list itself.
			_items = items;
		} else if(addFirst){
			// Prepending works by appending the current items onto the caller's list, which
			// changes that list and makes it the new backing list. For example, current [c3, c4]
			// with items [c1, c2] gives [c1, c2, c3, c4].
			items.addAll(_items);
			_items = items;
		} else {
			// Appending adds to the current backing list in place, and that list may be one a
			// caller passed in earlier.
			_items.addAll(items);
		}
	
		notifyDataSetChanged();
	}
    
    
    // ------------------- Quantity -------------------
    @Override
    public int getCount(){
        return _items == null ? 0 : _items.size();
    }
    
    @Override
    public Comment getItem(int position){
        return _items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        String id = _items.get(position).getId();
        
        // Same conversion as the other adapters: a null id gives -1, and a non-numeric id throws
        // NumberFormatException.
        return id == null ? -1 : Long.parseLong(id);
    }
    
    
    // ------------------- Layout the Item -------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewholder;
        
        // check if we're reusing an existing view
        if(row == null) {
            // Inflated without attaching, because the list view adds the row itself.
            row = _layoutInflater.inflate(R.layout.row_comment_item, parent, false);
            
            viewholder = new ViewHolder();
            viewholder.imageView = (FixedARNetworkImageView)row.findViewById(R.id.comment_avatar);
            viewholder.nameTextView = (TextView)row.findViewById(R.id.comment_name);
            viewholder.timeTextView = (TextView)row.findViewById(R.id.comment_time);
            viewholder.commentTextView = (TextView)row.findViewById(R.id.comment_contents);
            viewholder.localeTextView = (TextView)row.findViewById(R.id.comment_locale);
            
            // All four text colors are set only on new rows, so _textColor must already hold its
            // final value by then.
            viewholder.nameTextView.setTextColor(_textColor);
            viewholder.timeTextView.setTextColor(_textColor);
            viewholder.commentTextView.setTextColor(_textColor);
            viewholder.localeTextView.setTextColor(_textColor);
            
            row.setTag(viewholder);
        } else{
            viewholder = (ViewHolder)row.getTag();
        }
        
        Comment comment = getItem(position);
        
        // download the avatar
        viewholder.imageView.setImageUrl(comment.getImageUrl(), _imageLoader);
        
        // set the view contents
        viewholder.nameTextView.setText(comment.getName());
        // longValue() unboxes the timestamp, so a comment with a null timestamp throws
        // NullPointerException here. The value is turned into a relative-time string for the
        // current context.
        viewholder.timeTextView.setText(Utilities.getTimePassedSinceTimestamp(_context, comment.getTimestamp().longValue()));
        viewholder.commentTextView.setText(comment.getComment());
        viewholder.localeTextView.setText(comment.getLocale());
        
        return row;
    }
}
