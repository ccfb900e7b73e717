/*
 * Pager adapter that adds each fragment to the FragmentManager once, without a container, and then
 * only moves its root view into and out of the ViewPager. instantiateItem adds the fragment and
 * runs the transaction at once so its view exists, and destroyItem just detaches that view.
 * getItemPosition makes every page rebuild after setPagerItems.
 */
package com.drabenia.gps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Fragment适配器：Fragment只添加一次，页面切换时只增删它们的View，
 * 调用setPagerItems可重新把Fragment的View放回ViewPager。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

	private FragmentManager fragmentManager;
	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}

	/**
	 * 重新加载Fragment集合
	 */
	public void setPagerItems(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// The fragment is added with a tag and no container. For example, a fragment of class
			// X at position 2 gets the tag "X2". commitAllowingStateLoss does not throw if the
			// activity's state was already saved.
			fragmentManager.beginTransaction()
					.add(fragment, fragment.getClass().getSimpleName() + position)
					.commitAllowingStateLoss();
			// Running the transaction now creates the fragment's view, so getView below can return
			// it within this same call.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// The parent check avoids adding a view that is still attached, which would throw
		// IllegalStateException.
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; the fragment stays added, so a later instantiateItem skips the
		// transaction.
		container.removeView(((Fragment) object).getView());
	}

	@Override
	public int getItemPosition(Object object) {
		// 刷新时所有页面都重新instantiateItem
		return POSITION_NONE;
	}
}
