/*
 * Supplies spinner rows that show each purchase offer region's shipping region name in a single
 * TextView from row_spinner_text. getView serves the closed spinner and getDropDownView serves the
 * open list. Both reuse inflated rows via a ViewHolder in the view tag and apply the color from
 * setTextColor on every bind, and drop-down rows also take the color from setBackgroundColor.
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
import com.bellalor.volume.objects.PurchaseOfferRegion;

import java.util.ArrayList;

public class ShippingRegionAdapter extends BaseAdapter
{
    /**
     * Must be non-null, because getCount calls size on it without a check.
     */
    private ArrayList<PurchaseOfferRegion> _items;
    private LayoutInflater _layoutInflater;
    /**
     * Both colors default to 0 until their setters run. They are read on each bind, so changes
     * reach recycled rows the next time those rows are drawn.
     */
    private int _textColor;
    private int _backgroundColor;

    public ShippingRegionAdapter(Context context, ArrayList<PurchaseOfferRegion> items)
    {
        _items = items;
        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return _items.size();
    }

    @Override
    public PurchaseOfferRegion getItem(int i) {
        return _items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    public void setTextColor(int color) {
        _textColor = color;
    }

    public void setBackgroundColor(int color) {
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
            // The inflated root is the TextView itself, so this cast holds only while
            // row_spinner_text has a TextView as its root.
            viewHolder.nameTextView = (TextView) convertView;
            viewHolder.nameTextView.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTextView.setText(_items.get(i).getShippingRegionName());
        viewHolder.nameTextView.setTextColor(_textColor);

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
            viewHolder.nameTextView = (TextView) convertView;
            // The skin's primary font color set at inflate is overwritten by _textColor on each
            // bind below.
            viewHolder.nameTextView.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTextView.setText(_items.get(i).getShippingRegionName());
        viewHolder.nameTextView.setTextColor(_textColor);
        viewHolder.nameTextView.setBackgroundColor(_backgroundColor);

        return convertView;
    }

    private class ViewHolder
    {
        public TextView nameTextView;
    }
}
