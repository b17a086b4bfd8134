/*
 * Shows the notifications of one group in a list, fetched through the shared DataManager and
 * handed back through the DataListener callbacks. onViewCreated registers this fragment as the
 * listener, and on phones it builds the list and reads the group id from the hosting MainActivity.
 * A non-empty id goes to displayContent, which stores the parsed id and asks for a refresh;
 * otherwise the empty text shows. onDataRetrieved fills the adapter and, when exactly one
 * notification comes back, opens it as if tapped. A tap maps the notification's type to a details
 * screen, sends an analytics event and starts that screen.
 */
package com.bellalor.volume.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.EventDetailsActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.NewsDetailsActivity;
import com.bellalor.volume.adapters.NotificationsAdapter;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.NotificationsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Notification;
import com.bellalor.volume.objects.VideoNotification;
import com.bellalor.volume.widgets.ProgressAnimation;

/**
 * Fragment for presenting push notifications
 */
public class NotificationsFragment extends BaseFragment implements DataListener, AdapterView.OnItemClickListener{                                        
	
	private ListView _listView;
	private DataManager _dataManager = null;
	private SkinManager _skinManager = null;
	private NotificationsAdapter _adapter;
	private ProgressAnimation _progressBar;
	private NotificationsModel _notificationsModel;
	
	/**
	 * Numeric form of the id last passed to displayContent, sent with every analytics event from
	 * onItemClick; it stays 0 until displayContent runs.
	 */
	private int _groupId;
	
	
	public NotificationsFragment ()
	{
		super ();
	}
	
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_notifications, container, false );
		return view;		
	}
	
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );		
		
		_dataManager = DataManager.getInstance();
		_skinManager = SkinManager.getInstance();
		// Registered before initPhoneViews can start a request, so the reply reaches
		// onDataRetrieved on this fragment.
		_dataManager.registerNotificationsDataListener(this);
		
		if ( getApplication().isPhone() ) {
			initPhoneViews (view);							
		}
		else {
			initTabletViews (view);
		}
	}
	
	private void initPhoneViews (View view) 
	{			
		
		_progressBar = (ProgressAnimation)view.findViewById( R.id.notifications_progressbar );
		
		_listView = (ListView)view.findViewById (R.id.notifications_listview);
		_listView.setBackgroundColor(_skinManager.getBackgroundColor());
		_listView.setCacheColorHint(_skinManager.getBackgroundColor());
		_adapter = new NotificationsAdapter (view.getContext());
		_adapter.setTextColor(_skinManager.getPrimaryFontColor());
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);
		
		// The cast expects MainActivity as host; any other activity throws ClassCastException
		// here.
		String groupId = ((MainActivity)getActivity()).getNotificationGroupId();
		
		((TextView)view.findViewById(R.id.notifications_empty_text)).setTextColor(_skinManager.getPrimaryFontColor());
		
		// Both null and "" count as no group: no request is made, the empty text is shown and the
		// spinner is hidden.
		if(groupId!=null && !groupId.equals(""))
			displayContent(groupId);
		else
		{
			view.findViewById(R.id.notifications_empty_text).setVisibility(View.VISIBLE);
			_progressBar.setVisibility(View.GONE);
		}		
	}
	
	public void displayContent(String groupId)
	{
		// Parsed before the request is sent, so a non-numeric id such as "abc" throws
		// NumberFormatException and nothing is fetched; "12" becomes 12.
		_groupId = Integer.parseInt(groupId);
		
		// If the list still shows rows from an earlier group, a new empty adapter replaces it and
		// the spinner returns until the new group arrives; on the first call from initPhoneViews
		// the adapter is empty and this is skipped.
		if(_adapter.getCount() > 0)
		{
			_adapter = new NotificationsAdapter (_listView.getContext());
			_adapter.setTextColor(_skinManager.getPrimaryFontColor());
			_listView.setAdapter(_adapter);	
			_progressBar.setVisibility(View.VISIBLE);
		}
		
		// The width is passed in dp, not pixels, converted from the screen width through the
		// list's context. The cache holds one group whatever its id, so each group is fetched.
		_dataManager.requestNotificationsData(RequestType.REFRESH,groupId, Utilities.convertPixelsToDp(_listView.getContext(), VolumeApplication.getScreenWidth()));
	
	}
	
	private void initTabletViews (View view) 
	{		
		
	}
		
	/**
	 * When the user taps a notification, launch the matching details page.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
	
		// Position indexes the current adapter; onDataRetrieved calls this with position 0 and
		// null views, which are not read.
		Notification push = (Notification) _adapter.getItem(position);
		Intent intent = null;
		// The last push alert text goes into the analytics event as its label.
		String data = VolumeApplication.getMainActivity().getLastPushAlert();
		// For a type with no case, action stays "" and intent stays null: the analytics event is
		// still sent, but no screen opens.
		String action = "";
		
		switch (push.getType()) {
		
			case NEWS:
				intent = new Intent(VolumeApplication.APPLICATION, NewsDetailsActivity.class);
				intent.putExtra("item", push.getObjectBytes());
				action = "news_push_opened";
				break;
			
			case EVENT:
				intent = new Intent(VolumeApplication.APPLICATION, EventDetailsActivity.class);
				intent.putExtra("item", push.getObjectBytes());
				
				if(push.getMessage()!=null)
					intent.putExtra("message", push.getMessage());
				
				action = "event_push_opened";
				break;
			
			case VIDEO:
				intent = new Intent(VolumeApplication.APPLICATION, BrowserActivity.class);
				// A VIDEO notification is cast to VideoNotification and its video code is built
				// into a watch URL for the in-app browser.
				intent.putExtra("url", String.format("http://www.youtube.com/watch?v=%s", ((VideoNotification)push).getVideo().getYoutubeCode()));
				action = "video_push_opened";
				break;
			
			case SONG:
				intent = new Intent(VolumeApplication.APPLICATION, AlbumDetailsActivity.class);
				intent.putExtra("album", push.getObjectBytes());
				action = "song_push_opened";
				break;
				
			default:
				break;
		}
		
		// Sent before the isAdded check, so the event is recorded even when no activity can be
		// started.
		AnalyticsManager.getInstance().send("notification", action, data, AppSettingsManager.getInstance().getFanId(), _groupId);
		// startActivity on a fragment that is not attached throws IllegalStateException; this also
		// covers the automatic open from onDataRetrieved, which can arrive after the fragment has
		// left.
		if (intent != null && isAdded()) 
		{
			startActivity(intent);
		}
	}

	/**
	 * Data listener callback to return notifications data
	 */
	public void onDataRetrieved(DataType type, APIRequest apiRequest, boolean fromCache) {
		
		_progressBar.setVisibility(View.GONE);
		// The list is read back from the data manager, not from apiRequest, and fromCache is not
		// consulted.
		_notificationsModel = _dataManager.getNotificationsData();
		// The adapter is given the list before the null check, so it receives null when the model
		// holds none.
		_adapter.set(_notificationsModel.getNotificationsArrayList());
		
		if (_notificationsModel.getNotificationsArrayList() != null)
		{
			// With exactly one notification it is opened at once as a tap on row 0; with zero or
			// two or more the list waits for the user.
			if (_notificationsModel.getNotificationsArrayList().size() == 1) 
				onItemClick(null, null, 0, 0);
		}
	}

	/**
	 * Nothing happens on failure, so the spinner stays as it was.
	 */
	public void onDataRetrievalError(DataType type, APIRequest apiRequest, APICommunicatorStatus status)
	{
		
	}
}
