/*
 * Feeds a ListView with one row per BEOrder, showing the coach name, a status text and the school
 * name. Rows are recycled through a MenuItem holder kept in the view tag. getView maps the order's
 * numeric status onto a fixed Chinese label using the BEOrder constants. getLeftTime turns a date
 * and a time slot into a countdown text.
 */
package com.dormemex.leeanlian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BEOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentOrderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BEOrder> list;

	public StudentOrderListAdapter(Context context,ArrayList<BEOrder> list) {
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

	/**
	 * Holder kept in each row's tag; getView binds coachName, status and schoolName.
	 */
	private class MenuItem {
		public TextView coachName;
		public TextView status;
		public TextView leftTime;
		public TextView time;
		public TextView schoolName;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem item;
		if (convertView == null) {
			item = new MenuItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_student_order_item, null);
			item.coachName = (TextView) convertView.findViewById(R.id.textViewCoachName);
			item.status = (TextView) convertView.findViewById(R.id.textViewStatus);
			item.schoolName = (TextView) convertView.findViewById(R.id.textViewSchoolName);
			convertView.setTag(item);
		} else {
			item = (MenuItem) convertView.getTag();
		}

		BEOrder content = list.get(position);
		item.coachName.setText(content.coachName);
		 
		/**
		 * 待付款:1,预约成功:2,已超期:3, 已取消:4, 退款中:5, 已退款:6, 完成:9
		 */
		switch (content.status) {
		case BEOrder.WAIT_PAY_STATUS:
			item.status.setText("状态：待付款");
			break;
		case BEOrder.ALREADY_PAY:
			item.status.setText("状态：预约成功");
			break;
		case BEOrder.TIME_OUT_STATUS:
			item.status.setText("状态：已超期");
			break;
		case BEOrder.CANCEL_STATUS:
			item.status.setText("状态：已取消");
			break;
		case BEOrder.BACK_MONEY:
			item.status.setText("状态：退款中");
			break;
		case BEOrder.BACK_MONEY_SUCCESS:
			item.status.setText("状态：已退款");
			break;
		case BEOrder.FINISH_STATUS:
			item.status.setText("状态：完成");
			break;
		default:
			break;
		}
		item.schoolName.setText(content.schoolName);
		return convertView;
	}

	/**
	 * Joins date and period with a space and parses them as yyyy-MM-dd HH:mm, so date must hold
	 * the day and period the hour and minute. The result is empty when that moment is not in the
	 * future or when parsing throws, since the exception is caught.
	 */
	private String getLeftTime(String date,String period){
		String leftTime = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = sdf.parse(date+" "+period);
			long curr = System.currentTimeMillis();
			if(d.getTime() > curr){
				// The gap is split into whole days, hours and minutes, each shown only if
				// non-zero, and then the remaining seconds are always shown. For example, 90061
				// seconds gives 1天1小时1分1秒, and 59 seconds gives 59秒.
				long sepSecond = (d.getTime() - curr) /1000;
				long days = sepSecond / (60*60*24);
				if(days >0){
					leftTime = days + "天";
					sepSecond = sepSecond - days * 60 * 60 * 24;
				}
				long hours = sepSecond / (60*60);
				if(hours > 0){
					leftTime = leftTime + hours + "小时";
					sepSecond = sepSecond - hours * 60 * 60;
				}
				long minuts = sepSecond / (60);
				if(minuts > 0){
					leftTime = leftTime + minuts + "分";
					sepSecond = sepSecond - minuts * 60;
				}
				leftTime = leftTime + sepSecond %60 + "秒";
			}
		}catch(Exception e){
			
		}
		return leftTime;
	}
}
