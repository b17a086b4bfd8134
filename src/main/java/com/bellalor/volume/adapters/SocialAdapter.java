/*
 * Supplies the rows of a list of Social items (tweets), inflating and recycling a tweet row layout
 * and loading avatar and preview images through a Volley ImageLoader backed by BitmapCache. Colors
 * and the slide touch listener are applied only when a row view is first inflated, so their
 * setters must run before the list first asks for views. Each tappable child view is tagged with
 * its row position and wired back to this adapter, which passes clicks, long clicks and link
 * clicks on to the registered listener sets. The open position, set through setOpenPosition,
 * blocks link clicks on that row.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.interfaces.OnLinkClickListener;
import com.bellalor.volume.interfaces.ViewClickListener;
import com.bellalor.volume.interfaces.ViewLongClickListener;
import com.bellalor.volume.objects.Social;
import com.bellalor.volume.widgets.LinkClickableTextView;
import com.bellalor.volume.widgets.SlidingItemSocialListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
* Drives social lists (tweets)
*
* */
public class SocialAdapter extends BaseAdapter implements View.OnClickListener, OnLinkClickListener, View.OnLongClickListener {

    private Context _context;
    /**
     * May stay null until items are supplied; getCount then reports zero rows.
     */
    private ArrayList<Social> _items;
    private LayoutInflater _layoutInflater;
    private Set<ViewClickListener> _viewClickListeners;
    private Set<ViewLongClickListener> _viewLongClickListeners;
    private Set<OnLinkClickListener> _linkClickListeners;
    private int _textColor;
    private int _linkColor;
    private int _backgroundColor;
    private View.OnTouchListener _slideTouchListener;
    private RequestQueue _requestQueue;
    private ImageLoader _imageLoader;
    private int _openMargin;
    /**
     * Row position currently slid open, or SlidingItemSocialListView.NO_OPEN_POSITION when none
     * is.
     */
    private int _openPosition;

    /**
     * The given list is kept, not copied, so later changes to it show up in the adapter after the
     * next notifyDataSetChanged.
     */
    public SocialAdapter(Context context, ArrayList<Social> items) {
        this(context);
        _items = items;
    }

    public SocialAdapter(Context context) {
        _context = context;
        _layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Images share the application-wide request queue, and the loader caches bitmaps in the
        // BitmapCache singleton for this context.
        _requestQueue = VolumeApplication.getRequestQueue();
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(_context));
        // Sets, so adding the same listener twice still notifies it only once per event.
        _viewClickListeners = new HashSet<ViewClickListener>();
        _viewLongClickListeners = new HashSet<ViewLongClickListener>();
        _linkClickListeners = new HashSet<OnLinkClickListener>();
        // NO_OPEN_POSITION means no row is slid open; onLinkClick compares positions against this value.
        _openPosition = SlidingItemSocialListView.NO_OPEN_POSITION;
    }

    /**
     * Attached only to the tweet layout of rows inflated after this call; recycled rows keep
     * whatever listener they got at inflation.
     */
    public void setSlideOnTouchListener(View.OnTouchListener l) {
        _slideTouchListener = l;
    }

    public void addViewClickListener(ViewClickListener l) {
        _viewClickListeners.add(l);
    }

    public void addViewLongClickListener(ViewLongClickListener l) {
        _viewLongClickListeners.add(l);
    }

    public void addLinkClickListener(OnLinkClickListener l) {
        _linkClickListeners.add(l);
    }

    /**
     * Adds a page of items either above or below the current ones and redraws the list.
     */
    public void addItems(ArrayList<Social> items, boolean at_top) {
        if (_items == null) {
            _items = items;
        } else {
            if (at_top) { // new tweet added
                // Prepends by appending the current items onto the caller's list and adopting that
                // list, so the caller's list is changed in place: passing [c] with current [a, b]
                // leaves [c, a, b].
                items.addAll(_items);
                _items = items;
            } else {
                // Appends onto the current list, which may be a list an earlier caller passed in.
                _items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; null is allowed and shows an empty list.
     */
    public void set(ArrayList<Social> items) {
        _items = items;
        notifyDataSetChanged();
    }

    /**
     * Text, link and background colors only reach rows inflated afterward.
     */
    public void setTextColor(int i) {
        _textColor = i;
    }

    public void setLinkColor(int i) {
        _linkColor = i;
    }

    public void setBackgroundColor(int i) {
        _backgroundColor = i;
    }

    public void setOpenPosition(int i) {
        _openPosition = i;
    }

    public int getOpenPosition() {
        return _openPosition;
    }

    public void setOpenMargin(int i) {
        _openMargin = i;
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public Social getItem(int i) {
        // Throws if the list is null or i is out of range.
        return _items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The value returned is always the row position itself.
        Long ret = new Long(i);
        try {
            Long.parseLong(_items.get(i).getIdString());
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row view is built once: its child views are looked up into a holder kept in the
        // row's tag, and colors, icon tints and the slide touch listener are set only here, not on
        // reuse.
        if (view == null) {
            view = _layoutInflater.inflate(R.layout.row_social_item, viewGroup, false);

            holder = new ViewHolder();
            holder.imageView = (NetworkImageView) view.findViewById(R.id.social_avatar);
            holder.handleTextView = (TextView) view.findViewById(R.id.social_twitter_handle);
            holder.timeTextView = (TextView) view.findViewById(R.id.social_tweet_time);
            holder.contentsTextView = (LinkClickableTextView) view.findViewById(R.id.social_tweet_contents);
            holder.replyButton = (ImageView) view.findViewById(R.id.social_reply_button);
            holder.retweetButton = (ImageView) view.findViewById(R.id.social_retweet_button);
            holder.rootTweetLayout =  (RelativeLayout) view.findViewById(R.id.social_tweet_root_layout);
            holder.tweetImageView = (NetworkImageView) view.findViewById(R.id.social_tweet_image);

            holder.handleTextView.setTextColor(_textColor);
            holder.timeTextView.setTextColor(_textColor);
            holder.contentsTextView.setTextColor(_textColor);
            holder.contentsTextView.setLinkTextColor(_linkColor);

            RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.social_tweet_root_layout);
            rootLayout.setOnTouchListener(_slideTouchListener);
            rootLayout.setBackgroundColor(_backgroundColor);
            // Tints the reply and retweet icons with the text color; SRC_ATOP keeps the icon shape
            // and replaces its color.
            Drawable d = holder.replyButton.getDrawable();
            d.setColorFilter(_textColor, PorterDuff.Mode.SRC_ATOP);
            holder.replyButton.setImageDrawable(d);
            d = holder.retweetButton.getDrawable();
            d.setColorFilter(_textColor, PorterDuff.Mode.SRC_ATOP);
            holder.retweetButton.setImageDrawable(d);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Social social = getItem(i);

        String src = social.getProfileImageUrl();
        // The literal text "null", in any case, counts as no URL.
        if (src != null && !src.equalsIgnoreCase("null")) {
            holder.imageView.setImageUrl(src, _imageLoader);
        }

        String tweetSrc = social.getPreviewImageUrl();
        if (tweetSrc != null && !tweetSrc.equalsIgnoreCase("null")) {
            // A zero height would make the aspect ratio undefined, so such previews are hidden
            // instead of sized.
            if (social.getPreviewImageHeight() == 0) {
                holder.tweetImageView.setVisibility(View.GONE);
            } else {
                // Height is the available width divided by width/height; e.g. screen 1080, avatar
                // 160 and padding 16 give 1080-160-48 = 872, and a 600x300 image (ratio 2) gets a
                // height of 436.
                double proportion = (double)social.getPreviewImageWidth()/social.getPreviewImageHeight();
                int esimatedWidth = VolumeApplication.getScreenWidth();
                esimatedWidth -= (int) _context.getResources().getDimension(R.dimen.social_avatar_width);
                int previewHeight = (int) ((esimatedWidth - (int)(_context.getResources().getDimension(R.dimen.default_padding) * 3)) / proportion);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.tweetImageView.getLayoutParams();
                lp.height = previewHeight;
                holder.tweetImageView.setLayoutParams(lp);

                holder.tweetImageView.setImageUrl(tweetSrc, _imageLoader);
                holder.tweetImageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tweetImageView.setVisibility(View.GONE);
        }

        holder.handleTextView.setText(social.getFromUser());
        // Shown as time elapsed since the item's creation time in milliseconds, not as a date.
        holder.timeTextView.setText(Utilities.getTimePassed(_context, social.getCreatedAtMillis()));
        holder.contentsTextView.setClickableText(social.getText());

        // in case it was slided back earlier
        holder.rootTweetLayout.clearAnimation();
        // A recycled row may have been slid open or left mid-animation, so its animation is
        // cleared and its left margin reset to show it closed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.rootTweetLayout.getLayoutParams();
        lp.leftMargin = 0;
        holder.rootTweetLayout.setLayoutParams(lp);
        // Keeps the tweet layout drawn above its sibling views in the row.
        holder.rootTweetLayout.bringToFront();

        // The avatar takes both clicks and long clicks; the whole tweet layout takes long clicks.
        // Each view's tag is reset to this row's position, since recycled views carry the old one.
        initViewClick(holder.imageView, i);
        initLongViewClick(holder.imageView, i);
        initLongViewClick(holder.rootTweetLayout, i);
        initViewClick(holder.replyButton, i);
        initViewClick(holder.retweetButton, i);
        initLinkClick(holder.contentsTextView, i);
        return view;
    }

    /**
     * Caches the child views of one row so reuse skips findViewById.
     */
    private class ViewHolder {
        public NetworkImageView imageView;
        public TextView handleTextView;
        public TextView timeTextView;
        public LinkClickableTextView contentsTextView;
        public ImageView replyButton;
        public ImageView retweetButton;
        public RelativeLayout rootTweetLayout;
        public NetworkImageView tweetImageView;
    }

    /**
     * The tag written here is what onClick reads back as the position.
     */
    private void initViewClick(View tempView, int i) {
        tempView.setOnClickListener(this);
        tempView.setTag(Integer.valueOf(i));
    }

    private void initLongViewClick(View tempView, int i) {
        tempView.setOnLongClickListener(this);
        tempView.setTag(Integer.valueOf(i));
    }

    private void initLinkClick(LinkClickableTextView tempView, int i) {
        tempView.setOnLinkClickListener(this);
        tempView.setTag(Integer.valueOf(i));
    }

    @Override
    public void onClick(View view) {
        // Listeners get the view id, telling avatar, reply and retweet apart, plus the row
        // position from the tag.
        for (ViewClickListener l : _viewClickListeners) {
            l.onViewClick(view.getId(), ((Integer)view.getTag()).intValue());
        }
    }

    @Override
    public void onLinkClick(int position, String link) {
        // Link taps on the row that is slid open are dropped; other rows pass the tap to every
        // link listener.
        if (position != _openPosition) {
            for (OnLinkClickListener l : _linkClickListeners) {
                l.onLinkClick(position, link);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        for (ViewLongClickListener l : _viewLongClickListeners) {
            l.onViewLongClick(view, ((Integer)view.getTag()).intValue(), view.getId());
        }
        // Returning true marks the long click handled, so no ordinary click follows it.
        return true;
    }
}
