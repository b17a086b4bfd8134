/*
 * Lists shipping regions for a purchase choice, each row showing the region's flag drawable and
 * country name. The name is drawn in a color set by setTextColor. Regions are supplied once
 * through the constructor. Rows are inflated once and reused through a ViewHolder tag.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.objects.PurchaseOfferRegion;

import java.util.ArrayList;

public class ChooseCountryAdapter extends BaseAdapter {
    
    
    
    // ********************* Internal Classes *********************
    private class ViewHolder {
        /**
         * The name and flag views, cached per inflated row.
         */
        public TextView nameTextView;
        public ImageView flagIcon;
    }
    // ********************* Member Variables *********************
    private Context _context;
    private LayoutInflater _layoutInflater;
    
    /**
     * Null when the one-argument constructor is used, and then getCount returns 0.
     */
    private ArrayList<PurchaseOfferRegion> _items;
    
    /**
     * Stays 0, which is a fully transparent ARGB color, until setTextColor is called.
     */
    private int _textColor;
    
    
    
    // ********************* Initialize Component *********************
    public ChooseCountryAdapter(Context context, ArrayList<PurchaseOfferRegion> items) {
        this(context);
        
        _items = items;
    }
    
    public ChooseCountryAdapter(Context context){
        _context = context;
        
        // cache the layout inflater (used for setting item details)
        _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    
    
    // ********************* Business Logic *********************
    
    
    // ------------------- Set -------------------
    public void setTextColor(int textColor){
        // Does not call notifyDataSetChanged, so rows already on screen keep the old color until
        // they are bound again.
        _textColor = textColor;
    }
    
    
    // ------------------- Quantity -------------------
    @Override
    public int getCount(){
        return _items == null ? 0 : _items.size();
    }
    
    @Override
    public PurchaseOfferRegion getItem(int position){
        return _items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Uses the region's own id as the row id, widened to long.
        return _items.get(position).getId();
    }
    
    
    // ------------------- Layout the Item -------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewholder;
        
        // check if we're reusing an existing view
        if(row == null) {
            row = _layoutInflater.inflate(R.layout.row_country_choice_item, parent, false);
            
            viewholder = new ViewHolder();
            viewholder.flagIcon = (ImageView)row.findViewById(R.id.country_item_flag);
            viewholder.nameTextView = (TextView)row.findViewById(R.id.country_item_name);
            
            row.setTag(viewholder);
        } else{
            viewholder = (ViewHolder)row.getTag();
        }
        
        PurchaseOfferRegion country = getItem(position);
        // The region supplies a drawable resource id; an id that is not a valid resource makes
        // getDrawable throw Resources.NotFoundException.
        viewholder.flagIcon.setImageDrawable(_context.getResources().getDrawable(country.getShippingFlagDrawableId()));
        viewholder.nameTextView.setText(country.getShippingCountryName());
        // The color is applied on every bind rather than at inflation, so a color change reaches
        // recycled rows the next time they are bound.
        viewholder.nameTextView.setTextColor(_textColor);
        
        return row;
    }
}
