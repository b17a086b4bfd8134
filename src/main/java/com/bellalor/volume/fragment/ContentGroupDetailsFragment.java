/*
 * Shows the details of a content group that is still locked: its title, description, branding
 * image, a lock button and a checklist of the steps needed to unlock it. setContentGroup must be
 * called before the view is created, because the view setup and both listeners read _contentGroup.
 * onCreate registers a broadcast receiver that keeps the bluetooth row's checkmark in step with
 * the adapter state. onViewCreated builds the rows and registers with BeaconManager, so a beacon
 * whose major and minor match one of the group's beacons ticks the check-in row and asks
 * MainActivity to close this screen. Tapping a row that has a URL opens BrowserActivity and logs
 * an analytics event.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.estimote.sdk.Beacon;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.enums.ChecklistItemType;
import com.bellalor.volume.enums.ContentGroupType;
import com.bellalor.volume.interfaces.ExclusiveContentBeaconListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.BeaconManager;
import com.bellalor.volume.objects.ChecklistItem;
import com.bellalor.volume.objects.ContentGroup;
import com.bellalor.volume.objects.ExclusiveContentBeacon;

import java.util.ArrayList;
import java.util.Iterator;

public class ContentGroupDetailsFragment extends BaseFragment implements View.OnClickListener, ExclusiveContentBeaconListener {

    public static final String TAG = "ContentGroupDetailsFragment";

    /**
     * Group being displayed. It is read by every view builder, by onClick and by the beacon
     * callback, so it must be set before onViewCreated runs.
     */
    private ContentGroup _contentGroup;

    private NetworkImageView _brandingImageView;
    private TextView _descriptionTextView;
    private TextView _titleTextView;
    /**
     * Checkmark of the extra bluetooth row. It is assigned only for BEACON_UNLOCKED groups and
     * stays null otherwise, which is why the receiver checks it first.
     */
    public  ImageView _bluetoothEnabledImageView;
    private Button _accessButton;
    private LinearLayout _checklistLayout;

    private ImageLoader _imageLoader;
    private RequestQueue _requestQueue;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can fire before the view exists;
     * the null check on the checkmark covers that window.
     */
    private final BroadcastReceiver _broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The bluetooth checkmark only exists for beacon-unlocked groups
                if(_bluetoothEnabledImageView == null) {
                    return;
                }
                // A missing extra reads as ERROR. Like STATE_TURNING_ON and STATE_TURNING_OFF, it
                // matches no case and leaves the icon unchanged.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        _bluetoothEnabledImageView.setImageDrawable(getResources().getDrawable(R.drawable.checklist_checked));
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        _bluetoothEnabledImageView.setImageDrawable(getResources().getDrawable(R.drawable.checklist_not_checked));
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        if(activity != null) {
            // Register for broadcasts on BluetoothAdapter state change
            final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            activity.registerReceiver(_broadcastReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The app's request queue is shared. The image loader shares the process-wide bitmap
        // cache, so cached branding images are reused across views.
        _requestQueue = VolumeApplication.getRequestQueue();
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(container.getContext()));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_content_group_details, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the phone builder fills in the view fields and registers row click listeners.
        if(getApplication().isPhone()) {
            initPhoneViews(view);
        }
        else {
            initTabletViews(view);
        }

        // The fragment listens for Exclusive Content beacons in order to mark the
        // beacon check-in item when the beacon is noticed
        BeaconManager.getInstance().addExclusiveContentBeaconListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final Activity activity = getActivity();
        if(activity != null) {
            // Pairs with the registerReceiver call in onCreate. It is skipped when the fragment is
            // already detached from its activity.
            activity.unregisterReceiver(_broadcastReceiver);

            BeaconManager.getInstance().removeExclusiveContentListener(this);
        }
    }

    private void initPhoneViews(View rootView) {
        _accessButton = (Button)rootView.findViewById(R.id.content_group_details_access_btn);
        _titleTextView = (TextView)rootView.findViewById(R.id.content_group_details_title);
        _brandingImageView = (NetworkImageView)rootView.findViewById(R.id.content_group_details_branding_image);
        _descriptionTextView = (TextView)rootView.findViewById(R.id.content_group_details_description);
        _checklistLayout = (LinearLayout)rootView.findViewById(R.id.content_group_details_checklist);

        // Tints the rounded background with the locked colour. SRC_ATOP keeps the drawable's
        // rounded alpha shape and replaces only its colour.
        Drawable buttonBackgroundDrawable = getResources().getDrawable(R.drawable.rounded_button_background);
        buttonBackgroundDrawable.setColorFilter(getResources().getColor(R.color.content_group_details_locked), PorterDuff.Mode.SRC_ATOP);
        _accessButton.setBackground(buttonBackgroundDrawable);

        _accessButton.setText(_contentGroup.getLockedText());
        // The quad padding is applied only to the left and right, so the text gets horizontal room
        // without changing the button height.
        int defaultPadding = (int)getResources().getDimension(R.dimen.quad_default_padding);
        _accessButton.setPadding(defaultPadding, 0, defaultPadding, 0);

        // Update the branding, screen title, and description
        updateViews();

        // Rows are appended in list order. onExclusiveBeaconSeen later finds the check-in row by
        // walking these children and reading their tags.
        ArrayList<ChecklistItem> checklistItems = _contentGroup.getChecklistItems();
        ChecklistItem curItem;
        RelativeLayout curChecklistItemLayout;
        // Build the checklist items
        for(int i = 0; i < checklistItems.size(); i++) {
            curItem = checklistItems.get(i);
            curChecklistItemLayout = getNewChecklistItem(curItem);
            _checklistLayout.addView(curChecklistItemLayout);
        }

        // Beacon-unlocked groups also need bluetooth to be turned on
        if(_contentGroup.getType() == ContentGroupType.BEACON_UNLOCKED) {
            // Add another checklist item for bluetooth
            ChecklistItem bluetoothChecklistItem = new ChecklistItem(0, getResources().getString(R.string.str_turn_on_bluetooth), null);

            RelativeLayout bluetoothChecklistItemLayout = getNewChecklistItem(bluetoothChecklistItem);

            // Pull out the checkmark ImageView
            _bluetoothEnabledImageView = (ImageView)bluetoothChecklistItemLayout.findViewById(R.id.content_group_details_checklist_checkmark);
            // Use the current value of BluetoothAdapter's enable boolean
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without bluetooth. The checkmark then
            // keeps the layout's icon, and later changes arrive through _broadcastReceiver.
            if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                _bluetoothEnabledImageView.setImageResource(R.drawable.checklist_checked);
            }

            _checklistLayout.addView(bluetoothChecklistItemLayout);
        }

        // Hides the "with" label when the group reports it has none.
        if(!_contentGroup.hasWith()) {
            rootView.findViewById(R.id.content_group_details_with_text).setVisibility(View.GONE);
        }
    }

    private void initTabletViews(View rootView) {

    }

    /**
     * Must be called before the fragment's view is created, since onViewCreated dereferences the
     * group right away.
     */
    public void setContentGroup(ContentGroup contentGroup) {
        _contentGroup = contentGroup;
    }

    /**
     * setImageUrl fetches through _imageLoader, so onCreateView must already have built the
     * loader.
     */
    private void updateViews() {
        _titleTextView.setText(_contentGroup.getScreenTitle());
        _descriptionTextView.setText(_contentGroup.getDescription());
        _brandingImageView.setImageUrl(_contentGroup.getImageUrl(), _imageLoader);
    }

    private RelativeLayout getNewChecklistItem(ChecklistItem checklistItem) {

        // getView() is non-null only once onCreateView has returned, so rows can be built from
        // onViewCreated onward.
        LayoutInflater inflater = (LayoutInflater)getView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // _checklistLayout is passed only to supply layout params. The row is not attached here;
        // the caller adds it.
        RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.content_group_checklist_item, _checklistLayout, false);

        TextView titleView = (TextView)itemLayout.findViewById(R.id.content_group_details_checklist_title);
        titleView.setText(checklistItem.getTitle());

        ImageView checkView = (ImageView)itemLayout.findViewById(R.id.content_group_details_checklist_checkmark);

        ImageView infoView = (ImageView)itemLayout.findViewById(R.id.content_group_details_checklist_info);
        // Only rows with a URL show the info icon and route taps to onClick. Rows without a URL
        // get no click listener.
        if(checklistItem.getUrl() != null) {
            infoView.setVisibility(View.VISIBLE);
            itemLayout.setClickable(true);
            itemLayout.setOnClickListener(this);
        }
        else {
            infoView.setVisibility(View.GONE);
        }

        // If the item is a CUSTOM type checklist item, show a check mark
        if(checklistItem.getType() != null) {
            if(checklistItem.getType() == ChecklistItemType.CUSTOM) {
                checkView.setImageResource(R.drawable.checklist_checked);
            }
        }

        // The tag carries the item so that onClick and onExclusiveBeaconSeen can get the data back
        // from the row view.
        itemLayout.setTag(checklistItem);

        return itemLayout;
    }

    @Override
    public void onClick(View v) {
        // Must be clicking on the 'More Info' for a checklist item
        final ChecklistItem clickedItem = (ChecklistItem)v.getTag();
        // The URL comes from the group's list, found by id, rather than from the tag. If ids
        // repeat, the first match wins.
        final int clickedItemId = clickedItem.getId();

        ArrayList<ChecklistItem> checklistItems = _contentGroup.getChecklistItems();
        ChecklistItem curItem;

        // See which checklist item was clicked and then use its url if it has one
        for(int i = 0; i < checklistItems.size(); i++) {
            curItem = checklistItems.get(i);
            if(curItem.getId() == clickedItemId) {

                final Activity activity = getActivity();
                if(activity != null) {
                    final Intent browserActivityIntent = new Intent(activity, BrowserActivity.class);
                    browserActivityIntent.putExtra("url", curItem.getUrl());
                    // Both extras are only passed through to BrowserActivity, which reads them.
                    browserActivityIntent.putExtra("hide_controls", true);

                    activity.startActivity(browserActivityIntent);

                    // Google Analytics
                    AnalyticsManager.getInstance().send("exclusive_content_group", "details_info_click", String.valueOf(_contentGroup.getId()), AppSettingsManager.getInstance().getFanId(), clickedItemId);

                    // Returning on the first match means one tap opens one browser and sends one
                    // analytics event.
                    return;
                }
            }
        }
    }

    // Called when an exclusive content beacon is seen
    @Override
    public void onExclusiveBeaconSeen(Beacon beacon) {
        // Go through the group's exclusive content beacons looking for a major and minor that match
        ArrayList<ExclusiveContentBeacon> groupBeacons = _contentGroup.getBeacons();
        ExclusiveContentBeacon curBeacon;

        // Matching compares only major and minor. For example, a seen beacon with major 10 and
        // minor 3 matches any group beacon with that same pair.
        Iterator<ExclusiveContentBeacon> beaconsIter = groupBeacons.iterator();
        while(beaconsIter.hasNext()) {
            curBeacon = beaconsIter.next();
            if(curBeacon.getMajor() == beacon.getMajor() &&
               curBeacon.getMinor() == beacon.getMinor()) {

                // Loop through the checklist items looking for the location check-in
                RelativeLayout curChecklistItem;
                // Every row typed BEACON_CHECKIN is ticked, and removeContentGroupDetails is
                // called once for each such row found.
                for(int i = 0; i < _checklistLayout.getChildCount(); i++) {
                    curChecklistItem = (RelativeLayout)_checklistLayout.getChildAt(i);
                    ChecklistItem checklistItemInfo = (ChecklistItem)curChecklistItem.getTag();
                    // Rows whose item has no type, such as a locally built row, are skipped.
                    if(checklistItemInfo.getType() != null) {
                        if(checklistItemInfo.getType().equals(ChecklistItemType.BEACON_CHECKIN)) {
                            // Found the location check-in checklist item
                            ImageView checkMarkImageView = (ImageView) curChecklistItem.findViewById(R.id.content_group_details_checklist_checkmark);
                            checkMarkImageView.setImageResource(R.drawable.checklist_checked);

                            // The beacon has been 'seen', remove this screen from view
                            final Activity activity = getActivity();
                            // If the fragment is detached, it returns before casting to
                            // MainActivity, leaving only the tick applied.
                            if(activity == null) {
                                return;
                            }
                            ((MainActivity)activity).removeContentGroupDetails();
                        }
                    }
                }

                // Stops after the first group beacon that matches, so the rows are scanned at most
                // once per callback.
                break;
            }
        }
    }
}
