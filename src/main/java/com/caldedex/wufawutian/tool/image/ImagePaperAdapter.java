/*
 * Serves a fixed list of image views to a ViewPager, one page per view, using each view itself as
 * its page's key.
 */
package com.caldedex.wufawutian.tool.image;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the banner carousel: one image view each.
 */
public class ImagePaperAdapter extends PagerAdapter {
	private ArrayList<ImageView> mList;

	public ImagePaperAdapter(ArrayList<ImageView> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view stays in the list after destroyItem, so a page shown again re-adds the same
		// view.
		container.addView(mList.get(position));
		return mList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mList.get(position));
	}
}
