/*
 * Each row is a TextView from row_spinner_text holding the string at its position. The closed
 * spinner and its drop-down both bind through getView, and the drop-down adds only a background
 * colour. Colours are read at bind time, so setters affect rows bound after the call.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;

import java.util.ArrayList;

/**
 * Spinner adapter that shows plain strings; the list is given at construction and must not be
 * null.
 */
public class TextSpinnerAdapter extends BaseAdapter
{
    private ArrayList<String> _items;
    private LayoutInflater _layoutInflater;
    /**
     * Zero until set, which as an ARGB colour is fully transparent.
     */
    private int _textColor;
    private int _backgroundColor;

    public TextSpinnerAdapter(Context context, ArrayList<String> items)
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
    public String getItem(int i) {
        return _items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift when the list changes.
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
        // A recycled view is assumed to come from this layout, whose root is a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null)
        {
            textView = (TextView) _layoutInflater.inflate(R.layout.row_spinner_text, parent, false);
        }

        textView.setText(_items.get(i));
        textView.setTextColor(_textColor);

        return textView;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent)
    {
        // Only the drop-down rows get the background colour; the closed spinner keeps its layout's
        // background.
        TextView textView = (TextView) getView(i, convertView, parent);
        textView.setBackgroundColor(_backgroundColor);

        return textView;
    }
}
