/*
 * Shows a list of albums from the shared DataManager's songs data, with pull-to-refresh on phones.
 * After the view is created it registers as a songs data listener. On phones it then wires up the
 * list, adapter and pull-to-refresh, and requests the initial data with a country code: the
 * connected Rdio account's stream region if there is one, otherwise the application's country
 * code. Replies arrive through onDataRetrieved or onDataRetrievalError, which hide the progress
 * animation and then either fill the adapter or decide whether to show the empty-text message. A
 * pull sends a REFRESH request with the same country choice, and tapping a row sends that album,
 * serialized, to the detail screen.
 */
package com.bellalor.volume.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.adapters.AlbumsAdapter;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.SongsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.widgets.MultiFeatureListView;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.io.IOException;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AlbumsFragment extends BaseFragment implements DataListener, AdapterView.OnItemClickListener, PullToRefreshAttacher.OnRefreshListener
{
	public static final int REQUEST_CODE_SONGS = 0;
	
	private DataManager	_dataManager;
	private SkinManager	_skinManager;
	
	private AlbumsAdapter _adapter;
	private MultiFeatureListView _listView;
	private ProgressAnimation _progressBar;
	private View _albumView;
	private PullToRefreshAttacher _pullToRefreshAttacher;
	/**
	 * Last model read on success; stays null until the first success, and onDataRetrievalError
	 * uses that to tell whether anything is on screen.
	 */
	private SongsModel _songsModel;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_albums, container, false);
		// Kept so the data callbacks can find the empty-text view after creation.
		_albumView = view;
		
	    // Get an instances of the data and skin managers
	    _skinManager = SkinManager.getInstance();
	    _dataManager = DataManager.getInstance();
	    
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registered before initPhoneViews sends its request, so the reply reaches this fragment;
		// onDestroy removes it.
		_dataManager.registerSongsDataListener( this );
		
		// The tablet path builds nothing, so the list, adapter, progress animation and
		// pull-to-refresh exist only on phones.
		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}
	}
	

    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    	
    	_dataManager.unregisterSongsDataListener(this);
    }
	
	private void initPhoneViews(View view) 
	{
		// The attacher belongs to the host activity; the cast requires the host to be
		// MainActivity, otherwise it throws ClassCastException.
		_pullToRefreshAttacher = ((MainActivity)  getActivity()).getPullToRefreshAttacher();
		
		PullToRefreshLayout ptrLayout = (PullToRefreshLayout) view.findViewById(R.id.albums_ptr_layout);
		ptrLayout.setPullToRefreshAttacher(_pullToRefreshAttacher, this);
		
		_progressBar = (ProgressAnimation) view.findViewById(R.id.albums_progressbar);
		
		_listView = (MultiFeatureListView)view.findViewById(R.id.albums_listview);
		_listView.hideLoadingMore();
		_listView.setBackgroundColor( _skinManager.getBackgroundColor() );
		// The cache colour hint matches the background, so the list keeps the skin colour while
		// scrolling.
		_listView.setCacheColorHint( _skinManager.getBackgroundColor() );
		_listView.setOnItemClickListener(this);
		
		// Starts empty; onDataRetrieved fills it with the full album list.
		_adapter = new AlbumsAdapter(_listView.getContext());
		_listView.setAdapter(_adapter);
			
		String countryCode;
		// Uses the Rdio stream region when that account is connected, otherwise the app-wide code;
		// onRefreshStarted repeats this choice, so the two must stay in step.
		if ( AccountsManager.getInstance().isConnected(AccountType.RDIO) )
		{
			countryCode = AccountsManager.getInstance().get(AccountType.RDIO, "getStreamRegion");
		}
		else
		{
			countryCode = VolumeApplication.getCountryCode(); 
		}

	    // INITIAL matters on failure: onDataRetrievalError always shows the empty text for it.
	    _dataManager.requestSongsData(RequestType.INITIAL, countryCode);
	    
	}
	
	private void initTabletViews(View view) {

	}

	@Override
	public void onDataRetrieved(DataType type, APIRequest apiRequest, boolean fromCache) 
	{
		// Success hides both the progress animation and the empty text, whether or not the data
		// came from cache.
		_progressBar.setVisibility(View.GONE);
		((TextView)_albumView.findViewById(R.id.album_empty_text)).setVisibility(View.GONE);
		
		// Takes the whole model from DataManager rather than from the request and replaces the
		// adapter contents with its album list.
		_songsModel = _dataManager.getSongsData();
			
		_adapter.set(_songsModel.getAlbumsArrayList());

		// Only a REFRESH started the pull indicator, so only a REFRESH needs it stopped.
		if (apiRequest.getType() == RequestType.REFRESH)
		{
			_pullToRefreshAttacher.setRefreshComplete(); 
		}
	}

	@Override
	public void onDataRetrievalError(DataType type,	APIRequest apiRequest,	APICommunicatorStatus error) 
	{
		// Stops the pull indicator on every error, including failed initial loads.
		_pullToRefreshAttacher.setRefreshComplete();
		_progressBar.setVisibility(View.GONE);
		((TextView)_albumView.findViewById(R.id.album_empty_text)).setTextColor( SkinManager.getInstance().getPrimaryFontColor() );

		// If initial or we have nothing in the model then we have nothing to display
		if (apiRequest.getType() == RequestType.INITIAL || _songsModel == null) 
		{
			((TextView)_albumView.findViewById(R.id.album_empty_text)).setVisibility(View.VISIBLE);
		}
		else 
		{
			((TextView)_albumView.findViewById(R.id.album_empty_text)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
    	// The position indexes straight into the adapter's current album list.
    	Album album = _adapter.getItem(position);
	    
		byte[] byteArray;
		try 
		{
			// The album travels as serialized bytes in the "album" extra; if serialization fails,
			// the trace is printed and no screen opens.
			byteArray = Utilities.objectToByteArray(album);
		    
		    Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);
			intent.putExtra("album", byteArray);
			startActivity(intent);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
    @Override
    public void onRefreshStarted(View view) 
    {
		String countryCode;
		if ( AccountsManager.getInstance().isConnected(AccountType.RDIO) )
		{
			countryCode = AccountsManager.getInstance().get(AccountType.RDIO, "getStreamRegion");
		}
		else
		{
			countryCode = VolumeApplication.getCountryCode(); 
		}
    	
    	// On failure, a non-null _songsModel hides the empty text, so the albums already in the
    	// adapter stay visible.
    	_dataManager.requestSongsData(RequestType.REFRESH, countryCode);
    }


}
