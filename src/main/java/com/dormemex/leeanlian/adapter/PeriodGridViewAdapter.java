/*
 * A grid of time periods in which the user toggles the selection of open slots. getView records
 * each position whose status is 1 in unableTimeList and shows it disabled, while other cells get a
 * selected or normal background depending on whether selectIndexs holds their position.
 * setSelectIndex toggles a position unless it is recorded as unavailable, then redraws.
 * unableTimeList grows only as getView draws status 1 cells, so a position is refused only after
 * its cell has been drawn at least once.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BEPeriodParam;

import java.util.ArrayList;

/**
 * 机构时间段gridview adapter
 */
public class PeriodGridViewAdapter extends BaseAdapter {

	private ArrayList<BEPeriodParam> list;
	private Context context;
	/**
	 * Positions are only ever added here, never removed, even if the list later changes.
	 */
	ArrayList<Integer> unableTimeList = new ArrayList<>();

	public PeriodGridViewAdapter(Context context, ArrayList<BEPeriodParam> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns an empty string, so callers must read periods from their own list by
		// position.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PeriodItem item = null;
		if (convertView == null) {
			item = new PeriodItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_period_item, null);
			item.layoutPeriod = (LinearLayout) convertView.findViewById(R.id.layoutPeriod);
			item.period = (TextView) convertView.findViewById(R.id.textViewPeriod);
			convertView.setTag(item);
		} else {
			item = (PeriodItem) convertView.getTag();
		}

		BEPeriodParam content = list.get(position);
		item.period.setText(content.startTime);
		// Status 1 rows are disabled and get the trans text colour; their background is not
		// changed here. Other rows are enabled with the normal text colour, as a recycled row may
		// come from a status 1 one.
		if (content.status == 1) {// 已过期 或 已预约
			if (!unableTimeList.contains(position)) {
				unableTimeList.add(position);
			}
			convertView.setEnabled(false);
			item.period.setTextColor(context.getResources().getColor(R.color.trans));
		} else {
			convertView.setEnabled(true);
			item.period.setTextColor(context.getResources().getColor(R.color.textColor));
			if (isContains(position)) {
				item.layoutPeriod.setBackgroundResource(R.drawable.bookingperiodbgs);
			} else {
				item.layoutPeriod.setBackgroundResource(R.drawable.bookingperiodbg);
			}
		}

		return convertView;
	}

	/**
	 * Holds selected positions in the order they were toggled on; it is public, so callers can
	 * read it directly as well as through getSelectIndexs.
	 */
	public ArrayList<Integer> selectIndexs = new ArrayList<>();// 选中的索引数组

	// 设置选中的的时段
	public void setSelectIndex(int selectIndex) {
		if (!unableTimeList.contains(selectIndex)) {
			if (isContains(selectIndex)) {
				// The Integer cast selects remove(Object), which removes by value; e.g. with [5,
				// 2], removing 2 gives [5], whereas remove(int) would try index 2 and throw.
				selectIndexs.remove((Integer) selectIndex);
			} else {
				selectIndexs.add(selectIndex);
			}
			Log.i("时间段gridView", selectIndexs.toString());
			notifyDataSetChanged();
		}
	}

	// 返回选中的时段集合
	public ArrayList<Integer> getSelectIndexs() {
		return selectIndexs;
	}

	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged(); 
    }
	public boolean isContains(int selectIndex) {
		boolean result = false;
		for (int i = 0; i < selectIndexs.size(); i++) {
			// Integer compared with int unboxes, so values are compared; the loop does not stop
			// early, and any match sets the result.
			if (selectIndexs.get(i) == selectIndex) {
				result = true;
			}
		}
		return result;
	}

	private class PeriodItem {

		public TextView period;
		public LinearLayout layoutPeriod;
	}

}
