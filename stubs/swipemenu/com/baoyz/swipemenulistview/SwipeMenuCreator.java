package com.baoyz.swipemenulistview;

/**
 * Stand-in for the SwipeMenuListView library (not the library): fills the menu of each
 * swipe-enabled row.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
