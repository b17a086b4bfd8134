/*
 * Feeds a list view with news rows, each showing an optional preview image, a title, a relative
 * time and a comment count. Images are fetched through a Volley ImageLoader that is paired with
 * the instance returned by BitmapCache.getInstance. The item list can be replaced with set or
 * extended with addItems, and both call notifyDataSetChanged so the list redraws. getView then
 * binds one row at a time, reusing inflated rows through a ViewHolder stored in the view's tag. A
 * null item list is shown as an empty list.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.objects.News;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter
{
    public static final String TAG = "NewsAdapter";

    /**
     * Backing list. It stays null until set, addItems or the two-argument constructor supplies
     * one, and getCount treats null as zero rows.
     */
    private ArrayList<News> _items;
    private LayoutInflater _layoutInflater;
    private Context _context;
    private RequestQueue _requestQueue;
    private ImageLoader _imageLoader;

    public NewsAdapter(Context context, ArrayList<News> items)
    {
        this(context);
        _items = items;
    }

    public NewsAdapter(Context context)
    {
        _context = context;
        _layoutInflater = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);

        // Each adapter builds its own Volley request queue, and the image loader pairs that queue
        // with the BitmapCache instance.
        _requestQueue = Volley.newRequestQueue(_context);
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(_context));
    }

    public void set(ArrayList<News> items)
    {
        _items = items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<News> items, boolean atTop)
    {
        // With no current list, the incoming list is adopted as is. Prepending appends the old
        // items onto the incoming list and adopts it, so the caller's list object becomes the
        // backing list. Appending extends the current list in place. Example: current [A,B] and
        // incoming [C] with atTop true gives [C,A,B].
        if (_items == null) {
            _items = items;
        } else {
            if (atTop)
            {
                items.addAll(_items);
                _items = items;
            } else {
                _items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public News getItem(int position)
    {
        // Assumes a non-null list and a position below getCount.
        return _items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Item ids are decimal strings. A null id maps to -1; otherwise Long.parseLong throws
        // NumberFormatException for text it cannot parse.
        String id = _items.get(position).getId();
        return id == null ? -1 : Long.parseLong(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A fresh row is inflated and its children are looked up once. A recycled row brings its
        // ViewHolder in its tag.
        if (convertView == null)
        {
            convertView = _layoutInflater.inflate(R.layout.row_news_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (FixedARNetworkImageView) convertView.findViewById(R.id.news_imageview);
            viewHolder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.news_details_layout);
            viewHolder.detailsBackgroundImage = (ImageView) convertView.findViewById(R.id.news_details_background_image);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.news_title);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.news_date);
            viewHolder.numCommentsTextView = (TextView) convertView.findViewById(R.id.news_num_comments);
            viewHolder.commentBubble = (ImageView) convertView.findViewById(R.id.news_comments_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        News item = getItem(position);

        // Both branches set every view they touch, because a recycled row may carry the other
        // state. With a preview, the image shows over a colored details panel. Without one, the
        // image is hidden and the background image shows behind a transparent panel.
        if (item.hasPreviewImage())
        {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageUrl(item.getPreviewImageURL(), _imageLoader);
            viewHolder.detailsLayout.setBackgroundColor(_context.getResources().getColor(R.color.news_details_background));
            viewHolder.detailsBackgroundImage.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.detailsLayout.setBackgroundColor(_context.getResources().getColor(android.R.color.transparent));
            viewHolder.detailsBackgroundImage.setVisibility(View.VISIBLE);
        }
        viewHolder.titleTextView.setText(item.getTitle());
        viewHolder.dateTextView.setText(Utilities.getTimePassedSinceTimestamp(_context, item.getTimestamp()));
        viewHolder.numCommentsTextView.setText(item.getNumComments());

        // INVISIBLE rather than GONE keeps the count and bubble taking up their space in the
        // layout for Facebook items.
        if (item.isFacebook())
        {
            viewHolder.numCommentsTextView.setVisibility(View.INVISIBLE);
            viewHolder.commentBubble.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.numCommentsTextView.setVisibility(View.VISIBLE);
            viewHolder.commentBubble.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder
    {
        public FixedARNetworkImageView imageView;
        public RelativeLayout detailsLayout;
        public ImageView detailsBackgroundImage;
        public TextView titleTextView;
        public TextView dateTextView;
        public TextView numCommentsTextView;
        public ImageView commentBubble;
    }
}
