/*
 * Shows payment options from three parallel arrays, one row per index with an icon, a name and an
 * intro. The row count follows nameArray, so imageIds and introArray must be at least as long, or
 * getView throws ArrayIndexOutOfBoundsException at the higher positions. Rows are reused through a
 * holder kept in the view's tag.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormemex.leeanlian.R;

/**
 * 支付列表adapter
 */
public class PayListAdapter extends BaseAdapter {

	private int[] imageIds;
	private String[] nameArray;
	private String[] introArray;
	private LayoutInflater inflater;
	public PayListAdapter(Context context, int[] imageIds, String[] nameArray,
			String[] introArray) {
		super();
		this.imageIds = imageIds;
		this.nameArray = nameArray;
		this.introArray = introArray;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return nameArray.length;
	}

	@Override
	public Object getItem(int position) {
		// The item for a position is only its name string, not the icon or intro.
		return nameArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayItem item = null;
		if (convertView == null) {
			item = new PayItem();
			convertView = inflater.inflate(R.layout.list_pay_item, null);
			item.image = (ImageView) convertView.findViewById(R.id.imageViewIcon);
			item.name = (TextView) convertView.findViewById(R.id.textViewName);
			item.intro = (TextView) convertView.findViewById(R.id.textViewIntro);
			convertView.setTag(item);
		} else {
			item = (PayItem) convertView.getTag();
		}
		// Each row reads the same index from all three arrays, so their entries must line up by
		// position.
		item.image.setImageResource(imageIds[position]);
		item.name.setText(nameArray[position]);
		item.intro.setText(introArray[position]);
		return convertView;
	}

	private class PayItem {
		public ImageView image;
		public TextView name;
		public TextView intro;
	}
}
