/*
 * Binds concert event rows: day, month, a "city, province" line, the venue, and an optional
 * distance. Text and indicator colors are set before any rows are created, then applied once when
 * each row is inflated. The event list comes through the constructor or set(), which redraws. A
 * row's distance line is hidden when the event has no distance.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.objects.Event;

import java.util.ArrayList;

public class EventsAdapter extends BaseAdapter {
    
    
    
    // ********************* Internal Classes *********************
    private class ViewHolder {
        /**
         * The five text views, cached per inflated row.
         */
        public TextView eventDay;
        public TextView eventCity;
        public TextView eventMonth;
        public TextView eventVenue;
		public TextView distance;
    }
    // ********************* Member Variables *********************
    private Context _context;
    private LayoutInflater _layoutInflater;
    
    private ArrayList<Event> _items;
    
    /**
     * Both colors are read only when a row is first inflated, so setTextColor and
     * setIndicatorColor must be called before the list creates rows.
     */
    private int _textColor;
    private int _indicatorColor;
    
    
    
    // ********************* Initialize Component *********************
    public EventsAdapter(Context context, ArrayList<Event> items){
        this(context);
        
        _items = items;
    }
    
    public EventsAdapter(Context context) {
        _context = context;
        
        // cache the layout inflater (used for setting item details)
        _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    
    
    // ********************* Business Logic *********************
    
    
    // ------------------- Set -------------------
    public void setTextColor(int textColor){
        _textColor = textColor;
    }
    
    public void setIndicatorColor(int indicatorColor){
        _indicatorColor = indicatorColor;
    }
    
    public void set(ArrayList<Event> items){
        _items = items;
        
        notifyDataSetChanged();
    }
    
    
    // ------------------- Quantity -------------------
    @Override
    public int getCount(){
        return _items == null ? 0 : _items.size();
    }
    
    @Override
    public Event getItem(int position){
        // A position at or past the count returns null instead of throwing; a negative position
        // still throws from the ArrayList.
        return position >= getCount() ? null : _items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        String id = _items.get(position).getId();
        
        // The event id string is parsed to a long; null gives -1, and a non-numeric id throws
        // NumberFormatException.
        return id == null ? -1 : Long.parseLong(id);
    }
    
    
    // ------------------- Layout the Item -------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewholder;
        
        if(row == null) {
            row = _layoutInflater.inflate(R.layout.row_events_item, parent, false);
            
            viewholder = new ViewHolder();
            viewholder.eventDay = (TextView)row.findViewById(R.id.events_day);
            viewholder.eventCity = (TextView)row.findViewById(R.id.events_city);
            viewholder.eventMonth = (TextView)row.findViewById(R.id.events_month);
            viewholder.eventVenue = (TextView)row.findViewById(R.id.events_venue);
            viewholder.distance = (TextView)row.findViewById(R.id.events_distance);
            
            // The colors are fixed at inflation, so recycled rows are not recolored.
            viewholder.eventDay.setTextColor(_textColor);
            viewholder.eventCity.setTextColor(_textColor);
            viewholder.eventMonth.setTextColor(_textColor);
            viewholder.eventVenue.setTextColor(_textColor);
            viewholder.distance.setTextColor(_textColor);
            
            // The indicator is not kept in the ViewHolder because only its background is set, and
            // only once.
            View indicator = row.findViewById(R.id.events_indicator);
            indicator.setBackgroundColor(_indicatorColor);
            
            row.setTag(viewholder);
        } else{
            viewholder = (ViewHolder)row.getTag();
        }
        
        Event event = getItem(position);
        
        viewholder.eventDay.setText(event.getDayOfMonth());
        // City and province are filled into a string resource format with two arguments.
        viewholder.eventCity.setText(String.format(_context.getResources().getString(R.string.str_fmt_city_province), event.getCity(), event.getProvince()));
        viewholder.eventMonth.setText(event.getMonth());
        viewholder.eventVenue.setText(event.getVenue());
		
		String distance = event.getDistance();
		// A null or empty distance hides the view with GONE, so it takes no space. Otherwise
		// Utilities formats the distance, and the view is set VISIBLE again in case this recycled
		// row was hidden earlier.
		if(distance == null || distance.equals("")){
			viewholder.distance.setVisibility(View.GONE);
		} else {
			viewholder.distance.setText(Utilities.determineDistanceAway(_context, distance));
			viewholder.distance.setVisibility(View.VISIBLE);
		}
		
        
        return row;
    }
}
