/*
 * Shows the band's name, picture and biography from the shared DataManager's band data. Once the
 * view is built it registers for band data and requests it. On success a background task downloads
 * the bio image and then fills in the image, name and bio together, hiding the progress animation.
 * Tapping a link in the bio opens BrowserActivity with that URL and this screen's caller id. The
 * listener is removed in onDestroy.
 */
package com.bellalor.volume.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.OnLinkClickListener;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.BandModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.widgets.LinkClickableTextView;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class BioFragment extends BaseFragment implements DataListener, OnLinkClickListener
{
	private DataManager _dataManager;
	private SkinManager _skinManager;
	
	private ProgressAnimation _progressBar;
	private View _bioFragmentView;
	private TextView _bandName;
	private LinkClickableTextView _bio;
	private ImageView _imageView;
	/**
	 * Written in onDataRetrieved and read by DownloadImageTask both on its background thread and
	 * in onPostExecute.
	 */
	private BandModel _bandModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_bio, container, false);

	    // Get an instances of the data and skin managers
	    _dataManager = DataManager.getInstance();
	    _skinManager = SkinManager.getInstance();
	    
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

		// Kept so onDataRetrievalError can find the empty-text view.
		_bioFragmentView = view;
		
		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}
		
		// Applied after the per-device setup, so both device kinds get the skin background.
		view.setBackgroundColor( _skinManager.getBackgroundColor() );
		
	    // Registering before requesting lets the reply reach this fragment whenever it comes.
	    _dataManager.registerBandDataListener(this);
	    _dataManager.requestBandData();

	}
	
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    	
    	_dataManager.unregisterBandDataListener(this);
    }

	
	private void initPhoneViews(View view) 
	{
	    // App info is requested as well; this fragment registers no listener for it.
	    _dataManager.requestAppInfoData();

		_progressBar = (ProgressAnimation) view.findViewById(R.id.bio_progressbar);
		
	    _imageView = (ImageView) view.findViewById(R.id.bio_image);
	    
	    _bandName = (TextView) view.findViewById(R.id.bio_band_name);
	    _bandName.setTextColor( _skinManager.getPrimaryFontColor() );
	    
	    _bio = (LinkClickableTextView) view.findViewById(R.id.bio_bio);
	    _bio.setTextColor( _skinManager.getPrimaryFontColor() );
	    _bio.setLinkTextColor( _skinManager.getLinkTextColor() );
	    // Taps on links inside the bio text go to onLinkClick.
	    _bio.setOnLinkClickListener(this);
	}

	private void initTabletViews(View view) 
	{
		initPhoneViews(view);
	}

	/**
	 * onLinkClick - callback from clickable text view
	 */
	@Override
	public void onLinkClick(int position, String url)
	{
    	// Each tap opens a new BrowserActivity.
    	Intent intent = new Intent(getActivity(), BrowserActivity.class);
	    intent.putExtra("url", url);
	    // The caller_id CALLER_ID_BIO identifies this screen to BrowserActivity.
	    intent.putExtra("caller_id", AnalyticsConstants.CALLER_ID_BIO);
		startActivity(intent);
	}

	@Override
	public void onDataRetrieved(DataType type, APIRequest apiRequest, boolean fromCache) 
	{
		// A null model ends here and leaves the progress animation showing.
		_bandModel = _dataManager.getBandData();
		if (_bandModel == null)
			return;
		
		// Download the image
		new DownloadImageTask().execute();
	}

	@Override
	public void onDataRetrievalError(DataType type, APIRequest apiRequest, APICommunicatorStatus error) 
	{
		// Hides the progress animation and colours the empty text for every error.
		_progressBar.setVisibility(View.GONE);
		((TextView)_bioFragmentView.findViewById(R.id.bio_empty_text)).setTextColor( SkinManager.getInstance().getPrimaryFontColor() );
		
		// Only an INITIAL failure shows the empty text; other request types hide it.
		if (apiRequest.getType() == RequestType.INITIAL)
		{
			((TextView)_bioFragmentView.findViewById(R.id.bio_empty_text)).setVisibility(View.VISIBLE);
		}
		else 
		{
			((TextView)_bioFragmentView.findViewById(R.id.bio_empty_text)).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * A non-static inner class, so it reads the fragment's _bandModel and views directly.
	 */
	private class DownloadImageTask extends AsyncTask<Void, Void, Bitmap>
	{
		public DownloadImageTask() 
		{
		}
		
	    /**
	     * Opens a stream on the band's bio image URL and decodes it; a stream that cannot be
	     * decoded also yields null.
	     */
	    protected Bitmap doInBackground(Void... urls) 
	    {
	    	Bitmap bmp = null;
	    	URL url;
			try 
			{
				url = new URL(_bandModel.getBand().getBioImageUrl());
				// Any URL or network failure leaves bmp null. onPostExecute then shows the band
				// without a picture.
				bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			} 
			catch (MalformedURLException e){} 
			catch (IOException e){}
	    	
	    	return bmp;
	    }
	    
	    /**
	     * Runs on the main thread; name and bio are set even without a bitmap, so the text always
	     * appears when the image attempt ends.
	     */
	    protected void onPostExecute(Bitmap bitmap)
	    {
	    	if (bitmap != null)
	    	{
				_imageView.setImageBitmap(bitmap);
	    	}
	    	// The progress animation is hidden here, not in onDataRetrieved, so it stays up until
	    	// the download finishes or fails.
	    	_progressBar.setVisibility(View.GONE);
	    	
	    	_bandName.setText( _bandModel.getBand().getName() );
	    	_bio.setClickableText( _bandModel.getBand().getBio() );

	    }
	}


}
