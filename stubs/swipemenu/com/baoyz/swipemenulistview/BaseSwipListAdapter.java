package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Stand-in for the SwipeMenuListView library (not the library): an adapter that can turn the
 * swipe menu off per row.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
