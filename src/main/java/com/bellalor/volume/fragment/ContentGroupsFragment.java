/*
 * Shows the content of the first content group in DataManager's content groups model as a list of
 * staggered grid blocks. Setup loads the group image, registers for group content data, requests
 * that content for a country code, and asks MainActivity to show the details screen if the group
 * is locked. When the data arrives, onDataRetrieved packs the items into ContentGridBlocks of
 * randomly chosen types and binds them to a StaggeredGridAdapter, which reports taps back through
 * onGridClick. A tap either reopens the details screen, while the group is locked, or starts the
 * activity for the tapped item's class with the item serialized into the intent, then logs an
 * analytics event.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.EventDetailsActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.NewsDetailsActivity;
import com.bellalor.volume.activities.PromoDetailsActivity;
import com.bellalor.volume.activities.YoutubePlayerActivity;
import com.bellalor.volume.adapters.StaggeredGridAdapter;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.ContentGridBlockItem;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.StaggeredGridClickListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.ContentGroupContentModel;
import com.bellalor.volume.models.ContentGroupsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.objects.ContentGridBlock;
import com.bellalor.volume.objects.ContentGroup;
import com.bellalor.volume.objects.Event;
import com.bellalor.volume.objects.News;
import com.bellalor.volume.objects.Promo;
import com.bellalor.volume.objects.Video;
import com.bellalor.volume.widgets.FixedARNetworkImageView;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.util.ArrayList;
import java.util.Locale;

public class ContentGroupsFragment extends BaseFragment implements DataListener, StaggeredGridClickListener {

    public static final String TAG = "ContentGroupsFragment";

    private FixedARNetworkImageView _groupImageView;

    private ListView _listView;

    /**
     * Groups from DataManager's model. Only index 0 is used, and it is kept as
     * _currentContentGroup for the request, the lock check and analytics.
     */
    private ArrayList<ContentGroup> _contentGroups;
    private ContentGroup            _currentContentGroup;

    /**
     * Created in onDataRetrieved and null until then. onGridClick reads rows from it.
     */
    private StaggeredGridAdapter _staggeredAdapter;

    private SkinManager _skinManager;

    private ProgressAnimation _progressBar;

    private View _shadowView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Fetched here because onViewCreated and initPhoneViews both read skin colours from it.
        _skinManager = SkinManager.getInstance();

        View rootView = inflater.inflate(R.layout.fragment_content_groups, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getApplication().isPhone()) {
            initPhoneViews(view);
        }
        else {
            initTabletViews(view);
        }

        view.setBackgroundColor(_skinManager.getBackgroundColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister for ContentGroupContentModel updates
        DataManager.getInstance().unregisterContentGroupContentDataListener(this);
    }

    private void initPhoneViews(View rootView) {
        _shadowView        = rootView.findViewById(R.id.content_groups_shadow);
        _progressBar = (ProgressAnimation)rootView.findViewById(R.id.content_groups_progressbar);
        _groupImageView    = (FixedARNetworkImageView)rootView.findViewById(R.id.content_groups_group_image);
        // A fixed aspect ratio with FIT_CENTER keeps the whole group image visible inside the
        // header.
        _groupImageView.setType(FixedARNetworkImageView.TYPE_IMAGE_RATIO);
        _groupImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        _listView          = (ListView)rootView.findViewById(R.id.content_groups_listview);

        // Dividers are removed, so the spacing between rows comes only from the adapter's block
        // margin.
        _listView.setDividerHeight(0);
        _listView.setBackgroundColor(_skinManager.getBackgroundColor());

        ContentGroupsModel contentGroupsModel = DataManager.getInstance().getContentGroupsModel();
        // With no model, no image is loaded, no listener is registered and no request is made, so
        // the list stays empty.
        if(contentGroupsModel != null) {
            _contentGroups = contentGroupsModel.getContentGroups();

            // Use the first content group in the list
            _currentContentGroup = _contentGroups.get(0);

            // This image load builds its own Volley request queue while sharing the process-wide
            // bitmap cache.
            _groupImageView.setImageUrl(_currentContentGroup.getImageUrl(), new ImageLoader(Volley.newRequestQueue(_groupImageView.getContext()), BitmapCache.getInstance(_groupImageView.getContext())));

            // Register for ContentGroupContentModel updates
            DataManager.getInstance().registerContentGroupContentDataListener(this);

            // Grab the region code
            String countryCode = AppSettingsManager.getInstance().getCurrentLocale();
            // Falls back to the device locale's country. For example, with no stored locale on an
            // en_US device, "US" is sent.
            if(countryCode == null) {
                countryCode = Locale.getDefault().getCountry();
            }

            // The response arrives through onDataRetrieved with DataType.CONTENT_GROUP_CONTENT.
            DataManager.getInstance().requestContentGroupContentData(RequestType.INITIAL, _currentContentGroup.getId(), countryCode);

            // A locked group opens the details screen straight away, on top of this one.
            if(!_currentContentGroup.isUnlocked()) {
                final Activity activity = getActivity();
                if(activity != null) {
                    ((MainActivity)activity).showContentGroupDetails(_currentContentGroup.getId());
                }
            }
        }
    }

    private void initTabletViews(View rootView) {

    }

    @Override
    public void onGridClick(int rowIndex, int quadrant) {
        // While the group is locked, every tile tap shows the details screen instead of opening
        // content.
        if(!_currentContentGroup.isUnlocked()) {

            final Activity activity = getActivity();
            if(activity != null) {
                ((MainActivity)activity).showContentGroupDetails(_currentContentGroup.getId());
            }
        }
        else {
            final ContentGridBlock blockContainingClickedItem = _staggeredAdapter.getItem(rowIndex);
            ContentGridBlockItem clickedItem = null;

            // Quadrants run clockwise from the top left: 0 is left-top, 1 is right-top, 2 is
            // right-bottom and 3 is left-bottom. Any other value leaves clickedItem null.
            switch(quadrant) {
                case 0:
                    clickedItem = blockContainingClickedItem.getLeftTopItem();
                    break;
                case 1:
                    clickedItem = blockContainingClickedItem.getRightTopItem();
                    break;
                case 2:
                    clickedItem = blockContainingClickedItem.getRightBottomItem();
                    break;
                case 3:
                    clickedItem = blockContainingClickedItem.getLeftBottomItem();
                    break;
            }

            // Determine which type of item was clicked
            final Activity activity = getActivity();
            if(activity != null){
                Intent intent = null;
                // This stays empty if the item matches none of the five classes below, and is sent
                // as the analytics action as it stands.
                String actionName = "";
                if(clickedItem instanceof Video){
                    intent = new Intent(activity, YoutubePlayerActivity.class);
                    intent.putExtra("code", ((Video)clickedItem).getYoutubeCode());
                    actionName = "video_click";
                }
                else if(clickedItem instanceof Event){
                    intent = new Intent(activity, EventDetailsActivity.class);
                    actionName = "event_click";
                }
                else if(clickedItem instanceof Album){
                    intent = new Intent(activity, AlbumDetailsActivity.class);
                    actionName = "album_click";
                }
                else if(clickedItem instanceof News){
                    intent = new Intent(activity, NewsDetailsActivity.class);
                    actionName = "news_click";
                }
                else if(clickedItem instanceof Promo){
                    intent = new Intent(activity, PromoDetailsActivity.class);
                    intent.putExtra("url", ((Promo) clickedItem).getUrl());
                    intent.putExtra("title", ((Promo) clickedItem).getTitle());
                    intent.putExtra("icon_id", R.drawable.promo);
                    actionName = "promo_click";
                }

                // The item travels to the target activity as a byte array under "item". Any
                // exception while bundling or starting is only logged, the activity is not
                // started, and the analytics call below still runs.
                try {
                    // Bundle the object for use in the activities
                    byte[] itemBytes = Utilities.objectToByteArray(clickedItem);
                    intent.putExtra("item", itemBytes);

                    intent.putExtra("no_share", true);


                    startActivity(intent);
                }
                catch(Exception e) {
                    Log.e(TAG, "Error bundling item");
                }

                // Google Analytics
                AnalyticsManager.getInstance().send("exclusive_content_group", actionName, String.valueOf(_currentContentGroup.getId()), AppSettingsManager.getInstance().getFanId(), clickedItem.getContentId());
            }
        }
    }

    @Override
    public void onDataRetrieved(DataType type, APIRequest apiRequest, boolean loaded) {
        // Other data types are ignored, since this fragment only registers for group content.
        if(type == DataType.CONTENT_GROUP_CONTENT) {

            // The progress bar is hidden as soon as content arrives, before the grid is built.
            if(_progressBar != null) {
                _progressBar.setVisibility(View.GONE);
            }

            ContentGroupContentModel contentGroupContentModel = DataManager.getInstance().getContentGroupContentModel();

            ArrayList<ContentGridBlock> contentGridBlocks = getContentGridBlocks(contentGroupContentModel.getContent());

            // Initialize the adapter
            _staggeredAdapter = new StaggeredGridAdapter(_listView.getContext(), contentGridBlocks);
            _staggeredAdapter.setScreenWidth(VolumeApplication.getScreenWidth());

            // Half the default padding is used as the gap between blocks. The adapter also
            // receives the screen width, presumably to size tiles.
            int blockMargin = (int)getResources().getDimension(R.dimen.half_default_padding);
            _staggeredAdapter.setBlockMargin(blockMargin);

            _staggeredAdapter.addViewClickListener(this);
            _listView.setAdapter(_staggeredAdapter);

            // Show the shadow once the content is in place
            _shadowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataRetrievalError(DataType type, APIRequest apiRequest, APICommunicatorStatus status) {

    }

    /**
     * Packs items in order into blocks of one, two or three. For example, with 7 items and block
     * types expecting 3, 2 and then 3, the blocks take items 0-2, then 3-4, then the last block is
     * clamped to the two remaining items, 5-6.
     */
    private ArrayList<ContentGridBlock> getContentGridBlocks (ArrayList<ContentGridBlockItem> items) {

        // This is the array list that will be returned at the end of the function
        ArrayList<ContentGridBlock> result = new ArrayList<ContentGridBlock>();

        // Loop through all of the content grid block items, putting them into grid blocks as we go
        ContentGridBlock curGridBlock = new ContentGridBlock(getRandomGridBlockType(ContentGridBlock.ALL_TYPES));
        int curGridBlockItemsCount; // Represents the number of items that should go in the current block

        // Using the index as a cursor for the items collection. We wouldn't want to confuse it
        // with the current item
        for(int i = 0; i < items.size();) {
            try {
                curGridBlockItemsCount = curGridBlock.getNumExpectedItems();
            }
            catch(Exception e) {
                Log.e(TAG, "Found Invalid GridBlockType");
                curGridBlockItemsCount = 0;
            }

            // Make sure we don't over-grab items
            if(i+curGridBlockItemsCount > items.size()) {
                // Clamps the last block to the items that remain. For example, at i = 5 of 7 with
                // 3 expected, the count becomes 7 - 5 = 2.
                curGridBlockItemsCount = items.size() - i;
            }

            // Put the items in
            switch(curGridBlockItemsCount) {
                case 1:
                    curGridBlock.setItems(items.get(i+0), null, null);
                    break;

                case 2:
                    curGridBlock.setItems(items.get(i+0), items.get(i+1), null);
                    break;

                // Covers three-item blocks. The switch is reached with at least one item left,
                // because the loop runs only while i < items.size().
                default:
                    curGridBlock.setItems(items.get(i+0), items.get(i+1), items.get(i+2));
                    break;
            }

            // Advances the cursor by the number of items this block claimed.
            i += curGridBlockItemsCount;

            // Store the block
            result.add(curGridBlock);

            // Prepare the next block
            curGridBlock = new ContentGridBlock(getRandomGridBlockType(curGridBlock.getPossibleAdjacentTypes()));
        }

        return result;
    }

    private int getRandomGridBlockType(int[] possibleTypes) {
        // Math.random() is in [0, 1), so the index stays between 0 and length - 1. For example,
        // with 4 types and 0.7, 2.8 truncates to index 2.
        int index = (int)(Math.random()*possibleTypes.length);

        return possibleTypes[index];
    }
}
