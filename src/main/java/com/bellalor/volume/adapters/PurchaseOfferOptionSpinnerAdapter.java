/*
 * Supplies the rows of a spinner that lists purchase offer options by name, each row being a
 * single TextView from row_spinner_text. getView draws the closed spinner and getDropDownView
 * draws the open list. Both recycle rows through a ViewHolder and apply the color set by
 * setTextColor, and only the drop-down rows also get the background color. The subgroup flag is
 * stored so callers can read it back and does not change rendering.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.PurchaseOfferOption;

import java.util.ArrayList;

public class PurchaseOfferOptionSpinnerAdapter extends BaseAdapter
{
    /**
     * Sentinel meaning no size was set, in which case getView and getDropDownView leave the
     * layout's own text size.
     */
    private static final float DEFAULT_TEXT_SIZE = -1f;
    /**
     * Must be non-null, because getCount calls size on it directly.
     */
    private ArrayList<PurchaseOfferOption> _items;
    private LayoutInflater _layoutInflater;
    private boolean _isSubgroup;
    private int _textColor;
    private int _backgroundColor;
    private float _textSize;

    public PurchaseOfferOptionSpinnerAdapter(Context context, ArrayList<PurchaseOfferOption> items, boolean isSubgroup)
    {
        _items = items;
        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _isSubgroup = isSubgroup;
        _textSize = DEFAULT_TEXT_SIZE;
    }

    public boolean isSubgroupOptions()
    {
        return _isSubgroup;
    }

    @Override
    public int getCount()
    {
        return _items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return _items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id.
        return i;
    }

    public void setTextColor(int color)
    {
        _textColor = color;
    }

    /**
     * Read only when a row is inflated, so it affects only rows created after the call.
     */
    public void setTextSize(float size)
    {
        _textSize = size;
    }

    public void setBackgroundColor(int color)
    {
        _backgroundColor = color;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = _layoutInflater.inflate(R.layout.row_spinner_text, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView;
            // Size is fixed here at inflate time. The skin font color set next is replaced by
            // _textColor on every bind below.
            if (_textSize != DEFAULT_TEXT_SIZE)
                viewHolder.titleTextView.setTextSize(_textSize);
            viewHolder.titleTextView.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(_items.get(i).getName());
        viewHolder.titleTextView.setTextColor(_textColor);

        return convertView;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = _layoutInflater.inflate(R.layout.row_spinner_text, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView;
            if (_textSize != DEFAULT_TEXT_SIZE)
                viewHolder.titleTextView.setTextSize(_textSize);
            viewHolder.titleTextView.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(_items.get(i).getName());
        viewHolder.titleTextView.setTextColor(_textColor);
        // Only drop-down rows get the background color. It is set on each rebind, so recycled rows
        // follow the current value.
        viewHolder.titleTextView.setBackgroundColor(_backgroundColor);

        return convertView;
    }

    private class ViewHolder
    {
        public TextView titleTextView;
    }
}
