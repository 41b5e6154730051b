/*
 * Supplies the area rows of the shared place list, showing each AreaItem by its area field; a null
 * list shows no rows.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;

import com.dormemex.leeanlian.model.AreaItem;

import java.util.ArrayList;

/**
 * 区县列表，每行是一个TextView（点击时调用方把行强转为TextView读取名称）
 */
public class AreaListAdapter extends PlaceListAdapter<AreaItem> {

	public AreaListAdapter(Context context, ArrayList<AreaItem> list) {
		super(context, list);
	}

	@Override
	protected String getName(AreaItem item) {
		return item.area;
	}
}
