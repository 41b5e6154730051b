/*
 * Shared base for the province, city and area lists: each row is a plain TextView whose text comes
 * from the subclass's getName for that item. getCount treats a null list as empty, so the adapter
 * can be set before the data arrives.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 省、市、区列表的共同部分：每行是一个TextView（点击时调用方把行强转为TextView读取名称）
 */
abstract class PlaceListAdapter<T> extends BaseAdapter {

	private Context context;
	private ArrayList<T> list;

	PlaceListAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			// 12 dp at density 2 is (int)24.5 = 24 px on every side; rows are styled only when
			// created, and recycled TextViews keep that style.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xFFFFFFFF);
		}
		textView.setText(getName(list.get(position)));
		return textView;
	}

	/** 行中显示的名称 */
	protected abstract String getName(T item);
}
