/*
 * Lists text actions, each with an indicator image: a circled checkmark when the action's status
 * is true, and an empty circle otherwise. Labels and statuses are two parallel lists matched by
 * position. setIndicatorStatuses swaps only the statuses and triggers a redraw, leaving the labels
 * in place. Rows are inflated once and reused through a ViewHolder tag.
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
import com.bellalor.volume.managers.SkinManager;

import java.util.ArrayList;

public class CampaignInfoAdapter extends BaseAdapter {
    
    
    
    // ********************* Internal Classes *********************
    private class ViewHolder {
        /**
         * The indicator image and the action label, cached when a row is first inflated.
         */
        public ImageView indicatorView;
        public TextView titleTextView;
    }
    // ********************* Member Variables *********************
    private Context _context;
    private LayoutInflater _layoutInflater;
    
    private ArrayList<String> _items;
    /**
     * Read by position in getView, so it must be non-null and at least as long as _items. A null
     * element throws when it is unboxed.
     */
    private ArrayList<Boolean> _indicatorStatuses;
    
    
    
    // ********************* Initialize Component *********************
    public CampaignInfoAdapter(Context context, ArrayList<String> items, ArrayList<Boolean> indicatorStatuses) {
        // Sets up the inflater first, then stores both parallel lists.
        this(context);
        
        _items = items;
        _indicatorStatuses = indicatorStatuses;
    }
    
    public CampaignInfoAdapter(Context context) {
        _context = context;
        
        // cache the layout inflater (used for setting item details)
        _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    
    
    // ********************* Business Logic *********************
    
    
    // ------------------- Set -------------------
    public void setIndicatorStatuses(ArrayList<Boolean> indicatorStatuses){
        // The new list must still line up with the current labels, one status per label, in the
        // same order.
        _indicatorStatuses = indicatorStatuses;
        
        notifyDataSetChanged();
    }
    
    
    // ------------------- Quantity -------------------
    @Override
    public int getCount(){
        // The row count depends only on the labels; the status list is never counted.
        return _items == null ? 0 : _items.size();
    }
    
    @Override
    public String getItem(int position){
        return _items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Items have no ids of their own, so the position serves as the id.
        return position;
    }
    
    
    // ------------------- Layout the Item -------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewholder;
        
        // check if we're reusing an existing view
        if(row == null) {
            // The row is inflated without attaching it to the parent; the list adds it.
            row = _layoutInflater.inflate(R.layout.row_campaign_info_action, parent, false);
            
            viewholder = new ViewHolder();
            viewholder.indicatorView = (ImageView)row.findViewById(R.id.row_campaign_info_checkmark);
            viewholder.titleTextView = (TextView)row.findViewById(R.id.row_campaign_info_action);
            
            row.setTag(viewholder);
        } else {
            viewholder = (ViewHolder)row.getTag();
        }
        
        // get current skin
        SkinManager.getInstance();
        
        // layout the item
        String action = getItem(position);
        viewholder.titleTextView.setText(action);
        // The indicator drawable is set on every bind, so a recycled row switches cleanly between
        // checked and unchecked.
        if(_indicatorStatuses.get(position)) {
            viewholder.indicatorView.setImageDrawable(_context.getResources().getDrawable(R.drawable.checkmark_in_circle));
        } else {
            viewholder.indicatorView.setImageDrawable(_context.getResources().getDrawable(R.drawable.circle));
        }
        
        return row;
    }
}
