/*
 * Supplies the city rows of the shared place list, showing each CityItem by its city field; a null
 * list shows no rows.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;

import com.dormemex.leeanlian.model.CityItem;

import java.util.ArrayList;

/**
 * 城市列表，每行是一个TextView（点击时调用方把行强转为TextView读取名称）
 */
public class CityListAdapter extends PlaceListAdapter<CityItem> {

	public CityListAdapter(Context context, ArrayList<CityItem> list) {
		super(context, list);
	}

	@Override
	protected String getName(CityItem item) {
		return item.city;
	}
}
