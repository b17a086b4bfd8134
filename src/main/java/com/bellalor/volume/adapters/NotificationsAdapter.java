/*
 * Feeds a list view with notification rows made of a type icon, title, content and relative time.
 * Items come from the constructor or from set, which triggers a redraw. setTextColor supplies one
 * color that is used for the three text views and also as a tint for the icon. Rows are recycled
 * through a ViewHolder kept in the view tag.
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
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.objects.Notification;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter
{
    private ArrayList<Notification> _items;
    private LayoutInflater _layoutInflater;
    private Context _context;

    /**
     * Color int, 0 until setTextColor runs. Text views take it only when a row is inflated, while
     * the icon tint reads it on every bind, so setTextColor has to be called before the list first
     * draws for the text to use it.
     */
    private int _textColor;

    public NotificationsAdapter(Context context, ArrayList<Notification> items)
    {
        this(context);
        _items = items;
    }

    public NotificationsAdapter(Context context)
    {
        _context = context;
        _layoutInflater = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
    }

    public void set(ArrayList<Notification> items)
    {
        _items = items;
        notifyDataSetChanged();
    }

    public void setTextColor(int color)
    {
        _textColor = color;
    }

    @Override
    public int getCount()
    {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public Notification getItem(int position)
    {
        return _items.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = _layoutInflater.inflate(R.layout.row_notification_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.notification_icon);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.notification_title);
            viewHolder.contentsTextView = (TextView) convertView.findViewById(R.id.notification_content);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.notification_time);

            // Text color is applied once per inflated row, not on rebinds.
            viewHolder.titleTextView.setTextColor(_textColor);
            viewHolder.timeTextView.setTextColor(_textColor);
            viewHolder.contentsTextView.setTextColor(_textColor);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Notification item = getItem(position);

        Drawable iconDrawable = null;
        // Maps the notification type to its icon. A type outside these four leaves iconDrawable
        // null, and the image view then keeps whatever drawable it already had.
        switch (item.getType())
        {
            case VIDEO:
                iconDrawable = _context.getResources().getDrawable(R.drawable.notification_videos);
                break;

            case SONG:
                iconDrawable = _context.getResources().getDrawable(R.drawable.notification_songs);
                break;

            case NEWS:
                iconDrawable = _context.getResources().getDrawable(R.drawable.notification_news);
                break;

            case EVENT:
                iconDrawable = _context.getResources().getDrawable(R.drawable.notification_event_calendar);
                break;
        }

        if (iconDrawable != null)
        {
            // SRC_ATOP paints _textColor over the icon's opaque pixels and keeps its transparent
            // areas, so the icon takes the same color as the text.
            iconDrawable.setColorFilter(_textColor, PorterDuff.Mode.SRC_ATOP);
            viewHolder.imageView.setImageDrawable(iconDrawable);
        }

        viewHolder.titleTextView.setText(item.getTitle());
        viewHolder.contentsTextView.setText(item.getContent());
        viewHolder.timeTextView.setText(Utilities.getTimePassedSinceTimestamp(_context, item.getTimestamp()));

        return convertView;
    }

    private class ViewHolder
    {
        public ImageView imageView;
        public TextView titleTextView;
        public TextView contentsTextView;
        public TextView timeTextView;
    }
}
