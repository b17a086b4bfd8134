/*
 * Shows the comments for one news item or one event, chosen by the int "type" and string "id"
 * extras of the hosting activity's intent. It registers with the shared DataManager for the
 * matching comment stream, builds the skinned list, then asks for an initial load, and DataManager
 * answers through onDataRetrieved or onDataRetrievalError. Pull-to-refresh issues a REFRESH
 * request for the same item, and the refresh indicator is closed when its response or an error
 * comes back. The listener is unregistered in onDestroy using the same type test as registration.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.adapters.CommentsAdapter;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.CommentsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.widgets.MultiFeatureListView;
import com.bellalor.volume.widgets.ProgressAnimation;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CommentsFragment extends BaseFragment implements DataListener, PullToRefreshAttacher.OnRefreshListener
{
	public static final String TAG = "CommentsFragment";

	public static final int TYPE_NEWS = 0;
	public static final int TYPE_EVENT = 1;

	private Context _context;

	private SkinManager _skinManager;
	private DataManager _dataManager;

	private PullToRefreshAttacher _pullToRefreshAttacher;

	// views
	private PullToRefreshLayout _pullToRefreshLayout;
	private ProgressAnimation _progressBar;
	private MultiFeatureListView _listView;
	private LinearLayout _emptyView;
	private CommentsAdapter _adapter;

	private CommentsModel _commentsModel;

	// data
	private int _type;
	private String _itemId;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		Intent i = activity.getIntent();
		// A missing extra gives -1, which takes the event branches for registration and requests
		// but matches no analytics label.
		_type = i.getIntExtra("type", -1);
		_itemId = i.getStringExtra("id");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		_context = inflater.getContext();

		View view = inflater.inflate(R.layout.fragment_comments, container, false);

		_dataManager = DataManager.getInstance();

		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		_skinManager = SkinManager.getInstance();

		// Registration comes before the request below so the listener is in place when the data is
		// delivered.
		if (_type == TYPE_NEWS)
		{
			_dataManager.registerNewsCommentsDataListener(this);
		}
		else
		{
			_dataManager.registerEventCommentsDataListener(this);
		}

		// Views are built before the data request because onDataRetrieved writes to the progress
		// bar, list and adapter.
		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}

		if (_type == TYPE_NEWS)
		{
			_dataManager.requestNewsCommentsData(RequestType.INITIAL, _itemId);
		}
		else
		{
			_dataManager.requestEventCommentsData(RequestType.INITIAL, _itemId);
		}

		// track analytics
		String label = "";
		// The label stays empty when _type is neither constant.
		switch (_type)
		{
			case TYPE_NEWS:
			{
				label = "news_comments";
				break;
			}
			case TYPE_EVENT:
			{
				label = "events_comments";
				break;
			}
		}
		// _itemId must parse as a decimal int here; a null or non-numeric id throws
		// NumberFormatException.
		AnalyticsManager.getInstance().send("screen", "view", label, AppSettingsManager.getInstance().getFanId(), Integer.parseInt(_itemId));
	}

	public void onDestroy()
	{
		super.onDestroy();

		// This must mirror the branch in onViewCreated so the listener is removed from the same
		// stream it was registered for.
		if (_type == TYPE_NEWS)
		{
			_dataManager.unregisterNewsCommentsDataListener(this);
		}
		else
		{
			_dataManager.unregisterEventCommentsDataListener(this);
		}
	}
	private void initPhoneViews(View view)
	{
		_pullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.comments_ptr_layout);
		_pullToRefreshLayout.setBackgroundColor(_skinManager.getBackgroundColor());

		_progressBar = (ProgressAnimation)view.findViewById(R.id.comments_progressbar);

		_listView = (MultiFeatureListView)view.findViewById(R.id.comments_listview);
		_listView.hideLoadingMore();
		_listView.setBackgroundColor(_skinManager.getBackgroundColor());
		_listView.setCacheColorHint(_skinManager.getBackgroundColor());

		_adapter = new CommentsAdapter(_context);
		_adapter.setTextColor(_skinManager.getPrimaryFontColor());

		_emptyView = (LinearLayout) view.findViewById(R.id.comments_empty_view);
		((TextView)view.findViewById(R.id.comments_empty_text_1)).setTextColor(_skinManager.getPrimaryFontColor());
		((TextView)view.findViewById(R.id.comments_empty_text_2)).setTextColor(_skinManager.getPrimaryFontColor());

		_listView.setAdapter(_adapter);
	}

	private void initTabletViews(View view)
	{
		// TODO: if you want to comments fragment to do something
		// different on a tablet, include that here
	}

	/**
	 * This uses _pullToRefreshLayout, so it can only be called after onViewCreated; the attacher
	 * stored here is also what onDataRetrieved and onDataRetrievalError use to end a refresh.
	 */
	public void setPullToRefreshAttacher(PullToRefreshAttacher pulltoRefreshAttacher)
	{
		_pullToRefreshAttacher = pulltoRefreshAttacher;

		_pullToRefreshLayout.setPullToRefreshAttacher(_pullToRefreshAttacher, this);
	}

	public void onDataRetrieved(DataType type, APIRequest request, boolean fromCache)
	{
		// Any response ends the loading state, hiding the spinner and showing the list.
		_progressBar.setVisibility(View.GONE);
		_listView.setVisibility(View.VISIBLE);

		// The DataType of the callback, not _type, picks which model to read; any other type
		// leaves the previous _commentsModel in place.
		if (type == DataType.NEWS_COMMENTS)
		{
			_commentsModel = _dataManager.getNewsCommentsData();
		}
		else if (type == DataType.EVENTS_COMMENTS)
		{
			_commentsModel = _dataManager.getEventCommentsData();
		}

		_adapter.set(_commentsModel.getCommentsArrayList());

		// The empty view is toggled after every result, so a refresh that returns no comments
		// shows it again.
		if (_adapter.getCount() == 0)
		{
			_emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			_emptyView.setVisibility(View.GONE);
		}

		// REFRESH requests come from onRefreshStarted, so only they close the pull indicator;
		// INITIAL loads leave it alone.
		if (request.getType() == RequestType.REFRESH)
		{
			_pullToRefreshAttacher.setRefreshComplete();
		}
	}

	public void onDataRetrievalError(DataType type, APIRequest request, APICommunicatorStatus status)
	{
		// The indicator is closed for any failed request, including the initial load.
		_pullToRefreshAttacher.setRefreshComplete();
	}

	public void onRefreshStarted(View view)
	{
		if (_type == TYPE_NEWS)
		{
			// This uses the same item id as the initial load, with REFRESH so that onDataRetrieved
			// ends the pull indicator.
			_dataManager.requestNewsCommentsData(RequestType.REFRESH, _itemId);
		}
		else
		{
			_dataManager.requestEventCommentsData(RequestType.REFRESH, _itemId);
		}
	}
}
