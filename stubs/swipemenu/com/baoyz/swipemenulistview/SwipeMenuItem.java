package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * Stand-in for the SwipeMenuListView library (not the library): one button of a swipe menu.
 */
public class SwipeMenuItem {

	private int background;
	private String title;
	private int titleSize;
	private int titleColor;
	private int width;

	public SwipeMenuItem(Context context) {
	}

	/** 背景资源 id */
	public void setBackground(int resId) {
		background = resId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 字号（sp） */
	public void setTitleSize(int size) {
		titleSize = size;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	/** 宽度（px） */
	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	int getBackground() {
		return background;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getWidth() {
		return width;
	}
}
