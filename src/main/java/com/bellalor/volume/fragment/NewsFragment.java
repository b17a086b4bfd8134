/*
 * Shows a paged news list with pull-to-refresh and load-more on scroll, fed by the shared
 * DataManager. onViewCreated registers this fragment as the news data listener (undone in
 * onDestroy), wires the list and issues an INITIAL request. Pull-to-refresh sends REFRESH and
 * reaching the list end sends MORE, each with the screen width converted to dp. onDataRetrieved
 * replaces the adapter contents from the model and sets paging state by request type;
 * onDataRetrievalError clears the indicators and decides whether the empty text shows. Tapping an
 * item serializes it and opens NewsDetailsActivity.
 */
package com.bellalor.volume.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.NewsDetailsActivity;
import com.bellalor.volume.adapters.NewsAdapter;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.OnMoreRequestedListener;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.NewsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.News;
import com.bellalor.volume.widgets.MultiFeatureListView;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.io.IOException;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class NewsFragment extends BaseFragment implements DataListener,
		AdapterView.OnItemClickListener, PullToRefreshAttacher.OnRefreshListener, OnMoreRequestedListener {
	public static final String TAG = "NewsFragment";

	private Context _context;
	private View _newsView;
	private NewsAdapter _adapter;
	private MultiFeatureListView _listView;
	private DataManager _dataManager;
	private ProgressAnimation _progressBar;
	private PullToRefreshAttacher _pullToRefreshAttacher;
	private SkinManager _skinManager;
	private NewsModel _newsModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_context = inflater.getContext();
		View rootView = inflater.inflate(R.layout.fragment_news, container,
				false);
		_newsView = rootView;
		_dataManager = DataManager.getInstance();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		_skinManager = SkinManager.getInstance();

		// Registered before any request is sent, so the INITIAL response in initPhoneViews always
		// has a listener.
		_dataManager.registerNewsDataListener(this);

		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		_skinManager.setColorFilter(
				getActivity().getResources().getDrawable(
						R.drawable.comment_bubble), Color.WHITE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		_dataManager.unregisterNewsDataListener(this);
	}

	private void initPhoneViews(View view) {
		// The cast requires the host to be MainActivity, which owns the shared pull-to-refresh
		// attacher.
		_pullToRefreshAttacher = ((MainActivity) getActivity())
				.getPullToRefreshAttacher();

		//set ptr layout
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.news_ptr_layout);
		pullToRefreshLayout.setPullToRefreshAttacher(_pullToRefreshAttacher,
				this);

		_progressBar = (ProgressAnimation) view
				.findViewById(R.id.news_progressbar);
		_listView = (MultiFeatureListView) view.findViewById(R.id.news_listview);
		_listView.setBackgroundColor(_skinManager.getBackgroundColor());
		_listView.setCacheColorHint(_skinManager.getBackgroundColor());
		_adapter = new NewsAdapter(_context);
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);
		_listView.setOnMoreRequestedListener(this);
		_listView.setLoadingMoreTextColor(_skinManager.getPrimaryFontColor());
		_listView.setNoMoreText(getResources().getString(R.string.str_no_more_news));

		_dataManager.requestNewsData(RequestType.INITIAL,
				Utilities.convertPixelsToDp(_context,
						VolumeApplication.getScreenWidth()));
	}

	private void initTabletViews(View view) {

	}

	@Override
	public void onDataRetrieved(DataType type, final APIRequest apiRequest,
			boolean fromCache) { 
		_progressBar.setVisibility(View.GONE);
		((TextView) _newsView.findViewById(R.id.news_empty_text))
		.setVisibility(View.GONE);

		_newsModel = _dataManager.getNewsData();
		// The adapter receives the model's full list each time, not only the newly fetched page.
		_adapter.set(_newsModel.getNewsArrayList());

		// The layout check runs for INITIAL and REFRESH, and for MORE only when the result came
		// from cache; it runs on a later layout pass, after this method returns, so its paging
		// decision overrides the enableLoadingMore call below for REFRESH.
		if (apiRequest.getType() != RequestType.MORE || fromCache) {
			final ViewTreeObserver vto = _listView.getViewTreeObserver();  
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// On an INITIAL load, a last visible position equal to the item count (for
					// example 8 with 8 items) turns paging off; any other case, such as 5 with 8
					// items, turns it on and then off again if the model reports no more pages.
					if (_listView.getLastVisiblePosition() == _adapter.getCount()
							&& apiRequest.getType() == RequestType.INITIAL) { 
						_listView.hideLoadingMore();
						_listView.disableLoadingMore();
					} else { 
						_listView.enableLoadingMore();
						if (!_newsModel.hasMore()) {
							_listView.disableLoadingMore();
						}
					} 
					// Removed after one pass, so later layouts do not reset paging again. The list's
					// current observer: one taken before the list was attached is no longer alive.
					_listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} 
			});
		}

		// REFRESH ends the pull indicator and restores paging that an earlier end of data may have
		// disabled.
		if (apiRequest.getType() == RequestType.REFRESH) {
			_pullToRefreshAttacher.setRefreshComplete();
			_listView.enableLoadingMore();
		} else if (apiRequest.getType() == RequestType.MORE) {
			_listView.setMoreRequestComplete();

			if(!_newsModel.hasMore()) {
				_listView.disableLoadingMore();
			}
		}

	}

	@Override
	public void onDataRetrievalError(DataType type, APIRequest apiRequest,
			APICommunicatorStatus error) {
		// Runs for every failed request type, so a pull indicator never stays spinning after an
		// error.
		_pullToRefreshAttacher.setRefreshComplete();
		_progressBar.setVisibility(View.GONE);

		((TextView) _newsView.findViewById(R.id.news_empty_text))
		.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

		// A failed REFRESH or MORE after data has arrived keeps the existing list and hides the
		// empty text; a failed INITIAL request, or any failure before a model exists, shows it.
		if(apiRequest.getType() != RequestType.INITIAL && _newsModel != null) {
			((TextView) _newsView.findViewById(R.id.news_empty_text))
			.setVisibility(View.GONE);
		} else {
			((TextView) _newsView.findViewById(R.id.news_empty_text))
			.setVisibility(View.VISIBLE);	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		News selectedItem = (News) _adapter.getItem(position);

		try {
			// The bytes are read back by NewsDetailsFragment under the same "item" key; on
			// IOException the trace is printed and no screen opens.
			byte[] itemBytes = Utilities.objectToByteArray(selectedItem);

			Intent intent = new Intent(_context, NewsDetailsActivity.class);
			intent.putExtra("item", itemBytes);
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Uses the same dp width as the INITIAL request, so refreshed data is requested for the
		// same size.
		_dataManager.requestNewsData(RequestType.REFRESH,
				Utilities.convertPixelsToDp(_context,
						VolumeApplication.getScreenWidth()));
	}

	@Override
	public void onMoreRequested() {
		_dataManager
				.requestNewsData(
						RequestType.MORE,
						Utilities.convertPixelsToDp(_context,
								VolumeApplication.getScreenWidth()));
	}
}
