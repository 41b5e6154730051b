/*
 * Shows a student's course bookings in a swipe-menu list, with the coach name, a status text and
 * the school name in each row. The holder handling matches the coach booking adapter: ViewHolder
 * puts itself in the view's tag, and getView always reads it back from there. Compared with that
 * adapter, ALREADY_PAY reads as paid, not as a successful booking, and the school name takes the
 * place of the date and period.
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
 * 学生端-课程管理adapter
 */
public class MyOrderSwipeListviewAdapter extends BaseSwipListAdapter {
	private ArrayList<BEOrder> mOrders;
	private Context mContext;
	private boolean isShowMenu;
	public MyOrderSwipeListviewAdapter( Context con,ArrayList<BEOrder> orders, boolean isShow) {
		mContext=con;
		mOrders=orders;
		isShowMenu=isShow;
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
		if (convertView == null){
			convertView=View.inflate(mContext, R.layout.list_student_order_item, null);
			holder = new ViewHolder(convertView);
		}			
		// Works for new rows too, because the ViewHolder constructor has already stored itself in
		// the tag.
		holder = (ViewHolder) convertView.getTag();
		BEOrder item=getItem(position);
		holder.textViewCoachName.setText(item.coachName);
		// Statuses without a case keep whatever status text the recycled row showed before.
		switch (item.status) {
		case BEOrder.WAIT_PAY_STATUS:
			holder.textViewStatus.setText("状态：待付款");
			break;
			
		case BEOrder.ALREADY_PAY:
			holder.textViewStatus.setText("状态：已付款");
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
		holder.textViewSchoolName.setText(item.schoolName);
		return convertView;
	}

	class ViewHolder {
		TextView textViewCoachName;
		TextView textViewStatus;
		TextView textViewSchoolName;
		public ViewHolder(View view) {
			textViewCoachName = (TextView) view.findViewById(R.id.textViewCoachName);
			// Tagging before the remaining lookups is harmless, because the tag holds this same
			// object and its fields are filled before getView reads them.
			view.setTag(this);
			textViewStatus=(TextView)view.findViewById(R.id.textViewStatus);
			textViewSchoolName=(TextView)view.findViewById(R.id.textViewSchoolName);
		}
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		// With isShowMenu true, swiping is turned off for every row.
		return !isShowMenu;// 返回false表示禁用
	}
}
