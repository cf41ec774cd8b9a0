/*
 * Pages a caller-supplied list of fragments, mapping each pager position to the fragment at that
 * index.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ZoloPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ZoloPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager. getItem has no such check and indexes the list
		// directly.
		return fragments == null ? 0 : fragments.size();
	}

}
