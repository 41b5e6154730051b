/*
 * Supplies the province rows of the shared place list, showing each ProvinceItem by its province
 * field; a null list shows no rows.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;

import com.dormemex.leeanlian.model.ProvinceItem;

import java.util.ArrayList;

/**
 * 省份列表，每行是一个TextView（点击时调用方把行强转为TextView读取名称）
 */
public class ProvinceListAdapter extends PlaceListAdapter<ProvinceItem> {

	public ProvinceListAdapter(Context context, ArrayList<ProvinceItem> list) {
		super(context, list);
	}

	@Override
	protected String getName(ProvinceItem item) {
		return item.province;
	}
}
