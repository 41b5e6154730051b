/*
 * Shows a coach's bookings in a swipe-menu list, one row per order, with the coach name, a status
 * text, the booking date and the period. getView inflates the school order layout only when no
 * view is recycled. ViewHolder's constructor stores itself in the view's tag, so reading the tag
 * afterwards yields the holder for both new and reused rows. Swiping is allowed on every row only
 * when isShowMenu was false at construction.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BEOrder;

import java.util.ArrayList;

/**
 * 教练-预约管理adapter
 */
public class CoachOrderSwipeListviewAdapter extends BaseSwipListAdapter {
	private ArrayList<BEOrder> mOrders;
	private Context mContext;
	/**
	 * Fixed at construction; when true, getSwipEnableByPosition returns false for every position.
	 */
	private boolean isShowMenu;

	public CoachOrderSwipeListviewAdapter(Context con, ArrayList<BEOrder> orders, boolean isShow) {
		mContext = con;
		mOrders = orders;
		isShowMenu = isShow;
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public BEOrder getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_school_order_item, null);
			holder = new ViewHolder(convertView);
		}
		// This read serves both branches, because a newly built ViewHolder has already put itself
		// in the tag.
		holder = (ViewHolder) convertView.getTag();
		BEOrder item = getItem(position);
		holder.textViewCoachName.setText(item.coachName);
		// Each known status maps to a fixed label; a status with no case leaves the text as it
		// was, which on a recycled row is the previous order's label.
		switch (item.status) {
		case BEOrder.WAIT_PAY_STATUS:
			holder.textViewStatus.setText("状态：待付款");
			break;

		case BEOrder.ALREADY_PAY:
			holder.textViewStatus.setText("状态：预约成功");
			break;

		case BEOrder.TIME_OUT_STATUS:
			holder.textViewStatus.setText("状态：已超期");
			break;

		case BEOrder.CANCEL_STATUS:
			holder.textViewStatus.setText("状态：已取消");
			break;

		case BEOrder.BACK_MONEY:
			holder.textViewStatus.setText("状态：退款中");
			break;

		case BEOrder.BACK_MONEY_SUCCESS:
			holder.textViewStatus.setText("状态：已退款");
			break;

		case BEOrder.FINISH_STATUS:
			holder.textViewStatus.setText("状态：完成");
			break;

		}
		holder.textviewDate.setText("预约时间： " + item.date);
		holder.textViewPeriod.setText(item.period);
		return convertView;
	}

	class ViewHolder {
		TextView textViewCoachName;
		TextView textViewStatus;
		TextView textViewPeriod;
		TextView textviewDate;

		public ViewHolder(View view) {
			textViewCoachName = (TextView) view.findViewById(R.id.textViewCoachName);
			textViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
			textViewPeriod = (TextView) view.findViewById(R.id.textViewPeriod);
			textviewDate = (TextView) view.findViewById(R.id.textviewdata);
			// getView depends on this call, because it reads the holder back from the tag instead
			// of keeping the new instance.
			view.setTag(this);
		}
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		return !isShowMenu;// 返回false表示禁用
	}
}
