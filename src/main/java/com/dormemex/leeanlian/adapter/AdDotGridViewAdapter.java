/*
 * Supplies num indicator dots, each drawn as an oval in COLOR_SELECTED when its position equals
 * selectIndex and in COLOR_NORMAL otherwise. setSelectIndex only stores the index. The caller must
 * refresh the grid, for example with notifyDataSetChanged, before the highlight moves.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 广告图下方的圆点，选中的一个高亮
 */
public class AdDotGridViewAdapter extends BaseAdapter {

	private static final int COLOR_SELECTED = 0xFFFFFFFF;
	private static final int COLOR_NORMAL = 0x80000000;

	private Context context;
	private int num;
	private int selectIndex = 0;

	public AdDotGridViewAdapter(Context context, int num) {
		this.context = context;
		this.num = num;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return num;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sizes are dp times density rounded to the nearest pixel: at density 3 the cell is
		// (int)66.5 = 66 px and the dot (int)24.5 = 24 px.
		float density = context.getResources().getDisplayMetrics().density;
		ImageView dot;
		// A recycled ImageView keeps its cell size and scale type; only its drawable is replaced
		// below.
		if (convertView instanceof ImageView) {
			dot = (ImageView) convertView;
		} else {
			// 每格22dp，圆点8dp居中
			dot = new ImageView(context);
			dot.setLayoutParams(new AbsListView.LayoutParams((int) (22 * density + 0.5f),
					(int) (22 * density + 0.5f)));
			dot.setScaleType(ImageView.ScaleType.CENTER);
		}
		int size = (int) (8 * density + 0.5f);
		// A fresh drawable is built on every call, since its color depends on the position being
		// bound.
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setSize(size, size);
		shape.setColor(position == selectIndex ? COLOR_SELECTED : COLOR_NORMAL);
		dot.setImageDrawable(shape);
		return dot;
	}
}
