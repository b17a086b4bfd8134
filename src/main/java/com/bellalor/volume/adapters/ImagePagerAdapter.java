/*
 * Supplies the pages of a ViewPager, one per purchase offer image, each an image view with a fixed
 * aspect ratio that loads its URL through Volley. instantiateItem inflates a page, adds it to the
 * container and returns the page view itself as the page key. isViewFromObject matches a view to
 * its key by identity, and destroyItem removes that same view. The request queue and image loader
 * are created on the first page and reused for later ones.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.objects.PurchaseOfferImage;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	
	
	// ********************* Member Variables *********************
	private boolean _dimensSet = false;
	/**
	 * Must be non-null, since getCount calls size() on it directly.
	 */
	private ArrayList<PurchaseOfferImage> _images;
	private ImageLoader _imageLoader;
	private RequestQueue _requestQueue;
	
	
	// ********************* Initialize Component *********************
	public ImagePagerAdapter(ArrayList<PurchaseOfferImage> images){
		_images = images;
	}
	
	
	// ********************* Business Logic *********************
	@Override
	public int getCount(){
		return _images.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		// The queue is created once from the application context and shared by all adapters; the
		// loader is created lazily on the first page and reused afterwards.
		if(_requestQueue == null){
			_requestQueue = VolumeApplication.getRequestQueue();
		}
		
		if(_imageLoader == null){
			_imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(container.getContext()));
		}
		
		// The inflater comes from the application context, not from the container's context.
		LayoutInflater layoutInflater = (LayoutInflater)VolumeApplication.APPLICATION.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated unattached; the explicit addView below puts the page into the pager.
		View view = layoutInflater.inflate(R.layout.image_pager_item, container, false);
		
		FixedARNetworkImageView imageView = (FixedARNetworkImageView)view.findViewById(R.id.image_pager_imageview);
		
		// fixed aspect ratio for the pager images
		imageView.setAspectRatio(Constants.IMAGE_PAGER_ASPECT_RATIO);
		
		// download the image
		imageView.setImageUrl(_images.get(position).getUrl(), _imageLoader);
		
		// The pager expects instantiateItem to add the page to the container itself.
		container.addView(view);
		
		// The page view doubles as the key object that the pager later passes to isViewFromObject
		// and destroyItem.
		return view;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		// The key is the page view, so casting it back and removing it undoes the add made in
		// instantiateItem.
		container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object){
		return view == object;
	}
}
