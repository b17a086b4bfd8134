/*
 * Drives a navigation menu whose first six entries are dynamic: each is shown only while its
 * AppSettingsManager flag is true. All later entries are always shown. getCount subtracts the
 * hidden dynamic entries, and getItem and getView turn a visible position into an index in _items
 * through getAdjustedPosition. Positions inside the visible dynamic block are found by walking the
 * flags in order; positions after it are shifted by the number hidden. The flags are read again on
 * every call, so the count and the mapping follow the current settings.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.objects.MenuItem;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    
    
    
    
    // ********************* Constants *********************
    public static final int NUM_DYNAMIC_ITEMS = 6;
    public static final String TAG = "MenuAdapter";
    
    // ********************* Member Variables *********************
    private int _textColor;
    
    private Context _context;
    private LayoutInflater _layoutInflater;
    /**
     * Null by default. When it is set before rows are inflated, titles use this typeface and a
     * dimension-based text size.
     */
    private Typeface _typeface;
    
    private ArrayList<MenuItem> _items;
    
    
    
    // ********************* Internal Classes *********************
    private class ViewHolder {
        public ImageView iconImageView;
        public TextView titleTextView;
    }
    
    // ********************* Initialize Component *********************
    public MenuAdapter(Context context, int textColor, ArrayList<MenuItem> items){
        _context = context;
        _layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _items = items;
        _textColor = textColor;
    }
    
    
    
    // ********************* Business Logic *********************
    
    
    // ------------------- Set -------------------
    public void setTypeface(Typeface typeface){
        _typeface = typeface;
    }
    
    
    // ------------------- Quantity -------------------
    @Override
    public int getCount(){
        int numHidden = getNumDynamicHidden();
        
        // For example, 10 items with two dynamic flags false gives 8 visible rows.
        return _items.size() - numHidden;
    }
    
    @Override
    public MenuItem getItem(int position){
        // The bounds check compares the raw visible position with the full list size, before the
        // position is mapped.
        return position >= _items.size() ? null : _items.get(getAdjustedPosition(position));
    }
    
    public MenuItem getItemByController(String controllerName){
        MenuItem item = null;
        
        for(MenuItem tempItem : _items){
            // The match ignores case, and the first match wins. Hidden dynamic items are searched
            // too, every item needs a non-null controller, and null is returned when nothing
            // matches.
            if(tempItem.getController().equalsIgnoreCase(controllerName)){
                item = tempItem;
                
                break;
            }
        }
        
        return item;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are visible positions, so an item's id changes when dynamic entries appear or
        // disappear.
        return position;
    }
    
    
    // ------------------- Layout the Item -------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewholder;
        
        // check if we're reusing an existing view
        if(row == null) {
            row = _layoutInflater.inflate(R.layout.row_menu_item, parent, false);
            
            viewholder = new ViewHolder();
            viewholder.titleTextView = (TextView)row.findViewById(R.id.row_menu_title);
            viewholder.iconImageView = (ImageView)row.findViewById(R.id.row_menu_icon);
            
            viewholder.titleTextView.setTextColor(_textColor);
            // The typeface and text size are applied only at inflation, so setTypeface must come
            // before rows are created.
            if(_typeface != null){
                viewholder.titleTextView.setTypeface(_typeface);
                // getDimension() returns pixels, so the size is applied in pixel units.
                viewholder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.menu_custom_font_size));
            }
            
            row.setTag(viewholder);
        } else{
            viewholder = (ViewHolder)row.getTag();
        }
        
        MenuItem item = _items.get(getAdjustedPosition(position));
        viewholder.titleTextView.setText(item.getTitle());
        
        // The icon is tinted with the text color on every bind.
        Drawable iconDrawable = _context.getResources().getDrawable(item.getIconResourceId());
        
        // SRC_ATOP paints the text color over the icon's opaque pixels and leaves transparent
        // areas untouched.
        iconDrawable.setColorFilter(_textColor, PorterDuff.Mode.SRC_ATOP);
        
        viewholder.iconImageView.setBackgroundDrawable(iconDrawable);
        
        return row;
    }
    
    
    // ------------------- Positioning -------------------
    // maps a visible position to its index in _items, skipping hidden dynamic items
    private int getAdjustedPosition(int position){
        int newPosition = position;
        int numHidden = getNumDynamicHidden();
        int numShown = NUM_DYNAMIC_ITEMS - numHidden;
        
        // Example: notification and campaign are off, so numHidden is 2 and numShown is 4. Visible
        // position 4 is the first static entry and maps to 4 + 2 = 6. Position 1 goes to
        // getDynamicNthPosition and maps to index 3.
        if(position >= numShown){
            newPosition += numHidden;
        } else {
            newPosition = getDynamicNthPosition(position);
        }
        
        return newPosition;
    }
    
    /**
     * Returns the _items index of the n-th shown dynamic entry, counting from zero.
     */
    private int getDynamicNthPosition(int n){
        int numTrue = 0;
        int arrIndex = 0;
        int limit = n + 1; // n is a zero-based position, the count of shown items starts at 1
        
        // Walks the six flags in list order and counts the true ones. It returns the current index
        // as soon as the count reaches n + 1. For n = 1 with flags off, off, on, on, the count
        // hits 2 at index 3.
        do {
            switch(arrIndex){
                case 0:
                    if(AppSettingsManager.getInstance().hasNotification()){
                        numTrue++;
                    }
                    break;
                case 1:
                    if(AppSettingsManager.getInstance().hasCampaign()){
                        numTrue++;
                    }
                    break;
                case 2:
                    if(AppSettingsManager.getInstance().hasCampaignMessage()){
                        numTrue++;
                    }
                    break;
                case 3:
                    if(AppSettingsManager.getInstance().hasUnredeemedPrizes()){
                        numTrue++;
                    }
                    break;
                case 4:
                    if(AppSettingsManager.getInstance().hasExclusiveContent()){
                        numTrue++;
                    }
                    break;
                case 5:
                    if(AppSettingsManager.getInstance().hasPurchaseOffers()){
                        numTrue++;
                    }
                    break;
                default:
                    // Reached only when the walk passes index 5 before finding enough shown
                    // entries. getAdjustedPosition asks only for positions below numShown, so that
                    // case does not arise from it.
                    return -1;
            }
            
            if(numTrue == limit){
                return arrIndex;
            }
            
            arrIndex++;
        } while(numTrue <= n);
        
        return arrIndex;
    }
    
    /**
     * Counts the false flags among the six dynamic entries; the order of the checks does not
     * affect the total.
     */
    private int getNumDynamicHidden(){
        int numHidden = 0;
        
        // determine how many of the dynamic items are hidden
        if(!AppSettingsManager.getInstance().hasNotification()){
            numHidden++;
        }
        
        if(!AppSettingsManager.getInstance().hasUnredeemedPrizes()){
            numHidden++;
        }
        
        if(!AppSettingsManager.getInstance().hasCampaign()){
            numHidden++;
        }
        
        if(!AppSettingsManager.getInstance().hasCampaignMessage()){
            numHidden++;
        }
        
        if(!AppSettingsManager.getInstance().hasPurchaseOffers()){
            numHidden++;
        }
        
        if(!AppSettingsManager.getInstance().hasExclusiveContent()){
            numHidden++;
        }
        
        return numHidden;
    }
}
