package com.zalvetix.jkt.ui.msgCenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The message centre's two pages, in list order: coach replies, then private messages.
 */
public class MsgCenterPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MsgCenterPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
