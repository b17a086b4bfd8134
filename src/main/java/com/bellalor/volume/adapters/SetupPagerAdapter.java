/*
 * Pages come straight from the list passed in, which is kept rather than copied, so the caller's
 * list and the pager change together; addFragment needs that list to accept additions.
 */
package com.bellalor.volume.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the setup pager, in list order. A page can be appended later with addFragment.
 */
public class SetupPagerAdapter extends FragmentPagerAdapter
{
    private List<Fragment> _fragments;

    public SetupPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments)
    {
        super(fragmentManager);
        _fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return _fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return _fragments.size();
    }

    public void addFragment(Fragment fragment)
    {
        _fragments.add(fragment);
        // Without this the pager keeps the old count, and the appended page cannot be reached.
        notifyDataSetChanged();
    }
}
