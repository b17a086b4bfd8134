/*
 * Shows a skinned message with one button that finishes the host activity. Phones and tablets
 * share the same setup: the button background is tinted with the title bar colour, and the text
 * colours come from SkinManager.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.SkinManager;

public class AppInactiveFragment extends BaseFragment implements View.OnClickListener 
{
	public static final String TAG = "AppInactiveFragment";
	
	private Button _closeButton;
	
	public AppInactiveFragment() {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_app_inactive, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}
	}
	
	private void initPhoneViews(View view)
	{
		SkinManager sm = SkinManager.getInstance();
		
		_closeButton = (Button) view.findViewById(R.id.inactive_close_button);
		
		// Tint the button background with the title bar colour
		Drawable background = getResources().getDrawable(R.drawable.rounded_button_background);
		// SRC_ATOP paints the colour only where the drawable is opaque, so the rounded shape
		// survives the tint.
		background.setColorFilter( sm.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        _closeButton.setBackgroundDrawable( background );
        _closeButton.setTextColor( sm.getTitleBarTextColour() );
        // setPadding takes raw pixels, so these 20s do not scale with screen density.
        _closeButton.setPadding(0, 20, 0, 20);
        
        _closeButton.setOnClickListener(this);
        
		TextView messageText = (TextView) view.findViewById(R.id.inactive_message); 
		messageText.setTextColor( sm.getPrimaryFontColor() );

		
	}
	
	private void initTabletViews(View view)
	{
		// Tablets reuse the phone setup unchanged.
		initPhoneViews(view);
	}

	@Override
	public void onClick(View view) 
	{
		Activity activity = getActivity();
		
		// getActivity returns null once the fragment is detached; the check covers a click that
		// arrives then.
		if (activity != null)
			activity.finish();
	}
}
