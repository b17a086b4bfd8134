/*
 * Shows a paged list of videos fed by DataManager: the fragment registers as its videos listener,
 * asks for INITIAL data, and rebuilds the adapter from DataManager's videos model on every
 * successful callback. Pull-to-refresh sends REFRESH and reaching the list's end sends MORE; the
 * callback then clears the matching busy state and turns load-more on or off from the model's
 * hasMore flag. Errors hide the progress bar and decide whether the empty-text message shows.
 * Tapping a video pauses any active playback and opens its YouTube page, either in BrowserActivity
 * below API 19 or through an ACTION_VIEW intent otherwise. The listener is registered in
 * onViewCreated and removed in onDestroy.
 */
package com.bellalor.volume.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.adapters.VideosAdapter;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.OnMoreRequestedListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.VideosModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Video;
import com.bellalor.volume.widgets.MultiFeatureListView;
import com.bellalor.volume.widgets.ProgressAnimation;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class VideosFragment extends BaseFragment implements DataListener, AdapterView.OnItemClickListener, 
		PullToRefreshAttacher.OnRefreshListener, OnMoreRequestedListener {
	public static final String TAG = "VideosFragment";

    private VideosAdapter _adapter;
    /**
     * Latest model read from DataManager on success; stays null until the first success, which
     * onDataRetrievalError uses to tell whether any list is on screen.
     */
    private VideosModel _videosModel;
    private View _videoView;
    private DataManager _dataManager;
    private SkinManager _skinManager;
    /**
     * Taken from the inflater and handed to the adapter.
     */
    private Context _context;
    /**
     * Comes from the host activity, so this fragment works only inside MainActivity (see the cast
     * in initPhoneViews).
     */
    private PullToRefreshAttacher _pullToRefreshAttacher;
    private ProgressAnimation _progressBar;
    private MultiFeatureListView _listView;
    private int _lastLoadedPage;

	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		_context = inflater.getContext();
		_lastLoadedPage = 0;

        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        _videoView = view;
        _dataManager = DataManager.getInstance();

		return view;
    }



	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		_skinManager = SkinManager.getInstance();

		// Registered before initPhoneViews issues the INITIAL request, so the result of that
		// request can reach this fragment.
		_dataManager.registerVideosDataListener(this);

		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		_dataManager.unregisterVideosDataListener(this);
	}
	
	// Performs tasks related to viewing the UI on a phone device.
	private void initPhoneViews(View view) {
		// The cast fails with ClassCastException under any activity other than MainActivity.
		_pullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		
        PullToRefreshLayout ptrLayout = (PullToRefreshLayout)view.findViewById(R.id.videos_ptr_layout);
        // Passing this routes pulls to onRefreshStarted.
        ptrLayout.setPullToRefreshAttacher(_pullToRefreshAttacher, this);

        _progressBar = (ProgressAnimation)view.findViewById(R.id.videos_progressbar);
		_listView = (MultiFeatureListView) view.findViewById(R.id.videos_listview);		
		_listView.setBackgroundColor(_skinManager.getBackgroundColor());
		_listView.setCacheColorHint(_skinManager.getBackgroundColor());
		_adapter = new VideosAdapter(_context);
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener( this );
		_listView.setOnMoreRequestedListener(this);
		_listView.setLoadingMoreTextColor(_skinManager.getPrimaryFontColor());
		_listView.setNoMoreText(getResources().getString(R.string.str_no_more_videos));
		// The outcome arrives through onDataRetrieved or onDataRetrievalError with request type
		// INITIAL.
		_dataManager.requestVideosData(RequestType.INITIAL);

	}
	
	// Performs tasks related to viewing the UI on a tablet device.
	private void initTabletViews(View view) {
		initPhoneViews(view);
	}
	
	// Videos data has been retrieved.
	@Override
	public void onDataRetrieved(DataType dataType, final APIRequest request, boolean isCache) {
		_progressBar.setVisibility(View.GONE);
		((TextView)_videoView.findViewById( R.id.videos_empty_text )).setVisibility( View.GONE );
		
		_videosModel = _dataManager.getVideosData();		
		// The adapter receives the model's whole list each time, not just the newly loaded page,
		// so a MORE result replaces the list with the longer one.
		_adapter.set(_videosModel.getVideosArrayList());
		
		//Disable load more if we have already reached the end of the list.
		if (request.getType() != RequestType.MORE || isCache) {
			final ViewTreeObserver vto = _listView.getViewTreeObserver();
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @SuppressWarnings("deprecation")
				@Override
	            public void onGlobalLayout() {
	                // With 10 items at positions 0–9, a last visible position of 10 means the row
	                // after the last item is on screen, so everything fits; only for an INITIAL
	                // request does that switch loading more off.
	                if(_listView.getLastVisiblePosition() == _adapter.getCount() && request.getType() == RequestType.INITIAL) {
	                	_listView.hideLoadingMore();
	                	_listView.disableLoadingMore();
	                }
	                else {
	                	// Otherwise loading more is switched back on and then switched off again
	                	// if the model reports no further pages.
	                	_listView.enableLoadingMore();
		        		if (_videosModel.hasMore() == false)
		        			_listView.disableLoadingMore();	                	
	                }
                    // Removing itself makes the check run once per callback rather than on every
                    // later layout.
                    _listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            }
	        });			
		}
		
		// A refresh stops the pull indicator and re-allows paging, since the refreshed list may
		// have further pages again.
		if (request.getType() == RequestType.REFRESH) { 
			_pullToRefreshAttacher.setRefreshComplete();
			_listView.enableLoadingMore();
		} else if (request.getType() == RequestType.MORE ) {
			// Clears the list's pending MORE state so another can be requested, unless the model
			// says the last page is loaded.
			_listView.setMoreRequestComplete();
     		if (_videosModel.hasMore() == false)
    			_listView.disableLoadingMore();
		}

	}

	// We had some trouble pulling the videos
	@Override
	public void onDataRetrievalError(DataType dataType, APIRequest request, APICommunicatorStatus error) {		
		// Called for every error type, not only refreshes, so an indicator shown for any request
		// is cleared.
		_pullToRefreshAttacher.setRefreshComplete();
		_progressBar.setVisibility(View.GONE);
		((TextView)_videoView.findViewById( R.id.videos_empty_text )).setTextColor( SkinManager.getInstance().getPrimaryFontColor() );
		// A failed REFRESH or MORE with data already loaded keeps the existing list and hides the
		// message; a failed INITIAL, or any failure before the first success, shows it.
		if (request.getType() != RequestType.INITIAL && _videosModel != null) {
			((TextView)_videoView.findViewById( R.id.videos_empty_text )).setVisibility( View.GONE );
		}
		else {
			((TextView)_videoView.findViewById( R.id.videos_empty_text )).setVisibility( View.VISIBLE );
		}
	}
	
	// User clicked on a video in the list.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Video video = _adapter.getItem(position);
		PlayerManager pm = PlayerManager.getInstance();
		Intent browserIntent;
		Uri uri;
		
		// Pauses only active playback; an already paused or stopped player is left alone.
		if (pm.isPlaying() && pm.isPaused() == false) {
			pm.pausePlayback();
		}
		// Below API 19 the URL goes to the in-app BrowserActivity as the "url" extra; from 19 on,
		// ACTION_VIEW lets the system pick a handler.
		if (Build.VERSION.SDK_INT < 19) {							
			browserIntent = new Intent( getActivity(), BrowserActivity.class );
			browserIntent.putExtra("url", String.format("http://www.youtube.com/watch?v=%s", video.getYoutubeCode()));
			startActivity(browserIntent);
		}
		else {
            uri = Uri.parse(String.format("http://www.youtube.com/watch?v=%s", video.getYoutubeCode()));
            browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);				
		}
		// The video id is parsed as an int for the event's extra; a non-numeric id throws
		// NumberFormatException here, after the page has already been opened.
		AnalyticsManager.getInstance().send("user_interaction", "click", "video_list_item", AppSettingsManager.getInstance().getFanId(), Integer.parseInt(video.getId()));
	}
	
	 // Pull to refresh has been activated. We need to refresh our content.
	@Override
	public void onRefreshStarted(View view) {
		// The result returns through onDataRetrieved as a REFRESH, which ends the pull indicator.
		_dataManager.requestVideosData(RequestType.REFRESH);
	}	

	// User has requested more data (scrolled to the end of a list).
	@Override
	public void onMoreRequested() {
		// The result returns as a MORE, which clears the list's pending state.
		_dataManager.requestVideosData(RequestType.MORE);
	}

}
