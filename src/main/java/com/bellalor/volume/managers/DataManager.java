package com.bellalor.volume.managers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.APICommunicatorListener;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.models.BandModel;
import com.bellalor.volume.models.BeaconCheckinModel;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.models.CommentsModel;
import com.bellalor.volume.models.ContentGroupContentModel;
import com.bellalor.volume.models.ContentGroupsModel;
import com.bellalor.volume.models.EventsModel;
import com.bellalor.volume.models.FanCreateModel;
import com.bellalor.volume.models.NewsModel;
import com.bellalor.volume.models.NotificationsModel;
import com.bellalor.volume.models.OfficialModel;
import com.bellalor.volume.models.OptionAvailabilityModel;
import com.bellalor.volume.models.PrizeModel;
import com.bellalor.volume.models.ProcessTransactionModel;
import com.bellalor.volume.models.PurchaseOfferModel;
import com.bellalor.volume.models.SocialModel;
import com.bellalor.volume.models.SongsModel;
import com.bellalor.volume.models.VideosModel;
import com.bellalor.volume.network.APICommunicator;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.network.APIResponse;
import com.bellalor.volume.objects.CreditCard;
import com.bellalor.volume.objects.Message;
import com.bellalor.volume.objects.PurchaseOfferOption;
import com.bellalor.volume.objects.ShippingAddress;
import com.bellalor.volume.objects.Social;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Data Manager class that provides a way for other components to communicate with the server to access data. Functions
 * in this class can have their data re-retrieved automatically after a set amount of time (data caching). DataListeners
 * can be registered to receive data / event updates.
 */
public class DataManager implements APICommunicatorListener
{
	/**
	 * The tag to use for logging
	 */
	public static final String TAG = "DataManager";

	/**
	 * Stores a map of lists of listeners for each data type. We have a list of listeners for different data types
	 * because we don't want all listeners to be notified when all data types are done. This way, if a listener only
	 * cares about a single data type, it'll only be notified when that data type is done.
	 */
	private ArrayList<ArrayList<DataListener>> _listeners;
	
	/**
	 * This set tracks the last time that the data types were updated.
	 */
	private long[] _lastUpdates;

	/**
	 * This function contains a map to the original request for each type of data.
	 */
	private APIRequest[] _origRequests;

	/**
	 * The singleton instance
	 */
	private static DataManager _instance;
	
	/**
	 * The models of raw data collections
	 */
	private SocialModel _socialData;	
	private NewsModel _newsData;
	private EventsModel _allEventsData;	
	private EventsModel _closeEventsData;
	private SongsModel _songsData;	
	private VideosModel _videosData;
	private AppInfoModel _appInfoData;
	private BandModel _bandData;
	private CommentsModel _newsCommentsModel;
	private CommentsModel _eventCommentsModel;
	private OfficialModel _officialModel;
	private NotificationsModel _notificationsModel;
	private CampaignsModel _campaignsModel;
	private PrizeModel _prizeModel;
	private Message _messageData;
	private BeaconCheckinModel _beaconCheckinModel;
	private PurchaseOfferModel _purchaseOfferModel;
	private ProcessTransactionModel _processTransactionModel;
	private OptionAvailabilityModel _optionAvailabilityModel;
	private FanCreateModel _fanCreateModel;
	private ContentGroupsModel _contentGroupsModel;
	private ContentGroupContentModel _contentGroupContentModel;
	private BeaconCheckinModel _exclusiveBeaconCheckinModel;

	/**
	 * The band id to retrieve data for
	 */
	private int _bandId;

	/**
	 * Returns the singleton instance of the Data Manager. If the instance hasn't been initialized yet, it is
	 * initialized and then returned.
	 * 
	 * @return
	 */
	public static DataManager getInstance()
	{
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (_instance == null)
		{
			_instance = new DataManager();
		}

		return _instance;
	}

	/**
	 * Initializes the data manager with default values
	 */
	private DataManager()
	{
		// Every per-type array and list is sized by DataType.values().length and indexed by
		// getType(). Each getType() value must therefore lie between 0 and length-1.
		_lastUpdates = new long[DataType.values().length];
		_origRequests = new APIRequest[DataType.values().length];

		_listeners = new ArrayList<ArrayList<DataListener>>();

		for (int i = 0; i < DataType.values().length; ++i)
		{
			_listeners.add(new ArrayList<DataListener>());
			_lastUpdates[i] = 0;
		}
	}

	/**
	 * Sets the band id
	 * 
	 * @param bandId
	 */
	public void setBandId(int bandId)
	{
		_bandId = bandId;
	}

	/**
	 * Registers a new listener for social data updates
	 * 
	 * @param listener
	 */
	public void registerSocialDataListener(DataListener listener)
	{
		registerDataListener(DataType.SOCIAL, listener);
	}

	/**
	 * Removes a listener for social data updates
	 * 
	 * @param listener
	 */
	public void unregisterSocialDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.SOCIAL, listener);
	}

	/**
	 * Registers a new listener for news data updates
	 * 
	 * @param listener
	 */
	public void registerNewsDataListener(DataListener listener)
	{
		registerDataListener(DataType.NEWS, listener);
	}

	/**
	 * Removes a listener for news data updates
	 * 
	 * @param listener
	 */
	public void unregisterNewsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.NEWS, listener);
	}

	/**
	 * Registers a new listener for events data updates
	 * 
	 * @param listener
	 */
	public void registerEventsDataListener(DataListener listener)
	{
		// One listener covers both event lists. It is therefore notified for ALL_EVENTS and
		// CLOSE_EVENTS responses alike.
		registerDataListener(DataType.ALL_EVENTS, listener);
		registerDataListener(DataType.CLOSE_EVENTS, listener);
	}

	/**
	 * Removes a listener for events data updates
	 * 
	 * @param listener
	 */
	public void unregisterEventsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.ALL_EVENTS, listener);
		unregisterDataListener(DataType.CLOSE_EVENTS, listener);
	}

	/**
	 * Registers a new listener for songs data updates
	 * 
	 * @param listener
	 */
	public void registerSongsDataListener(DataListener listener)
	{
		registerDataListener(DataType.SONGS, listener);
	}

	/**
	 * Removes a listener for songs data updates
	 * 
	 * @param listener
	 */
	public void unregisterSongsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.SONGS, listener);
	}

	/**
	 * Registers a new listener for video data updates
	 * 
	 * @param listener
	 */
	public void registerVideosDataListener(DataListener listener)
	{
		registerDataListener(DataType.VIDEOS, listener);
	}

	/**
	 * Removes a listener for video data updates
	 * 
	 * @param listener
	 */
	public void unregisterVideosDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.VIDEOS, listener);
	}

	/**
	 * Registers a new listener for app info data updates
	 * 
	 * @param listener
	 */
	public void registerAppInfoDataListener(DataListener listener)
	{
		registerDataListener(DataType.APP_INFO, listener);
	}

	/**
	 * Removes a listener for app info data updates
	 * 
	 * @param listener
	 */
	public void unregisterAppInfoDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.APP_INFO, listener);
	}

	/**
	 * Registers a new listener for band info data updates
	 * 
	 * @param listener
	 */
	public void registerBandDataListener(DataListener listener)
	{
		registerDataListener(DataType.BAND, listener);
	}

	/**
	 * Removes a listener for band info data updates
	 * 
	 * @param listener
	 */
	public void unregisterBandDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.BAND, listener);
	}

	/**
	 * Registers a new listener for news comments data updates
	 * 
	 * @param listener
	 */
	public void registerNewsCommentsDataListener(DataListener listener)
	{
		registerDataListener(DataType.NEWS_COMMENTS, listener);
	}

	/**
	 * Removes a listener for news comments data updates
	 * 
	 * @param listener
	 */
	public void unregisterNewsCommentsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.NEWS_COMMENTS, listener);
	}

	/**
	 * Registers a new listener for notifications data updates
	 * 
	 * @param listener
	 */
	public void registerNotificationsDataListener(DataListener listener)
	{
		registerDataListener(DataType.NOTIFICATIONS, listener);
	}

	/**
	 * Removes a listener for notifications data updates
	 * 
	 * @param listener
	 */
	public void unregisterNotificaitonsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.NOTIFICATIONS, listener);
	}

	/**
	 * Registers a new listener for events comments data updates
	 * 
	 * @param listener
	 */
	public void registerEventCommentsDataListener(DataListener listener)
	{
		registerDataListener(DataType.EVENTS_COMMENTS, listener);
	}

	/**
	 * Removes a listener for events comments data updates
	 * 
	 * @param listener
	 */
	public void unregisterEventCommentsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.EVENTS_COMMENTS, listener);
	}
	
	/**
	 * Registers a new listener for official tweets data updates
	 *
	 * @param listener
	 */
	public void registerOfficialTweetsDataListener(DataListener listener)
	{
		registerDataListener(DataType.OFFICIAL_TWEETS, listener);
	}

	/**
	 * Removes a listener for official tweets data updates
	 * 
	 * @param listener
	 */
	public void unregisterOfficialTweetsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.OFFICIAL_TWEETS, listener);
	}
	
	/**
	 * Registers a new listener for fan updating.
	 * 
	 * @param listener
	 */
	public void registerFanUpdateDataListener(DataListener listener)
	{
		registerDataListener(DataType.FAN_UPDATE, listener);
	}
	
	/**
	 * Removes a listener for fan updating.
	 * 
	 * @param listener
	 */
	public void unregisterFanUpdateDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.FAN_UPDATE, listener);
	}

	/**
	 * Registers a new listener for campaigns data updates
	 * 
	 * @param listener
	 */
	public void registerCampaignsDataListener(DataListener listener)
	{
		registerDataListener(DataType.CAMPAIGNS, listener);
	}

	/**
	 * Removes a listener for campaigns data updates
	 * 
	 * @param listener
	 */
	public void unregisterCampaignsDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.CAMPAIGNS, listener);
	}
	
	/**
	 * Registers a new listener for Prize data updates
	 * 
	 * @param listener
	 */
	public void registerPrizeDataListener(DataListener listener)
	{
		registerDataListener(DataType.PRIZE, listener);
	}

	/**
	 * Removes a listener for Prize data updates
	 * 
	 * @param listener
	 */
	public void unregisterPrizeDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.PRIZE, listener);
	}
	
	/**
	 * Registers a new listener for Prize State data updates
	 * 
	 * @param listener
	 */
	public void registerPrizeStateDataListener(DataListener listener)
	{
		registerDataListener(DataType.PRIZE_STATE, listener);
	}

	/**
	 * Removes a listener for Prize State data updates
	 * 
	 * @param listener
	 */
	public void unregisterPrizeStateDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.PRIZE_STATE, listener);
	}
	
	/**
	 * Registers a new listener for Message data updates
	 * 
	 * @param listener
	 */
	public void registerMessageDataListener(DataListener listener)
	{
		registerDataListener(DataType.MESSAGE, listener);
	}

	/**
	 * Removes a listener for Message data updates
	 * 
	 * @param listener
	 */
	public void unregisterMessageDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.MESSAGE, listener);
	}
	
	/**
	 * Registers a new listener for Beacon checkin data updates
	 * 
	 * @param listener
	 */
	public void registerBeaconCheckinDataListener(DataListener listener)
	{
		registerDataListener(DataType.BEACON_CHECKIN, listener);
	}

	/**
	 * Removes a listener for Beacon checkin data updates
	 * 
	 * @param listener
	 */
	public void unregisterBeaconCheckinDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.BEACON_CHECKIN, listener);
	}

	/**
	 * Registers a new listener for purchase offer data updates
	 * 
	 * @param listener
	 */
	public void registerPurchaseOfferDataListener(DataListener listener)
	{
		registerDataListener(DataType.PURCHASE_OFFERS, listener);
	}

	/**
	 * Removes a listener for purchase offer data updates
	 * 
	 * @param listener
	 */
	public void unregisterPurchaseOfferDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.PURCHASE_OFFERS, listener);
	}

	/**
	 * Registers a new listener for purchase transaction data updates
	 * 
	 * @param listener
	 */
	public void registerPurchaseTransactionDataListener(DataListener listener)
	{
		registerDataListener(DataType.PROCESS_TRANSACTION, listener);
	}

	/**
	 * Removes a listener for purchase transaction data updates
	 * 
	 * @param listener
	 */
	public void unregisterPurchaseTransactionDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.PROCESS_TRANSACTION, listener);
	}
	

	/**
	 * Registers a new listener for purchase offer option updates
	 * @param listener
	 */
	public void registerPurchaseOfferOptionsListener(DataListener listener)
	{ registerDataListener(DataType.PURCHASE_OFFER_OPTIONS, listener); }


	/**
	 * Removes a listener for purchase offer option updates
	 * @param listener
	 */
	public void unregisterPurchaseOfferOptionsListener(DataListener listener)
	{ unregisterDataListener(DataType.PURCHASE_OFFER_OPTIONS, listener); }


	/**
	 * Registers a new listener for option availability data updates
	 *
	 * @param listener
	 */
	public void registerOptionsAvailabilityListener(DataListener listener)
	{
		registerDataListener(DataType.VERIFY_OPTION_AVAILABILITY, listener);
	}

	/**
	 * Removes a listener for option availability data updates
	 *
	 * @param listener
	 */
	public void unregisterOptionsAvailabilityListener(DataListener listener)
	{
		unregisterDataListener(DataType.VERIFY_OPTION_AVAILABILITY, listener);
	}

	/**
	 * Registers a new listener for fan create events
	 * @param listener
	 */
	public void registerFanCreateDataListener(DataListener listener)
	{
		registerDataListener(DataType.FAN_CREATE, listener);
	}


	/**
	 * Removes a listener for fan create events
	 * @param listener
	 */
	public void unregisterFanCreateDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.FAN_CREATE, listener);
	}


	/**
	 * Registers a new listener for fan prize updating.
	 * 
	 * @param listener
	 */
	public void registerPrizeForFanDataListener(DataListener listener)
	{
		registerDataListener(DataType.PRIZE_FOR_FAN, listener);
	}
	
	/**
	 * Removes a listener for fan prize updating.
	 * 
	 * @param listener
	 */
	public void unregisterPrizeForFanDataListener(DataListener listener)
	{
		unregisterDataListener(DataType.PRIZE_FOR_FAN, listener);
	}


	/**
	 * Registers a new listener for content group updates
	 * @param listener
	 */
	public void registerContentGroupsDataListener(DataListener listener)
	{ registerDataListener(DataType.CONTENT_GROUPS, listener); }


	/**
	 * Unregisters a listener for content group list updates
	 * @param listener
	 */
	public void unregisterContentGroupsDataListener(DataListener listener)
	{ unregisterDataListener(DataType.CONTENT_GROUPS, listener); }


	/**
	 * Registers a listener for content group content updates
	 * @param listener
	 */
	public void registerContentGroupContentDataListener(DataListener listener)
	{ registerDataListener(DataType.CONTENT_GROUP_CONTENT, listener); }


	/**
	 * Unregisters a listener for content group content updates
	 * @param listener
	 */
	public void unregisterContentGroupContentDataListener(DataListener listener)
	{ unregisterDataListener(DataType.CONTENT_GROUP_CONTENT, listener); }


	/**
	 * Registers a listener for exclusive content beacon checkin updates
	 * @param listener
	 */
	public void registerExclusiveContentBeaconCheckinDataListener(DataListener listener)
	{ registerDataListener(DataType.EXCLUSIVE_BEACON_CHECKIN, listener); }


	/**
	 * Returns the social data model
	 * @return
	 */
	public SocialModel getSocialData()
	{ return _socialData; }


	/**
	 * Returns the news data model
	 * @return
	 */
	public NewsModel getNewsData()
	{ return _newsData; }


	/**
	 * Returns the all events data model
	 * @return
	 */
	public EventsModel getAllEventsData()
	{ return _allEventsData; }


	/**
	 * Returns the close events data model
	 * @return
	 */
	public EventsModel getCloseEventsData()
	{ return _closeEventsData; }


	/**
	 * Returns the songs data model
	 * @return
	 */
	public SongsModel getSongsData()
	{ return _songsData; }


	/**
	 * Returns the videos data model
	 * @return
	 */
	public VideosModel getVideosData()
	{ return _videosData; }


	/**
	 * Returns the app info model
	 * @return
	 */
	public AppInfoModel getAppInfoData()
	{ return _appInfoData; }


	/**
	 * Returns the band data model
	 * @return
	 */
	public BandModel getBandData()
	{ return _bandData; }


	/**
	 * Returns the news comments model
	 * @return
	 */
	public CommentsModel getNewsCommentsData()
	{ return _newsCommentsModel; }

	/**
	 * Returns the event comments model
	 * @return
	 */
	public CommentsModel getEventCommentsData()
	{ return _eventCommentsModel; }

	/**
	 * Returns the official tweets model
	 * @return
	 */
	public OfficialModel getOfficialTweetsData()
	{ return _officialModel; }


	/**
	 * Returns the notifications model
	 * @return
	 */
	public NotificationsModel getNotificationsData()
	{ return _notificationsModel; }


	/**
	 * Returns the campaigns model
	 * @return
	 */
	public CampaignsModel getCampaignsData()
	{ return _campaignsModel; }
	
	/**
	 * Returns the Prize model
	 * @return
	 */
	public PrizeModel getPrizeData()
	{ return _prizeModel; }
	
	/**
	 * Returns the Message model
	 * @return
	 */
	public Message getMessageData()
	{ return _messageData; }
	
	/**
	 * Returns the beacon checkin model
	 * @return
	 */
	public BeaconCheckinModel getBeaconCheckinData(){ return _beaconCheckinModel; }
	

	/**
	 * Returns the purchase offer model
	 * @return
	 */
	public PurchaseOfferModel getPurchaseOfferData(){ return _purchaseOfferModel; }

	/**
	 * Returns the purchase transaction model
	 * @return
	 */
	public ProcessTransactionModel getProcessTransactionData(){ return _processTransactionModel; }

	/**
	 * Returns the option availability model
	 * @return
	 */
	public OptionAvailabilityModel getOptionAvailabilityModel(){ return _optionAvailabilityModel; }

	/**
	 * Returns the fan create model 
	 * @return
	 */
	public FanCreateModel getFanCreateModel(){ return _fanCreateModel; }


	/**
	 * Returns the content group list model
	 * @return
	 */
	public ContentGroupsModel getContentGroupsModel()
	{ return _contentGroupsModel; }


	/**
	 * Returns the content group content model
	 * @return
	 */
	public ContentGroupContentModel getContentGroupContentModel()
	{ return _contentGroupContentModel; }


	/**
	 * Returns the exclusive beacon checkin model
	 * @return
	 */
	public BeaconCheckinModel getExclusiveBeaconCheckinData()
	{ return _exclusiveBeaconCheckinModel; }


	/**
	 * Registers a listener for data updates
	 * 
	 * @param type
	 *            The type of data to listen for
	 * @param listener
	 *            The listener to register
	 */
	public void registerDataListener(DataType type, DataListener listener)
	{
		ArrayList<DataListener> listenerArrayList = _listeners.get(type.getType());

		// Equality is decided by equals, so registering the same listener twice keeps a single
		// entry. That listener is then notified once per event.
		for (DataListener l : listenerArrayList)
		{
			// We found a matching listener
			if (l.equals(listener))
				return;
		}

		listenerArrayList.add(listener);
	}

	/**
	 * Unregisters a listener so it no longer gets listeners
	 * 
	 * @param listener
	 *            The listener to unregister
	 */
	public void unregisterDataListener(DataListener listener)
	{
		// This removes the listener from every data type, including ones it never registered for.
		// That also covers types with no named unregister method.
		DataType[] types = DataType.values();
		for (int i = 0; i < types.length; ++i)
		{
			unregisterDataListener(types[i], listener);
		}
	}

	/**
	 * Removes a listener so it no longer is receiving events from a DataType
	 * 
	 * @param type
	 *            The type of data to remove the listener for
	 * @param listener
	 *            The listener to remove
	 */
	public void unregisterDataListener(DataType type, DataListener listener)
	{
		ArrayList<DataListener> listenerArrayList = _listeners.get(type.getType());

		// The explicit iterator lets entries be removed during the loop without a
		// ConcurrentModificationException. Every entry equal to the listener is removed.
		for (Iterator<DataListener> iterator = listenerArrayList.iterator(); iterator.hasNext();)
		{
			DataListener l = iterator.next();
			if (l.equals(listener))
			{
				iterator.remove();
			}
		}
	}

	/**
	 * Requests social data from the API
	 * 
	 * @param requestType
	 *            The type of request to complete
	 */
	public void requestSocialData(RequestType requestType)
	{
		// Construct the parameters
		Bundle b = new Bundle();

		// If this is a MORE request, we want to set the max_id from the last request
		if (requestType == RequestType.MORE && _socialData != null)
		{
			if (!_socialData.hasMore())
				return;

			ArrayList<Social> tweets = _socialData.getSocialArrayList();

			// Retrieve the oldest id
			b.putLong("max_id", Long.parseLong(tweets.get(tweets.size() - 1).getIdString()));
		}
		else
		{
			b.putLong("max_id", 0);
			b.putLong("since_id", 0);
		}

		requestData(DataType.SOCIAL, requestType, b);
	}

	/**
	 * Requests news data from the API
	 * 
	 * @param requestType
	 *            The type of request to complete
	 * @param screenWidth
	 * 			  The width of the screen
	 */
	public void requestNewsData(RequestType requestType, int screenWidth)
	{
		// Construct the parameters
		Bundle b = new Bundle();

		// If this is a MORE request, we want to find what the next page number is
		if (requestType == RequestType.MORE && _newsData != null)
		{
			if (!_newsData.hasMore())
				return;

			// Find the next page number
			APIRequest lastRequest = _origRequests[DataType.NEWS.getType()];
			// A non-null _newsData means a response has arrived, and that response set
			// _origRequests for NEWS. clearCachedData nulls both together, so this lookup has a
			// request to read whenever this branch is reached.
			b.putInt("page", lastRequest.getParams().getInt("page") + 1);
		}
		else
		{
			// Start at the beginning
			b.putInt("page", 1);
		}
		b.putInt("screen_width", screenWidth);

		requestData(DataType.NEWS, requestType, b);
	}

	/**
	 * Requests close events data from the API
	 * 
	 * @param requestType
	 *            The type of request to complete
	 */
	public void requestCloseEventsData(RequestType requestType, double latitude, double longitude)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putDouble("latitude", latitude);
		b.putDouble("longitude", longitude);

		// Close events take no page parameter. A response always replaces the previous list.
		requestData(DataType.CLOSE_EVENTS, requestType, b);
	}

	/**
	 * Requests all events data from the API
	 * 
	 * @param requestType
	 *            The type of request to complete
	 */
	public void requestAllEventsData(RequestType requestType)
	{
		// Construct the parameters
		Bundle b = new Bundle();

		// If this is a MORE request, we want to find what the next page number is
		if (requestType == RequestType.MORE && _allEventsData != null)
		{
			if (!_allEventsData.hasMore())
				return;

			// Find the next page number
			APIRequest lastRequest = _origRequests[DataType.ALL_EVENTS.getType()];
			b.putInt("page", lastRequest.getParams().getInt("page") + 1);
		}
		else
		{
			// Start at the beginning
			b.putInt("page", 1);
		}

		requestData(DataType.ALL_EVENTS, requestType, b);
	}

	/**
	 * Requests songs data from the API
	 *
	 * @param requestType
	 *            The type of request to complete
	 * @param country_code A string representing the country code
	 */
	public void requestSongsData(RequestType requestType, String country_code)
	{
		// Construct the parameters
		Bundle b = new Bundle();

		b.putString("country_code", country_code);
		requestData(DataType.SONGS, requestType, b);
	}

	/**
	 * Requests videos data from the API
	 * 
	 * @param type
	 *            The type of request to complete
	 */
	public void requestVideosData(RequestType type)
	{
		// Construct the parameters
		Bundle b = new Bundle();

		// If this is a MORE request, we want to find what the next page number is
		if (type == RequestType.MORE && _videosData != null)
		{
			if (!_videosData.hasMore())
				return;

			// Find the next page number
			APIRequest lastRequest = _origRequests[DataType.VIDEOS.getType()];
			b.putInt("page", lastRequest.getParams().getInt("page") + 1);
		}
		else
		{
			// Start at the beginning
			b.putInt("page", 1);
		}

		requestData(DataType.VIDEOS, type, b);
	}

	/**
	 * Requests app info data from the API
	 */
	public void requestAppInfoData()
	{
		// A null bundle is accepted. requestDataFromServer creates an empty one and adds the type.
		requestData(DataType.APP_INFO, RequestType.INITIAL, null);
	}

	/**
	 * Requests band data from the API
	 */
	public void requestBandData()
	{
		requestData(DataType.BAND, RequestType.INITIAL, null);
	}

	/**
	 * Requests news comments data from the API
	 *
	 * @param requestType
	 *            The type of request to complete
	 * @param articleId
	 *            The id of the article to load comments for
	 */
	public void requestNewsCommentsData(RequestType requestType, String articleId)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", articleId);

		requestData(DataType.NEWS_COMMENTS, requestType, b);
	}

	/**
	 * Requests comments for one event. The id goes into the URL path and is never cached
	 * (cacheLength 0).
	 */
	public void requestEventCommentsData(RequestType requestType, String eventId)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", eventId);

		requestData(DataType.EVENTS_COMMENTS, requestType, b);
	}

	/**
	 * Requests official tweets data from the API
	 *
	 * @param requestType
	 *            The type of request to complete
	 */
	public void requestOfficialTweetsData(RequestType requestType)
	{
		// Construct the parameters
		Bundle b = new Bundle();

		// If this is a MORE request, we want to set the max_id from the last request
		if (requestType == RequestType.MORE && _officialModel != null)
		{
			if (!_officialModel.hasMore())
				return;

			ArrayList<Social> tweets = _officialModel.getSocialArrayList();

			// Retrieve the oldest id
			if (tweets != null)
				b.putLong("max_id", Long.parseLong(tweets.get(tweets.size() - 1).getIdString()));
		}
		else
		{
			b.putLong("max_id", 0);
			b.putLong("since_id", 0);
		}

		requestData(DataType.OFFICIAL_TWEETS, requestType, b);
	}

	/**
	 * Requests notifications data from the API
	 *
	 * @param type
	 *            The type of request to complete
	 * @param id
	 *            The id of the alert we are retrieving data for
	 * @param screenWidth
	 * 			  The width of the screen an image will be fit into
	 */
	public void requestNotificationsData(RequestType type, String id, int screenWidth)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putInt("screen_width", screenWidth);

		requestData(DataType.NOTIFICATIONS, type, b);
	}

	/**
	 * Posts the fan's information
	 */
	public void postFanUpdate()
	{
		requestData(DataType.FAN_UPDATE, RequestType.INITIAL, null);
	}

	/**
	 * Posts the device id to fans/add and gets back a fan id if one was successfully created
	 */
	public void postFanCreate()
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		requestData(DataType.FAN_CREATE, RequestType.INITIAL, b);
	}
	
	/**
	 * Updates that a prize must be redeemable
	 */
	public void postPrizeSetRedeemable(String prizeId)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", prizeId);
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		requestData(DataType.PRIZE_SET_REDEEMABLE, RequestType.INITIAL, b);
	}

	/**
	 * Requests campaign data from the API
	 */
	public void requestCampaignsData()
	{
		requestData(DataType.CAMPAIGNS, RequestType.INITIAL, null);
	}
	
	/**
	 * Requests PrizeForFan data from the API
	 */
	public void requestPrizeForFanData(int campaignId)
	{
		Bundle b = new Bundle();
		b.putInt("campaign_id", campaignId);
		requestData(DataType.PRIZE_FOR_FAN, RequestType.INITIAL, b);

	}
	
	
	/**
	 * Requests Prize data from the API
	 */
	public void requestPrizeData(int prizeId)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", String.valueOf(prizeId));
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		requestData(DataType.PRIZE, RequestType.INITIAL, b);
	}
	
	
	/**
	 * Requests Prize State data from the API
	 */
	public void requestPrizeStateData(String prizeId)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", prizeId);
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		requestData(DataType.PRIZE_STATE, RequestType.INITIAL, b);
	}
	
	
	/**
	 * Requests Message data from the API
	 * 
	 * @param messageId
	 * 			  The Id of the message to get from the server
	 * @param screenWidth
	 * 			  The width of the screen that will hold the html
	 */
	public void requestMessageData(String messageId, int screenWidth)
	{
		// Construct the parameters
		Bundle b = new Bundle();
		b.putString("id", messageId);
		b.putInt("screen_width", screenWidth);
		requestData(DataType.MESSAGE, RequestType.INITIAL, b);
	}
	
	/**
	 * This posts a message to the server with the beacon checkin information
	 * @param queryParams The list of querry params to send with the post request
	 */
	public void postBeaconCheckin(ArrayList<NameValuePair> queryParams){
		Bundle b = new Bundle();
		// The list is passed through the bundle and read back as the POST body for BEACON_CHECKIN.
		b.putSerializable("query_params", queryParams);
		requestData(DataType.BEACON_CHECKIN, RequestType.INITIAL, b);
	}


	/**
	 * Posts an exclusive beacon checkin
	 * @param queryParams
	 */
	public void postExclusiveContentBeaconCheckin(ArrayList<NameValuePair> queryParams)
	{
		Bundle b = new Bundle();
		// This is read back as the POST body for EXCLUSIVE_BEACON_CHECKIN.
		b.putSerializable("query_params", queryParams);
		requestData(DataType.EXCLUSIVE_BEACON_CHECKIN, RequestType.INITIAL, b);
	}


	/**
	 * Posts the beacon's information to the server
	 * @param beaconId: The id of the beacon as it occurs in the server database
	 * @param batteryPercentage: The percentage that the beacon's battery is currently at
	 * @param transmissionPower: The power level the beacon is currently running at
	 */
	public void postBeaconInformationUpdate(int beaconId, int batteryPercentage, byte transmissionPower){
		
		//We update the beacon's information
		Bundle b = new Bundle();
		
		b.putInt("id", beaconId);
		b.putInt("battery_percentage", batteryPercentage);
		b.putByte("power_level", transmissionPower);
		
		requestData(DataType.BEACON_INFO_UPDATE, RequestType.INITIAL, b);


	}
	

	/**
	 * Tells the server that we are done managing a beacon
	 * @param beaconId The id of the beacon that was managed
	 */
	public void postBeaconManagementComplete(int beaconId)
	{
        Bundle b = new Bundle();
		b.putInt("id", beaconId);
		requestData(DataType.BEACON_MANAGE_COMPLETE, RequestType.INITIAL, b);
	}

	
	/**
	 * Requests purchase offer information from the server
	 */
	public void requestPurchaseOfferData(String locale){
		Bundle b = new Bundle();
		// The fan id is read from settings when the request is built. It travels in the bundle, so
		// the URL uses the id as it was at call time.
		b.putInt("fan_id", AppSettingsManager.getInstance().getFanId());
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		b.putString("locale", locale);
		requestData(DataType.PURCHASE_OFFERS, RequestType.INITIAL, b);
	}


	/** 
	 * Requests purchase offer option data for a given offer from the server
	 * @param offerId The id of the offer to request  options for
	 */
	public void requestPurchaseOfferOptionsData(int offerId, String locale){
		Bundle b = new Bundle();
		b.putString("locale", locale);
		b.putInt("id", offerId);
		b.putInt("fan_id", AppSettingsManager.getInstance().getFanId());
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		requestData(DataType.PURCHASE_OFFER_OPTIONS, RequestType.INITIAL, b);
	}


	/**
	 * Requests content group data from the server.
	 */
	public void requestContentGroupsData(){
		Bundle b = new Bundle();
		b.putInt("fan_id", AppSettingsManager.getInstance().getFanId());
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		requestData(DataType.CONTENT_GROUPS, RequestType.INITIAL, b);
	}


	/**
	 * Requests content for a group from the server
	 * @param groupId The id of the group to retrieve content for
	 */
	public void requestContentGroupContentData(RequestType requestType, int groupId, String locale){
		Bundle b = new Bundle();
		b.putInt("id", groupId);
		b.putInt("fan_id", AppSettingsManager.getInstance().getFanId());
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		b.putString("locale", locale);
		requestData(DataType.CONTENT_GROUP_CONTENT, requestType, b);
	}


	/**
	 * Posts a purchase transaction to process the offer requested
	 * @param offerId The if of the offer the transaction requests
	 * @param quantity The quanitity of the offer to be bought
	 * @param creditCard The credit card to be used to pay for the purchase
	 * @param shippingAddress The shipping address to be used to deliver the purchase
	 * @param selectedOptions The options selected for the purchse offer
	 */
	public void postPurchaseTransaction(int offerId, int quantity, CreditCard creditCard, ShippingAddress shippingAddress,
										ArrayList<PurchaseOfferOption> selectedOptions)
	{
		Bundle b = new Bundle();

		// These stay null if serialization throws. The failure then shows up only when
		// requestDataFromServer tries to rebuild the objects.
		byte[] creditCardBytes = null;
		byte[] shippingAddressBytes = null;
		try{
			creditCardBytes = Utilities.objectToByteArray(creditCard);
			shippingAddressBytes = Utilities.objectToByteArray(shippingAddress);
		}catch (Exception e){ }

		b.putByteArray("credit_card", creditCardBytes);
		b.putByteArray("shipping_address", shippingAddressBytes );
		b.putInt("id", offerId);
		b.putInt("fan_id", AppSettingsManager.getInstance().getFanId());
		b.putString("device_id", VolumeApplication.getDeviceId_2());
		b.putInt("quantity", quantity);
		b.putSerializable("options", selectedOptions);



		requestData(DataType.PROCESS_TRANSACTION, RequestType.INITIAL, b);
	}




	/**
	 * Posts an Option availability query to the server to verify the options are still available for use
	 * @param regionID
	 * @param selectedOptions
	 */
	public void checkOptionAvailability(int regionID, ArrayList<PurchaseOfferOption> selectedOptions)
	{
		Bundle b = new Bundle();
		b.putInt("id", regionID);
		b.putSerializable("options", selectedOptions);

		requestData(DataType.VERIFY_OPTION_AVAILABILITY, RequestType.INITIAL, b);
	}


	/**
	 * Requests data from the server
	 * 
	 * @param type
	 *            The kind of data we need to request
	 * @param requestType
	 *            The type of request to complete
	 */
	public void requestData(DataType type, RequestType requestType, Bundle bundle)
	{
		// Call the corresponding request function
		int cacheLength = 0;

		switch (type)
		{
		case SOCIAL:
			// Cache lengths are in milliseconds (Constants.CACHE_LENGTH_*). 60 * 1000 * 60 * 4 =
			// 14400000 ms, or 4 hours. CACHE_LENGTH_DONT_CACHE (0) means the data is effectively
			// always refetched.
			cacheLength = Constants.CACHE_LENGTH_SOCIAL;
			break;
		case ALL_EVENTS:
			cacheLength = Constants.CACHE_LENGTH_ALL_EVENTS;
			break;
		case NEWS:
			cacheLength = Constants.CACHE_LENGTH_NEWS;
			break;
		case SONGS:
			cacheLength = Constants.CACHE_LENGTH_SONGS;
			break;
		case VIDEOS:
			cacheLength = Constants.CACHE_LENGTH_VIDEOS;
			break;
		case APP_INFO:
			cacheLength = Constants.CACHE_LENGTH_APP_INFO;
			break;
		case BAND:
			cacheLength = Constants.CACHE_LENGTH_BAND_INFO;
			break;
		case NEWS_COMMENTS:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case EVENTS_COMMENTS:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case OFFICIAL_TWEETS:
			cacheLength = Constants.CACHE_LENGTH_OFFICIAL_TWEETS;
			break;
		case CLOSE_EVENTS:
			cacheLength = Constants.CACHE_LENGTH_CLOSE_EVENTS;
			break;
		case NOTIFICATIONS:
			cacheLength = hasSameCachedParam(type, bundle, "id") ? Constants.CACHE_LENGTH_NOTIFICATIONS : Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case FAN_UPDATE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case CAMPAIGNS:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PRIZE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PRIZE_SET_REDEEMABLE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PRIZE_STATE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case MESSAGE :
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case BEACON_CHECKIN:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case BEACON_INFO_UPDATE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case BEACON_MANAGE_COMPLETE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PURCHASE_OFFERS:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PURCHASE_OFFER_OPTIONS:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PROCESS_TRANSACTION:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case VERIFY_OPTION_AVAILABILITY:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case FAN_CREATE:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case PRIZE_FOR_FAN:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case CONTENT_GROUPS:
			cacheLength = Constants.CACHE_LENGTH_CONTENT_GROUPS;
			break;
		case CONTENT_GROUP_CONTENT:
			cacheLength = hasSameCachedParam(type, bundle, "id") ? 60 * 1000 * 60 * 4 : Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		case EXCLUSIVE_BEACON_CHECKIN:
			cacheLength = Constants.CACHE_LENGTH_DONT_CACHE;
			break;
		default:
			// Every DataType constant needs a case here. Without one, any request for that type
			// throws before reaching the server.
			throw new IllegalArgumentException("Unknown DataType: " + type.getType());
		}

		// Check if we should request data from cache or from the server
		// Only initial requests with fresh enough data are served from cache
		if (requestType == RequestType.INITIAL && _lastUpdates[type.getType()] + cacheLength >= System.currentTimeMillis())
		{
			requestDataFromCache(type);
		}
		else
		{
			requestDataFromServer(type, requestType, bundle);
		}
	}

	/**
	 * Requests data from the server
	 * 
	 * @param type
	 *            The kind of data we need to request
	 * @param requestType
	 *            The type of request that we are making
	 * @param bundle
	 *            Any extra information to pass
	 */
	public void requestDataFromServer(DataType type, RequestType requestType, Bundle bundle)
	{
		// Make sure we create a Bundle if it doesn't exist.
		if (bundle == null)
		{
			bundle = new Bundle();
		}

		// Put the datatype in the bundle
		bundle.putInt("type", type.getType());

		// The array lookup resolves back to the same constant only while getType() matches the
		// constant's position in DataType.values(). A new communicator is made for every request,
		// with this manager as its listener.
		APICommunicator communicator = new APICommunicator(DataType.values()[type.getType()]);
		communicator.setListener(this);
		ArrayList<NameValuePair> queryParams = null;
		// GET unless a case below switches it to POST
		int httpMethod = APICommunicator.REQUEST_TYPE_GET;
		String url;

		switch (type)
		{
		case SOCIAL:
			// Retrieve the max_id and since_id from the bundle
			long maxId = bundle.getLong("max_id");
			long sinceId = bundle.getLong("since_id");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/SocialKeywords/index/%s/%d/%d.json", _bandId, maxId, sinceId);
			break;
		case ALL_EVENTS:
			// Retrieve the page from the bundle
			int eventsPage = bundle.getInt("page");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/Events/all/%s/page:%d.json", _bandId, eventsPage);
			break;
		case NEWS:
			// Retrieve the page id from the bundle
			int newsPage = bundle.getInt("page");
			int pageWidth = bundle.getInt("screen_width");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/News/index2/%s/html/%d/page:%d.json", _bandId, pageWidth, newsPage);
			break;
		case SONGS:
			// Retrieve the country code from the bundle
			String country_code = bundle.getString("country_code");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/MusicAlbums/index/%s/android/%s.json", _bandId, country_code);
			break;
		case VIDEOS:
			// Retrieve the page id from the bundle
			int videosPage = bundle.getInt("page");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/Videos/index/%s/page:%d.json", _bandId, videosPage);
			break;
		case APP_INFO:
			// Create the url that we will use
			url = String.format("https://app.service.example/api/AppInfos/view5/%s/1/android.json", _bandId);
			break;
		case BAND:
			// Create the url that we will use
			url = String.format("https://app.service.example/api/Bands/view/%s.json", _bandId);
			break;
		case NEWS_COMMENTS:
			// Create the url that we will use
			String articleId = bundle.getString("id");
			url = String.format("https://app.service.example/api/Comments/index/News/%s.json", articleId);
			break;
		case EVENTS_COMMENTS:
			// Create the url that we will use
			String eventId = bundle.getString("id");
			url = String.format("https://app.service.example/api/Comments/index/Event/%s.json", eventId);
			break;
		case OFFICIAL_TWEETS:
			// Retrieve the max_id and since_id from the bundle
			long officialMaxId = bundle.getLong("max_id");
			long officialSinceId = bundle.getLong("since_id");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/Twitters/official/%s/%d/%d.json", _bandId, officialMaxId, officialSinceId);
			break;
		case CLOSE_EVENTS:
			// Retrieve the latitude and longitude from the bundle
			double latitude = bundle.getDouble("latitude");
			double longitude = bundle.getDouble("longitude");

			// Create the url that we will use
			url = String.format(Locale.US, "https://app.service.example/api/Events/close/%s/%f/%f.json", _bandId, latitude, longitude);
			break;
		case NOTIFICATIONS:
			// Create the url that we will use
			String alertId = bundle.getString("id");
			int notiWidth = bundle.getInt("screen_width");
			url = String.format("https://app.service.example/api/NotificationGroups/index3/%s/%s/android/CA/%d.json", _bandId, alertId, notiWidth);
			break;
		case FAN_UPDATE:
			// Post fan information urls always have '.json' appended to them
			httpMethod = APICommunicator.REQUEST_TYPE_POST;
			// The fan update always POSTs to a fixed URL. The fan is identified by data[id] in the
			// body, not in the path.
			url = "https://app.service.example/mapi/Fans/update.json";

			AccountsManager accountsManager = AccountsManager.getInstance();

			// Wrap our params into a list of key-value pairs. (Required for post)
			queryParams = new ArrayList<NameValuePair>();

			// Post parameters
			queryParams.add(new BasicNameValuePair("data[id]", "" + AppSettingsManager.getInstance().getFanId()));
			queryParams.add(new BasicNameValuePair("data[band_id]", Integer.toString(AppSettingsManager.getInstance().getBandId())));
			queryParams.add(new BasicNameValuePair("data[device_type]", VolumeApplication.APPLICATION.getResources().getString(
				R.string.str_android)
				+ " - " + Build.MANUFACTURER + " " + Build.MODEL));
			queryParams.add(new BasicNameValuePair("data[os_type]", Integer.toString(Constants.OS_TYPE)));
			queryParams.add(new BasicNameValuePair("data[os_version]", Integer.toString(Build.VERSION.SDK_INT)));

			// Get device phone number if it exists
			TelephonyManager telephoneyManager = (TelephonyManager) VolumeApplication.APPLICATION
				.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumber = telephoneyManager.getLine1Number();
			queryParams.add(new BasicNameValuePair("data[phone_number]", phoneNumber));

			// Get twitter handle
			String twitterHandle = accountsManager.getUsername(AccountType.TWITTER);
			// Only the twitter handle is also skipped when empty. The other handles are skipped
			// only when null.
			if (twitterHandle != null && !twitterHandle.equals(""))
				queryParams.add(new BasicNameValuePair("data[twitter_handle]", twitterHandle));

			// Get Facebook handle
			String facebookHandle = accountsManager.getUsername(AccountType.FACEBOOK);
			if (facebookHandle != null)
				queryParams.add(new BasicNameValuePair("data[facebook_handle]", facebookHandle));

			// Get Rdio handle
			String rdioHandle = accountsManager.getUsername(AccountType.RDIO);
			if (rdioHandle != null)
				queryParams.add(new BasicNameValuePair("data[rdio_handle]", rdioHandle));

			// Get Email handle
			String emailHandle = accountsManager.getUsername(AccountType.EMAIL);
			if (emailHandle != null)
				queryParams.add(new BasicNameValuePair("data[email_address]", emailHandle));

			// Get possible real name copies
			String emailRealName = accountsManager.getRealName(AccountType.EMAIL);
			String phoneRealName = accountsManager.getRealName(AccountType.PHONE);

			// The email real name takes precedence. The phone real name is sent only when there is
			// no email name.
			if (emailRealName != null)
				queryParams.add(new BasicNameValuePair("data[given_real_name]", emailRealName));
			else if (phoneRealName != null)
				queryParams.add(new BasicNameValuePair("data[given_real_name]", phoneRealName));

			// Get twitter real name
			String twitterRealName = AccountsManager.getInstance().getRealName(AccountType.TWITTER);
			if (twitterRealName != null)
				queryParams.add(new BasicNameValuePair("data[twitter_real_name]", twitterRealName));

			// Get twitter access token
			String twitterAccessToken = AccountsManager.getInstance().getAccessToken(AccountType.TWITTER);
			if (twitterAccessToken != null)
				queryParams.add(new BasicNameValuePair("data[twitter_access_token]", twitterAccessToken));

			// Get twitter user id
			String twitterUserId = AccountsManager.getInstance().getUserId(AccountType.TWITTER);
			if (twitterUserId != null)
				queryParams.add(new BasicNameValuePair("data[twitter_user_id]", twitterUserId));

			// Get facebook real name
			String facebookRealName = AccountsManager.getInstance().getRealName(AccountType.FACEBOOK);
			if (facebookRealName != null)
				queryParams.add(new BasicNameValuePair("data[facebook_real_name]", facebookRealName));

			// Get facebook access token
			String facebookAccessToken = AccountsManager.getInstance().getAccessToken(AccountType.FACEBOOK);
			if (facebookAccessToken != null)
				queryParams.add(new BasicNameValuePair("data[facebook_access_token]", facebookAccessToken));

			// Get push notifications id
			queryParams.add(new BasicNameValuePair("data[push_uuid]", AppSettingsManager.getInstance().getPushUUID()));

			// Get user's location (If we have one)
			LocationManager locationManager = (LocationManager) VolumeApplication.APPLICATION.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			// With enabledOnly false, the chosen provider may be disabled. In that case
			// getLastKnownLocation can return null, and the lat/lon pair is then omitted.
			String bestProvider = locationManager.getBestProvider(criteria, false);
			Location location = locationManager.getLastKnownLocation(bestProvider);

			// If the location is set send those parameters
			if (location != null)
			{
				queryParams.add(new BasicNameValuePair("data[lat]", String.valueOf(location.getLatitude())));
				queryParams.add(new BasicNameValuePair("data[lon]", String.valueOf(location.getLongitude())));
			}
			break;
		case CAMPAIGNS:
			// Create the url that we will use
			url = String.format("https://app.service.example/api/Campaigns/index/%s.json", _bandId);
			break;
		case PRIZE:
			String prizeId = bundle.getString("id");
			String thisDeviceId = bundle.getString("device_id");
			
			// Create the url that we will use
			url = String.format("https://app.service.example/api/Prizes/view/%s/%s.json",
				prizeId, thisDeviceId);
			break;
		case PRIZE_SET_REDEEMABLE:
			// Post method
			httpMethod = APICommunicator.REQUEST_TYPE_POST;
			
			// Define the url that we will use
			prizeId = bundle.getString("id");
			thisDeviceId = bundle.getString("device_id");
			url = String.format("https://app.service.example/api/Prizes/set/redeemable/%s/%s.json", prizeId, thisDeviceId);
			
			// There will be no information in the main post body
			queryParams = null;
			
			break;
		case PRIZE_STATE:
			prizeId = bundle.getString("id");
			thisDeviceId = bundle.getString("device_id");

			// Create the url that we will use
			url = String.format("https://app.service.example/api/Prizes/view/%s/%s/true.json", prizeId, thisDeviceId);
			break;
		case MESSAGE:
			String messageId = bundle.getString("id");
			int screenWidth = bundle.getInt("screen_width");
			// Create the url that we will use
			url = String.format("https://app.service.example/api/Messages/view/%s/%d/android.json", messageId, screenWidth);
			break;
		case BEACON_CHECKIN:
			httpMethod = APICommunicator.REQUEST_TYPE_POST;

			//Create the post url
			url = String.format("https://app.service.example/api/BeaconCheckins/add/%d.json",
                    AppSettingsManager.getInstance().getFanId());

			//Setup query parameters
			queryParams = (ArrayList<NameValuePair>)bundle.getSerializable("query_params");
			
			break;
		case BEACON_INFO_UPDATE:
			httpMethod = APICommunicator.REQUEST_TYPE_POST;
			//Create the url of this 
			url = String.format("https://app.service.example/api/Beacons/updateInformation/%d/%d.json",
                AppSettingsManager.getInstance().getFanId(), bundle.getInt("id"));

			//Wrap our parameters in the post body
			queryParams = new ArrayList<NameValuePair>();
			queryParams.add(new BasicNameValuePair("data[Beacon][last_battery_level]", bundle.getInt("battery_percentage") + ""));
			queryParams.add(new BasicNameValuePair("data[Beacon][last_broadcast_power]", bundle.getByte("power_level") + ""));

			break;
		case BEACON_MANAGE_COMPLETE:
			httpMethod = APICommunicator.REQUEST_TYPE_POST;

			//Create the url
			url = String.format("https://app.service.example/api/Beacons/managementCompleted/%d/%d.json",
				AppSettingsManager.getInstance().getFanId(), bundle.getInt("id"));

			//No body parameters
			queryParams = null;
			break;
		case PURCHASE_OFFERS:
			int fanId = bundle.getInt("fan_id");
			thisDeviceId = bundle.getString("device_id");
			String locale = bundle.getString("locale");

			url = String.format("https://app.service.example/api/PurchaseOffers/view/%d/%d/%s/%s.json", _bandId, fanId, thisDeviceId, locale);
			break;
		case PURCHASE_OFFER_OPTIONS:
			fanId = bundle.getInt("fan_id");
			int offerId = bundle.getInt("id");
			locale = bundle.getString("locale");
			thisDeviceId = bundle.getString("device_id");
			url = String.format("https://app.service.example/api/PurchaseOfferOptions/view/%d/%d/%s/%s.json", offerId, fanId, thisDeviceId, locale);
			break;
		case PROCESS_TRANSACTION:
			byte[] creditCardBytes = bundle.getByteArray("credit_card");
			byte[] shippingAddressBytes = bundle.getByteArray("shipping_address");
			CreditCard creditCard;
			ShippingAddress shippingAddress;

			try{
				creditCard = (CreditCard)Utilities.byteArrayToObject( creditCardBytes );
				shippingAddress = (ShippingAddress)Utilities.byteArrayToObject( shippingAddressBytes );
			}catch (Exception e){ return; }

			offerId = bundle.getInt("id");
			fanId = bundle.getInt("fan_id");
			int quantity = bundle.getInt("quantity");
			ArrayList<PurchaseOfferOption> selectedOptions = (ArrayList<PurchaseOfferOption>) bundle.getSerializable("options");
			thisDeviceId = bundle.getString("device_id");

			// fanId is an int formatted with %s, which prints its decimal value.
			url = String.format("https://app.service.example/api/PurchaseOfferTransactions/checkout/%d/%s/%s.json", offerId, fanId, thisDeviceId);
			httpMethod = APICommunicator.REQUEST_TYPE_POST;
			queryParams = new ArrayList<NameValuePair>();

			queryParams.add(new BasicNameValuePair("data[ShippingAddress][first_name]", shippingAddress.getFirstName()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][last_name]", shippingAddress.getLastName()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][address]", shippingAddress.getAddress()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][phone_number]", shippingAddress.getPhoneNumber()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][city]", shippingAddress.getCity()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][email]", shippingAddress.getEmail()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][postcode]", shippingAddress.getPostcode()));
			queryParams.add(new BasicNameValuePair("data[ShippingAddress][region_id]", String.valueOf(shippingAddress.getRegionId())));

			queryParams.add(new BasicNameValuePair("data[CreditCard][name_on_card]", creditCard.getNameOnCard()));
			queryParams.add(new BasicNameValuePair("data[CreditCard][credit_card_type_id]", creditCard.getCardType().getType()));
			queryParams.add(new BasicNameValuePair("data[CreditCard][card_number]", creditCard.getCardNumber()));
			queryParams.add(new BasicNameValuePair("data[CreditCard][security_code]", creditCard.getSecurityCode()));
			queryParams.add(new BasicNameValuePair("data[CreditCard][expiry_month]", creditCard.getExpiryMonth()));
			queryParams.add(new BasicNameValuePair("data[CreditCard][expiry_year]", creditCard.getExpiryYear()));

			queryParams.add(new BasicNameValuePair("data[PurchaseOfferTransaction][purchase_offer_id]",  String.valueOf(offerId)));
			queryParams.add(new BasicNameValuePair("data[PurchaseOfferTransaction][quantity]", String.valueOf(quantity)));

			// Options are numbered from 0 in list order. For example, two options with ids 11 and
			// 12 become ...[0][purchase_offer_option_id]=11 and
			// ...[1][purchase_offer_option_id]=12.
			int idx = 0;
			for(PurchaseOfferOption curOption : selectedOptions){
				String tag = String.format("data[PurchaseOfferTransactionSelectedOption][%d][purchase_offer_option_id]", idx++);
				queryParams.add(new BasicNameValuePair(tag, String.valueOf(curOption.getId())));
			}

			break;
		case VERIFY_OPTION_AVAILABILITY:
			httpMethod = APICommunicator.REQUEST_TYPE_POST;
			int regionId = bundle.getInt("id");
			selectedOptions = (ArrayList<PurchaseOfferOption>) bundle.getSerializable("options");
			queryParams = new ArrayList<NameValuePair>();

			url = String.format("https://app.service.example/api/PurchaseOfferOptions/verifyAvailability/%s.json", regionId);

			// idx and selectedOptions were declared in the PROCESS_TRANSACTION case. Both are
			// reused here because a switch body is one scope. Moving or removing that case means
			// redeclaring them.
			idx = 0;
			for(PurchaseOfferOption curOption : selectedOptions){
				String tag = String.format("data[PurchaseOfferOption][%d][id]", idx++);
				queryParams.add(new BasicNameValuePair(tag, String.valueOf(curOption.getId())));
			}

			break;
		case FAN_CREATE:
			// Post fan information urls always have '.json' appended to them
			httpMethod = APICommunicator.REQUEST_TYPE_POST;
			// The band id comes from this manager's _bandId. FAN_UPDATE instead reads the band id
			// from AppSettingsManager.
			url = "https://app.service.example/mapi/Fans/add.json";

			queryParams = new ArrayList<NameValuePair>();

			// Add the parameters
			String deviceId = bundle.getString("device_id");
			queryParams.add(new BasicNameValuePair("data[device_uuid]", deviceId));
			queryParams.add(new BasicNameValuePair("data[band_id]", String.valueOf(_bandId)));
			break;
		case PRIZE_FOR_FAN:
			String campaignId = String.valueOf(bundle.getInt("campaign_id"));
			url = String.format("https://app.service.example/mapi/Prizes/getForFan/%s/%s.json", AppSettingsManager.getInstance().getFanId(), campaignId);
			break;
		case CONTENT_GROUPS:
			fanId = bundle.getInt("fan_id");
			deviceId = bundle.getString("device_id");
			url = String.format("https://app.service.example/api/ExclusiveContentGroups/list/%d/%d/%s.json", _bandId, fanId, deviceId);
			break;
		case CONTENT_GROUP_CONTENT:
			int groupId = bundle.getInt("id");
			fanId = bundle.getInt("fan_id");
			locale = bundle.getString("locale");
			thisDeviceId = bundle.getString("device_id");

			// screenWidth was declared in the MESSAGE case and is reused here through the shared
			// switch scope. The width is computed from the device screen in dp rather than taken
			// from the bundle.
			screenWidth = Utilities.convertPixelsToDp(VolumeApplication.APPLICATION, VolumeApplication.getScreenWidth());

			url = String.format("https://app.service.example/api/ExclusiveContent/get/%d/%d/%s/%d/android/%s.json", groupId, fanId, thisDeviceId, screenWidth, locale);
			break;
		case EXCLUSIVE_BEACON_CHECKIN:
			httpMethod = APICommunicator.REQUEST_TYPE_POST;

			//Create the post url
			url = String.format("https://app.service.example/api/ExclusiveBeaconCheckins/add/%d.json",
					AppSettingsManager.getInstance().getFanId());

			//Setup query parameters
			queryParams = (ArrayList<NameValuePair>)bundle.getSerializable("query_params");

			break;
		default:
			throw new IllegalArgumentException("Unknown DataType");
		}

		// Construct the API request
		APIRequest request = new APIRequest(httpMethod, url, requestType, bundle, queryParams);
		communicator.query(request);
	}

	/**
	 * Clears a specific kind of data. This will force it to make another reuquest the next time it needs the data
	 */
	public void clearCachedData(DataType type)
	{
		switch (type)
		{
		case SOCIAL:
			_socialData = null;
			break;
		case ALL_EVENTS:
			_allEventsData = null;
			break;
		case NEWS:
			_newsData = null;
			break;
		case SONGS:
			_songsData = null;
			break;
		case VIDEOS:
			_videosData = null;
			break;
		case APP_INFO:
			_appInfoData = null;
			break;
		case BAND:
			_bandData = null;
			break;
		case NEWS_COMMENTS:
			_newsCommentsModel = null;
			break;
		case EVENTS_COMMENTS:
			_eventCommentsModel = null;
			break;
		case OFFICIAL_TWEETS:
			_officialModel = null;
			break;
		case CLOSE_EVENTS:
			_closeEventsData = null;
			break;
		case NOTIFICATIONS:
			_notificationsModel = null;
			break;
		case FAN_UPDATE:
		case PRIZE_SET_REDEEMABLE:
		case PRIZE_STATE:
		case PRIZE_FOR_FAN:
			// These types keep no model of their own. Only their timestamp and stored request are
			// reset. Types with no case here, such as MESSAGE or PURCHASE_OFFERS, throw instead.
			break;
		case CAMPAIGNS:
			_campaignsModel = null;
			break;
		case PRIZE:
			_prizeModel = null;
			break;
		case BEACON_CHECKIN:
			_beaconCheckinModel = null;
			break;
		case FAN_CREATE:
			_fanCreateModel = null;
			break;
		case CONTENT_GROUPS:
			_contentGroupsModel = null;
			break;
		case CONTENT_GROUP_CONTENT:
			_contentGroupContentModel = null;
			break;
		case EXCLUSIVE_BEACON_CHECKIN:
			_exclusiveBeaconCheckinModel = null;
			break;
		default:
			throw new IllegalArgumentException("Unknown DataType");
		}

		// Resetting the timestamp to 0 forces the next INITIAL request to go to the server.
		// Nulling the stored request makes MORE paging start again from scratch.
		_lastUpdates[type.getType()] = 0;
		_origRequests[type.getType()] = null;
	}

	/**
	 * Requests data from cached responses. This will load from cache and notify listeners that the data is already
	 * in cache.
	 * 
	 * @param type
	 *            The kind of data we need to get from cache
	 */
	public void requestDataFromCache(DataType type)
	{
		// We have a cache available we can use. Just notify listeners and have them retrieve data from us directly
		ArrayList<DataListener> listenerArrayList = _listeners.get(type.getType());

		for (DataListener listener : new ArrayList<DataListener>(listenerArrayList))
		{
			// The third argument true tells listeners the data came from cache. They then read the
			// current model through the getters.
			listener.onDataRetrieved(DataType.values()[type.getType()], _origRequests[type.getType()], true);
		}
	}

	/**
	 * ================= APICommunicatorListener =================
	 */

	/**
	 * The callback for the API communicator. Once the communication is complete, this function will be called. We will
	 * process the data and update any listeners
	 */
	@Override
	public void onAPICommunicationResponse(DataType dataType, APIResponse response)
	{
		ArrayList<DataListener> listenerArrayList = _listeners.get(dataType.getType());

		// The free memory check currently has no effect
		if (!hasEnoughFreeMemory())
		{
		}

		// Update the cached pointers
		_lastUpdates[dataType.getType()] = System.currentTimeMillis();
		// The request is stored before the model is built. The MORE paging in requestNewsData,
		// requestAllEventsData and requestVideosData reads the "page" value back from this stored
		// request. For example, if the stored request has page 3, the next MORE request asks for
		// page 4.
		_origRequests[dataType.getType()] = response.getRequest();

		JSONObject jsonObject = response.getResponse();
		// The request type comes from the stored request, so the model update matches the kind of
		// request that was actually sent.
		RequestType requestType = response.getRequest().getType();

		// Create the corresponding object and send it off
		switch (dataType)
		{
		case SOCIAL:
			// A MORE response appends to the existing model. Any other response, or a MORE
			// response with no model yet, replaces the model entirely.
			if (requestType == RequestType.MORE && _socialData != null)
			{
				// Add this data to the existing object
				_socialData.add(jsonObject);
			}
			else
			{
				// Create a new object from the data
				_socialData = new SocialModel(jsonObject);
			}
			break;
		case ALL_EVENTS:
			if (requestType == RequestType.MORE && _allEventsData != null)
			{
				// Add this data to the existing object
				_allEventsData.add(jsonObject);
			}
			else
			{
				// Create a new object from the data
				_allEventsData = new EventsModel(jsonObject);
			}
			break;
		case NEWS:
			if (requestType == RequestType.MORE && _newsData != null)
			{
				// Add this data to the existing object
				_newsData.add(jsonObject);
			}
			else
			{
				// Create a new object from the data
				_newsData = new NewsModel(jsonObject);
			}
			break;
		case SONGS:
			// Songs are always replaced, never appended. requestSongsData sends no page parameter.
			_songsData = new SongsModel(jsonObject);
			break;
		case VIDEOS:
			if (requestType == RequestType.MORE && _videosData != null)
			{
				// Add this data to the existing object
				_videosData.add(jsonObject);
			}
			else
			{
				// Create a new object from the data
				_videosData = new VideosModel(jsonObject);
			}
			break;
		case APP_INFO:
			// Create a new object from the data
			_appInfoData = new AppInfoModel(jsonObject);
			break;
		case BAND:
			// Create a new object from the data
			_bandData = new BandModel(jsonObject);
			break;
		case NEWS_COMMENTS:
			// Create a new object from the data
			_newsCommentsModel = new CommentsModel(jsonObject);
			break;
		case EVENTS_COMMENTS:
			// Create a new object from the data
			_eventCommentsModel = new CommentsModel(jsonObject);
			break;
		case OFFICIAL_TWEETS:
			if (requestType == RequestType.MORE && _officialModel != null)
			{
				// Add this data to the existing object
				_officialModel.add(jsonObject);
			}
			else
			{
				// Create a new object from the data
				_officialModel = new OfficialModel(jsonObject);
			}
			break;
		case CLOSE_EVENTS:
			_closeEventsData = new EventsModel(jsonObject);
			break;
		case NOTIFICATIONS:
			_notificationsModel = new NotificationsModel(jsonObject);
			break;
		case CAMPAIGNS:
			_campaignsModel = new CampaignsModel(jsonObject);
			break;
		case PRIZE:
			_prizeModel = new PrizeModel(jsonObject);
			break;
		case PRIZE_SET_REDEEMABLE:
			//Update prize model with this new info
			_prizeModel.update(jsonObject);
			break;
		case PRIZE_STATE:
			_prizeModel.update(jsonObject);
			break;
		case MESSAGE:
			_messageData = new Message(jsonObject);
			break;
		case BEACON_CHECKIN:
			_beaconCheckinModel = new BeaconCheckinModel(jsonObject);
			break;
		case PURCHASE_OFFERS:
			if ( jsonObject != null ) {
				JSONObject offerObject = jsonObject.optJSONObject("PurchaseOffer");
				// Returning here skips listener notification. However, _lastUpdates and
				// _origRequests for PURCHASE_OFFERS were already updated above. The previous
				// _purchaseOfferModel is also kept.
				if ( offerObject == null ) { return; }

				_purchaseOfferModel = new PurchaseOfferModel(jsonObject);
			}
			break;
		case PURCHASE_OFFER_OPTIONS:
			// The locale is recovered from the last URL segment rather than from the bundle. For
			// example, ".../5/7/abc/en.json" splits to "en.json", and dropping the last 5
			// characters (".json") leaves "en". Any change to the URL format in
			// requestDataFromServer must keep the locale as the final segment.
			String[] path = response.getRequest().getUrl().split("/");
			String locale = path[path.length-1];
			locale = locale.substring(0, locale.length()-5);  // Pull the ".json" off.
			// This relies on _purchaseOfferModel having been built by an earlier PURCHASE_OFFERS
			// response. Options are merged into that model, not stored separately.
			_purchaseOfferModel.setOptions(jsonObject, locale);
			break;
		case PROCESS_TRANSACTION:
			_processTransactionModel = new ProcessTransactionModel(jsonObject);
			break;
		case VERIFY_OPTION_AVAILABILITY:
			_optionAvailabilityModel = new OptionAvailabilityModel(jsonObject);
			break;
		case FAN_CREATE:
			_fanCreateModel = new FanCreateModel(jsonObject);
			break;
		case PRIZE_FOR_FAN:
			_prizeModel = new PrizeModel(jsonObject);
			break;
		case CONTENT_GROUPS:
			_contentGroupsModel = new ContentGroupsModel(jsonObject);
			break;
		case CONTENT_GROUP_CONTENT:
			_contentGroupContentModel = new ContentGroupContentModel(jsonObject);
			break;
		case EXCLUSIVE_BEACON_CHECKIN:
			_exclusiveBeaconCheckinModel = new BeaconCheckinModel(jsonObject);
			break;
		default:
			break;
		}

		// Notify the listeners
		for (DataListener listener : new ArrayList<DataListener>(listenerArrayList))
		{
			// The third argument false marks fresh server data. Listeners receive the request that
			// produced it, so they can tell INITIAL results from MORE results.
			listener.onDataRetrieved(DataType.values()[dataType.getType()], _origRequests[dataType.getType()], false);
		}
	}

	/**
	 * This function is called when the API Communicator encounters an error. Any listeners will be notified of the
	 * issue
	 */
	@Override
	public void onAPICommunicationError(DataType dataType, APIRequest apiRequest, APICommunicatorStatus error)
	{
		ArrayList<DataListener> listenerArrayList = _listeners.get(dataType.getType());

		// Notify the listeners
		for (DataListener listener : new ArrayList<DataListener>(listenerArrayList))
		{
			listener.onDataRetrievalError(DataType.values()[dataType.getType()], apiRequest, error);
		}
	}

	/**
	 * Whether the last request of this type that the cache holds was made with the same value under key
	 */
	private boolean hasSameCachedParam(DataType type, Bundle bundle, String key) {
		APIRequest last = _origRequests[type.getType()];
		if (last == null || last.getParams() == null || bundle == null)
			return false;
		Object prev = last.getParams().get(key);
		Object cur = bundle.get(key);
		return prev == null ? cur == null : prev.equals(cur);
	}

	/**
	 * This is a helper function that determines if we have sufficient free memory in the current application
	 * 
	 * @return Whether we have enough free memory
	 */
	private boolean hasEnoughFreeMemory() {
		// The threshold is MIN_AVAILABLE_MEMORY_BYTES, 1572864 bytes, about 1.5 MB.
		return getFreeMemorySize() > Constants.MIN_AVAILABLE_MEMORY_BYTES;
	}

	/**
	 * Gets the free memory in the current app
	 * @return
	 */
	public static long getFreeMemorySize() {
		long freeSize = 0L;

		try {
			Runtime runtime = Runtime.getRuntime();
			// freeMemory reports free space within the heap currently allocated, not the maximum
			// heap the VM may grow to.
			freeSize = runtime.freeMemory();
		} catch (Exception e) {
		}

		// Returns 0 if the runtime query throws. hasEnoughFreeMemory then reports false.
		return freeSize;
	}
}
