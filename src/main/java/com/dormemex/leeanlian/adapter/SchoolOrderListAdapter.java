/*
 * Shows a school's bookings as rows with the coach name, status, booking date and time period.
 * getView reuses rows through a holder in the view tag and maps each BEOrder status constant to a
 * fixed Chinese label. getLeftTime formats how long remains until a booking's date and period.
 */
package com.dormemex.leeanlian.adapter;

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

public class SchoolOrderListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<BEOrder> list;
	
	
	public SchoolOrderListAdapter(Context context, ArrayList<BEOrder> list) {
		super();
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
		MenuItem item=null;
		 if((convertView==null)){
			 item = new MenuItem();
	        convertView=LayoutInflater.from(context).inflate(
	    	 			R.layout.list_school_order_item, null);
	    	 		item.coachName=(TextView)convertView.findViewById(R.id.textViewCoachName);
	    	 		item.status = (TextView)convertView.findViewById(R.id.textViewStatus);
	    	 		item.time=(TextView)convertView.findViewById(R.id.textViewPeriod);
	    	 		item.data=(TextView)convertView.findViewById(R.id.textviewdata);
	    	 		// The holder goes into the tag so reused rows skip the findViewById calls.
	    	 		convertView.setTag(item);
		 			}else{
		 				item=(MenuItem)convertView.getTag();
		        }
		 final BEOrder content=list.get(position);
		item.coachName.setText(content.coachName);
		//设置状态文字
		switch (content.status) {
		case BEOrder.WAIT_PAY_STATUS:
			item.status.setText("状态："+"待付款");
			break;
		case BEOrder.ALREADY_PAY:
			item.status.setText("状态："+"预约成功");
			break;
		case BEOrder.TIME_OUT_STATUS:
			item.status.setText("状态："+"已超期");
			break;
		case BEOrder.CANCEL_STATUS:
			item.status.setText("状态："+"已取消");
			break;
		case BEOrder.FINISH_STATUS:
			item.status.setText("状态："+"完成");
			break;

		// A status outside the five constants sets no text, so a reused row keeps its earlier
		// label.
		default:
			break;
		}
		item.data.setText("预约时间："+" "+content.date);
		item.time.setText(content.period);
		 return convertView;  
	}
	
	private class MenuItem{
		public TextView coachName;
		public TextView data;
		public TextView status;
		public TextView time;
		public TextView studentName;
	}
	
	// Remaining time until the given date and period, or empty if it has passed
	private String getLeftTime(String date, String period) {
		String leftTime = "";
		try {
			// Date and period must join to the form "yyyy-MM-dd HH:mm"; if parsing fails, the
			// catch leaves the result empty.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = sdf.parse(date + " " + period);
			long curr = System.currentTimeMillis();
			if (d.getTime() > curr) {
				// Whole seconds remaining are split into days, hours and minutes, and each shows
				// only when above zero. For example, 93784 s gives "1天2小时3分4秒", and 45 s gives
				// "45秒".
				long sepSecond = (d.getTime() - curr) / 1000;
				long days = sepSecond / (24 * 60 * 60);
				if (days > 0) {
					leftTime += days + "天";
					sepSecond -= days * (24 * 60 * 60);
				}
				long hours = sepSecond / (60 * 60);
				if (hours > 0) {
					leftTime += hours + "小时";
					sepSecond -= hours * (60 * 60);
				}
				long minutes = sepSecond / (60);
				if (minutes > 0) {
					leftTime += minutes + "分";
					sepSecond -= minutes * (60);
				}
				// Seconds always print, even at 0, so exactly one hour left gives "1小时0秒".
				leftTime += sepSecond % 60 + "秒";
			}
		} catch (Exception e) {
		}
		return leftTime;
	}
}
