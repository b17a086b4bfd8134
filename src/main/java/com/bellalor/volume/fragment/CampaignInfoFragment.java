/*
 * Shows a campaign's venue and band name and whether the device is participating, which here means
 * Bluetooth is present and enabled. The host activity supplies the campaign on attach. The view
 * setup then builds a one-row action list, whose row 0 is Bluetooth, paired with a one-flag
 * indicator list. Tapping that row asks the adapter to turn Bluetooth on, and a receiver kept from
 * create to destroy refreshes the indicator and status once the radio settles on or off.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.CampaignInfoActivity;
import com.bellalor.volume.adapters.CampaignInfoAdapter;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.objects.Campaign;

import java.util.ArrayList;

public class CampaignInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "CampaignInfoFragment";

    private ListView _actionList;
    private CampaignInfoAdapter _actionAdapter;

    private TextView _helpText;
    private TextView _statusText;
    private Button _closeButton;

    private BluetoothAdapter _bluetoothAdapter;

    private Campaign _campaign;

    /**
     * The host must be a CampaignInfoActivity, or the cast throws. The campaign is read here
     * because initPhoneViews uses it to build the venue line.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CampaignInfoActivity campaignInfoActivity = (CampaignInfoActivity) activity;
        _campaign = campaignInfoActivity.getCampaign();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_campaign_info, container, false);
        return view;
    }

    /**
     * The adapter must be fetched before the init call, since initPhoneViews calls
     * getIndicatorStatuses and updateStatus, which both read _bluetoothAdapter.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDefaultAdapter returns null on devices without Bluetooth.
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        if (getApplication().isPhone()) {
	        initPhoneViews(view);
        } else {
        	initTabletViews(view);
        }
    }

    /**
     * Registration is on the host activity, so onDestroy unregisters from that same activity; the
     * receiver therefore spans the fragment's whole life, not just one view.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity hostActivity = this.getActivity();
        if (null != hostActivity) {
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            hostActivity.registerReceiver(_broadcastReceiver, intentFilter);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        Activity hostActivity = this.getActivity();
        if (null != hostActivity) {
            hostActivity.unregisterReceiver(_broadcastReceiver);
        }
    }

    private void initPhoneViews(View view) {
        TextView venueText = (TextView) view.findViewById(R.id.campaign_info_venue_text);
        venueText.setText(_campaign.getVenue() + " - " + AppSettingsManager.getInstance().getBandName());

        _statusText = (TextView) view.findViewById(R.id.campaign_info_status_text);
        _actionList = (ListView) view.findViewById(R.id.campaign_info_action_listview);
        _helpText = (TextView) view.findViewById(R.id.campaign_info_help_text);

        _closeButton = (Button) view.findViewById(R.id.campaign_info_close_button);

        // Row order matters: onItemClick treats position 0 as the Bluetooth row, and
        // getIndicatorStatuses returns exactly one flag to line up with this single entry.
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add(getResources().getString(R.string.str_bluetooth));

        _actionAdapter = new CampaignInfoAdapter(_actionList.getContext(), actionList, getIndicatorStatuses());

        _actionList.setAdapter(_actionAdapter);
        _actionList.setOnItemClickListener(this);

        // Closing finishes the whole host activity; the null check covers a click arriving after
        // the fragment has been detached.
        _closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity hostActivity = getActivity();
                if (null != hostActivity) hostActivity.finish();
            }
        });

        // SRC_ATOP recolours only the drawable's opaque pixels with the divider colour, so the
        // rounded shape and its transparent corners are kept.
        Drawable drawable = getResources().getDrawable(R.drawable.padded_rounded_button_background);
        drawable.setColorFilter(getResources().getColor(R.color.divider_light_line), PorterDuff.Mode.SRC_ATOP);
        _closeButton.setBackgroundDrawable(drawable);

        _closeButton.setPadding((int) getResources().getDimension(R.dimen.campaign_info_button_side_padding),
                (int) getResources().getDimension(R.dimen.campaign_info_button_top_padding),
                (int) getResources().getDimension(R.dimen.campaign_info_button_side_padding),
                (int) getResources().getDimension(R.dimen.campaign_info_button_top_padding));

        _closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.campaign_info_button_text_size));

        _closeButton.setTextColor(Color.WHITE);

        updateStatus();
    }

    private void initTabletViews(View view) {
        initPhoneViews(view);
    }

    /**
     * A missing adapter (no Bluetooth hardware) and a disabled radio both count as not
     * participating, giving red text and visible help; only an enabled adapter gives green text
     * and hides the help.
     */
    private void updateStatus() {
        boolean participating = true;
        if (_bluetoothAdapter == null || !_bluetoothAdapter.isEnabled()) {
            participating = false;
        }

        if (!participating) {
            _statusText.setTextColor(Color.RED);
            _statusText.setText(getResources().getString(R.string.str_not_participating));
            _helpText.setVisibility(View.VISIBLE);
        } else {
            _statusText.setTextColor(Color.GREEN);
            _statusText.setText(getResources().getString(R.string.str_are_participating));
            _helpText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same enabled test as updateStatus, one flag per action row; for example, a device
     * with Bluetooth turned off yields [false].
     */
    private ArrayList<Boolean> getIndicatorStatuses() {
        ArrayList<Boolean> indicatorStatuses = new ArrayList<Boolean>();
        if (_bluetoothAdapter == null || !_bluetoothAdapter.isEnabled()) {
            indicatorStatuses.add(false);
        } else {
            indicatorStatuses.add(true);
        }
        return indicatorStatuses;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // enable() only starts turning the radio on and returns before it is on, so the
                // visible update comes later when the receiver sees STATE_ON. Nothing happens
                // without Bluetooth hardware or when it is already on.
                if (_bluetoothAdapter != null && !_bluetoothAdapter.isEnabled()) {
                    _bluetoothAdapter.enable();
                }
                break;
            default:
                break;
        }
    }

    private final BroadcastReceiver _broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A broadcast lacking the state extra yields ERROR, which matches neither case;
                // intermediate turning-on and turning-off states are ignored too, so the UI
                // changes only once the radio has settled.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        _actionAdapter.setIndicatorStatuses(getIndicatorStatuses());
                        _helpText.setVisibility(View.VISIBLE);
                        updateStatus();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        _actionAdapter.setIndicatorStatuses(getIndicatorStatuses());
                        _helpText.setVisibility(View.GONE);
                        updateStatus();
                        break;
                }
            }
        }
    };

}
