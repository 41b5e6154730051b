/*
 * Shows each string of the array as one row in array order, with the array index as the item id.
 * Rows are TextViews built in code with a 50 dp minimum height and 16 dp side padding. A recycled
 * TextView keeps that style and only gets new text.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 设置列表，每个字符串一行
 */
public class SettingListAdapter extends BaseAdapter {

	private Context context;
	private String[] array;

	public SettingListAdapter(Context context, String[] array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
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
			float density = context.getResources().getDisplayMetrics().density;
			textView = new TextView(context);
			// At density 2 the minimum height is (int)100.5 = 100 px, and the text is centered
			// vertically within it.
			textView.setMinHeight((int) (50 * density + 0.5f));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			int padding = (int) (16 * density + 0.5f);
			textView.setPadding(padding, 0, padding, 0);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xFF333333);
		}
		textView.setText(array[position]);
		return textView;
	}
}
