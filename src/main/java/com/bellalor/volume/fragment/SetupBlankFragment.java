package com.bellalor.volume.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalor.googoodolls2.R;

/**
 * Empty last page of the setup pager. SetupActivity finishes the setup once this page is reached.
 */
public class SetupBlankFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_setup_blank, container, false);
	}
}
