/*
 * Supplies the rows of a video list, each showing an optional network thumbnail, the title and the
 * time passed since the video's timestamp. The list is replaced by set or grown by addItems, and
 * both call notifyDataSetChanged so the attached list view redraws. Rows are recycled through a
 * ViewHolder stored as the row's tag, so the view lookups and the aspect ratio setup run only when
 * a row is first inflated.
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
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.objects.Video;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.util.ArrayList;

public class VideosAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _layoutInflater;

    /**
     * Null until a list is passed in; getCount reports 0 for null, but getItem, getItemId and
     * getView index it directly, so they must not run while it is null.
     */
    private ArrayList<Video> _items;

    private RequestQueue _requestQueue;
    private ImageLoader _imageLoader;

    public VideosAdapter(Context context, ArrayList<Video> items) {
        this(context);

        _items = items;
    }

    public VideosAdapter(Context context) {
        super();

        _context = context;

        _layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All adapter instances share one request queue, and the bitmap cache behind the
        // loader is the shared singleton.
        _requestQueue = VolumeApplication.getRequestQueue();
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(_context));
    }

    /**
     * Adopts the given list itself rather than a copy of it, so later changes the caller makes to
     * that list show up here; passing null empties the adapter.
     */
    public void set(ArrayList<Video> items) {
        this._items = items;

        notifyDataSetChanged();
    }

    /**
     * With addToFront the current items are appended to the passed list, which then becomes the
     * backing list: current [c, d] plus passed [a, b] gives [a, b, c, d], and the caller's list is
     * changed. Otherwise the passed items are appended to the current list. With no current list
     * the passed list is adopted whichever way the flag points.
     */
    public void addItems(ArrayList<Video> items, boolean addToFront) {
        if (_items == null) {
            this._items = items;
        } else {
            if (addToFront) {
                items.addAll(_items);
                this._items = items;
            }
            else {
                this._items.addAll(items);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public Video getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        String id = _items.get(position).getId();

        // Ids are parsed as decimal numbers, so "42" gives 42; a null id gives -1, and a
        // non-numeric id makes parseLong throw NumberFormatException.
        return id == null ? -1l : Long.parseLong(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Passing parent with false gives the row layout params from the list without
            // attaching it, which the list does itself.
            convertView = _layoutInflater.inflate(R.layout.row_video_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (FixedARNetworkImageView)convertView.findViewById(R.id.videos_imageview);
            // Setup that is the same for every row is done only here, on first inflation, not on
            // each bind.
            viewHolder.imageView.setAspectRatio(Constants.VIDEOS_IMAGE_ASPECT_RATIO);
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.videos_title);
            viewHolder.dateTextView = (TextView)convertView.findViewById(R.id.videos_date);

            RelativeLayout detailsLayout = (RelativeLayout)convertView.findViewById(R.id.videos_details_layout);
            detailsLayout.setBackgroundColor(_context.getResources().getColor(R.color.news_details_background));

            // The holder rides on the recycled view's tag so later binds skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Video video = getItem(position);

        // A recycled row may have been hidden for an earlier video, so VISIBLE is set again before
        // loading; a null URL hides the image entirely.
        if (video.getImageUrl() != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageUrl(video.getImageUrl(), _imageLoader);
        }
        else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        viewHolder.titleTextView.setText(video.getTitle());

        // The date text is relative to the current time and is computed at bind time, so it
        // refreshes only when the row is bound again.
        viewHolder.dateTextView.setText(Utilities.getTimePassedSinceTimestamp(_context, video.getTimestamp()));

        return convertView;
    }

    private class ViewHolder {
        public FixedARNetworkImageView imageView;
        public TextView titleTextView;
        public TextView dateTextView;
    }
}
