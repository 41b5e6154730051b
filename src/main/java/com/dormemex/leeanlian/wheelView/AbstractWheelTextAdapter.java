/*
 * Base for wheel adapters that show text. Subclasses give the count and the text of each index.
 * This class builds or reuses the item view, finds its TextView and fills it. It also keeps the
 * observers that WheelView registers, so notifyDataChangedEvent makes the wheel rebuild and
 * redraw.
 */
package com.dormemex.leeanlian.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字轮子适配器：由 itemResource 布局生成每一项，itemTextResource 指定其中显示文字的TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/**
	 * @param itemResource 项布局，0时直接用TextView
	 * @param itemTextResource 布局中TextView的id，0时布局本身就是TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null, which WheelView skips when drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// A reused convertView is kept as is; only a missing one is created, as a bare
			// TextView when itemResourceId is 0.
			convertView = itemResourceId == 0 ? new TextView(context)
					: inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = null;
		if (itemTextResourceId != 0) {
			// If the id is not in the layout, textView stays null and the view is returned without
			// text.
			textView = (TextView) convertView.findViewById(itemTextResourceId);
		} else if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// 非循环时首尾外的空位不显示内容
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 数据变化时通知轮子重绘
	 */
	protected void notifyDataChangedEvent() {
		// Iterating a copy lets an observer register or unregister from inside onChanged without a
		// ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
