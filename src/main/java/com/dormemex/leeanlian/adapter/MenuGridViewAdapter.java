/*
 * Builds each menu cell in code as a vertical LinearLayout that holds an icon above a label, and
 * fills it from the BEMenuItem at that position. A new cell stores its two child views in a holder
 * set as the layout's tag. A recycled cell reads them back from the tag and only gets a new icon
 * resource and name.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormemex.leeanlian.model.BEMenuItem;

import java.util.ArrayList;

/**
 * 教练主页菜单宫格：图标 + 名称
 */
public class MenuGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BEMenuItem> list;

	public MenuGridViewAdapter(Context context, ArrayList<BEMenuItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		MenuItemHolder holder;
		// Any non-null convertView is taken to be a cell built here; its tag must be a
		// MenuItemHolder for the cast to succeed.
		if (convertView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			// 16 dp rounded to pixels: at density 2 this is (int)32.5 = 32 px on each side, and
			// the label's top gap below is half of it, 16 px.
			int padding = (int) (16 * density + 0.5f);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(padding, padding, padding, padding);
			holder = new MenuItemHolder();
			holder.icon = new ImageView(context);
			layout.addView(holder.icon, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.name.setTextColor(0xFF333333);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setPadding(0, padding / 2, 0, 0);
			layout.addView(holder.name, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}
		BEMenuItem item = list.get(position);
		// Both views are set on every bind, so a recycled cell shows nothing left over from its
		// previous position.
		holder.icon.setImageResource(item.iconId);
		holder.name.setText(item.name);
		return convertView;
	}

	private class MenuItemHolder {
		public ImageView icon;
		public TextView name;
	}
}
