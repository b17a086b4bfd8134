/*
 * Shows a list of shipping-country regions supplied by the hosting ChooseCountryActivity and
 * returns the user's pick to it. onAttach pulls the region list from the activity, and
 * onViewCreated builds the skinned title bar, close button and list. A tap on a row writes that
 * region's shipping locale back to the activity and finishes it, while the close button finishes
 * it without setting a locale.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.ChooseCountryActivity;
import com.bellalor.volume.adapters.ChooseCountryAdapter;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.PurchaseOfferRegion;

import java.util.ArrayList;

public class ChooseCountryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final String TAG = "ChooseCountryFragment";

	private TextView _titleView;

	private ImageButton _exitButton;

	private ListView _listView;

	private ChooseCountryAdapter _adapter;

	/**
	 * Filled in onAttach, which runs before onViewCreated, so it is set by the time the adapter is
	 * built.
	 */
	private ArrayList<PurchaseOfferRegion> _uniqueCountryRegions;
	private PurchaseOfferRegion _selectedRegion;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The cast requires the host to be a ChooseCountryActivity; any other activity throws
		// ClassCastException here.
		_uniqueCountryRegions = ((ChooseCountryActivity)activity).getUniqueCountryRegions();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_choose_country, container, false);

		return view;
	}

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

		RelativeLayout titlebar = (RelativeLayout)view.findViewById(R.id.choose_country_titlebar);
		Drawable titleBg = getResources().getDrawable(R.drawable.dialog_title_background);
		// SRC_ATOP paints the skin colour only over the drawable's opaque pixels, so the
		// background keeps its shape but takes the title-bar colour.
		titleBg.setColorFilter(sm.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
		titlebar.setBackgroundDrawable(titleBg);

		_titleView = (TextView)view.findViewById(R.id.choose_country_title);
		_titleView.setText(getResources().getString(R.string.str_shipping_country));
		_titleView.setTextColor(SkinManager.getInstance().getTitleBarTextColour());

		Drawable closeDrawable = getResources().getDrawable(R.drawable.close);
		// The close icon is passed with the title-bar text colour to the base class helper so it
		// matches the title text on the tinted bar.
		setColorFilter(closeDrawable, sm.getTitleBarTextColour());

		_exitButton = (ImageButton)view.findViewById(R.id.choose_country_cancel_button);
		_exitButton.setImageDrawable(closeDrawable);
		_exitButton.setOnClickListener(this);

		_listView = (ListView)view.findViewById(R.id.choose_country_list);
		_listView.setOnItemClickListener(this);
		ChooseCountryAdapter adapter = new ChooseCountryAdapter(_listView.getContext(), _uniqueCountryRegions);
		adapter.setTextColor(sm.getPrimaryFontColor());
		_listView.setAdapter(adapter);
	}

	private void initTabletViews(View view)
	{
		// TODO: if you want to choose country fragment to do something
		// different on a tablet, include that here
		initPhoneViews(view);
	}

	public void onClick(View view)
	{
		if (view.equals(_exitButton))
		{
			// getActivity() returns null once the fragment is detached, and the finish is skipped
			// in that case.
			final Activity activity = getActivity();

			if (activity != null)
			{
				activity.finish();
			}
		}
	}

	public String getSelectedLocale()
	{
		return _selectedRegion == null ? null : _selectedRegion.getShippingCountryLocale();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item comes from the list's adapter, so this cast holds only while that adapter
		// serves PurchaseOfferRegion rows.
		PurchaseOfferRegion selectedRegion = (PurchaseOfferRegion)parent.getItemAtPosition(position);

		final Activity activity = getActivity();

		if (activity != null)
		{
			ChooseCountryActivity cca = (ChooseCountryActivity)activity;
			// The locale is handed to the activity before finish() so it is stored before the
			// activity closes.
			cca.setShippingLocale(selectedRegion.getShippingCountryLocale());
			cca.finish();
		}
	}
}
