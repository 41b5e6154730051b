/*
 * Lists coupons as cards whose icon and background follow the coupon's amount and state, with the
 * validity dates, a scope text and a check mark. The list starts empty and is replaced as a whole
 * through setCouponItems. That setter does not call notifyDataSetChanged, so the caller must do
 * it. getView reuses rows through a holder in the tag and sets every visibility both ways, so
 * recycled rows show the right marks.
 */
package com.dormemex.leeanlian.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.CouponItem;

import java.util.ArrayList;

/**
 * 优惠券 adapter
 */
public class CouponAdapter extends BaseAdapter{

	private Activity activity;
    private ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
    
    /**
     * Only the initial value and a getter are shown; nothing in this class assigns money or id
     * later.
     */
    private String money="0";
    private long id=0;
    
    public CouponAdapter(Activity activity){
    	this.activity = activity;
    }
    
    public String getMoney() {
		return money;
	}

	public long getId() {
		return id;
	}
	
	public ArrayList<CouponItem> getCouponItems() {
		return couponItems;
	}

	public void setCouponItems(ArrayList<CouponItem> couponItems) {
		this.couponItems = couponItems;
	}

	@Override
	public int getCount() {
		return this.couponItems.size();
	}

	@Override
	public CouponItem getItem(int position) {
		return this.couponItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CouponItem item = getItem(position);
		ViewHolder viewHolder;
		if(convertView == null){
			convertView =LinearLayout.inflate(activity, R.layout.list_coupon_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageViewMoney = (ImageView)convertView.findViewById(R.id.imageview_money);
			viewHolder.linearLayoutMoney = (LinearLayout)convertView.findViewById(R.id.linearlayout_coupon_bg);
			viewHolder.textViewTip = (TextView)convertView.findViewById(R.id.textview_coupon_tip);
			viewHolder.textViewDate = (TextView)convertView.findViewById(R.id.textview_coupon_date);
			viewHolder.imageViewOutDate = (ImageView)convertView.findViewById(R.id.imageview_coupon_outdate);
			viewHolder.imageViewChecked = (ImageView)convertView.findViewById(R.id.imageview_coupon_checked);		
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// State 1 gets the amount-specific background and hides the out-of-date mark; any other
		// state keeps the amount icon but uses the shared bg_outdate background and shows the
		// mark.
		if(item.state==1){
			// Only the amounts "15", "10" and "5" are matched; any other amount leaves the icon
			// and background from the layout or from the recycled row.
			if("15".equals(item.money)){
				viewHolder.imageViewMoney.setImageResource(R.drawable.icon_15);
				viewHolder.linearLayoutMoney.setBackgroundResource(R.drawable.bg_money_15);
			}else if("10".equals(item.money)){
				viewHolder.imageViewMoney.setImageResource(R.drawable.icon_10);
				viewHolder.linearLayoutMoney.setBackgroundResource(R.drawable.bg_money_10);
			}else if("5".equals(item.money)){
				viewHolder.imageViewMoney.setImageResource(R.drawable.icon_5);
				viewHolder.linearLayoutMoney.setBackgroundResource(R.drawable.bg_money_5);
			}
			
			viewHolder.imageViewOutDate.setVisibility(View.GONE);
			
		}else{
			if("15".equals(item.money)){
				viewHolder.imageViewMoney.setImageResource(R.drawable.icon_15);
			}else if("10".equals(item.money)){
				viewHolder.imageViewMoney.setImageResource(R.drawable.icon_10);
			}else if("5".equals(item.money)){
				viewHolder.imageViewMoney.setImageResource(R.drawable.icon_5);
			}
			viewHolder.linearLayoutMoney.setBackgroundResource(R.drawable.bg_outdate);
			viewHolder.imageViewOutDate.setVisibility(View.VISIBLE);
		}
		
		viewHolder.textViewDate.setText("使用时间:"+item.begintime+"-"+item.endtime );
		viewHolder.textViewTip.setText(item.applicable_scope);
		
		// Both branches are needed because a recycled row may still show the previous coupon's
		// check mark.
		if(item.isChecked){
			viewHolder.imageViewChecked.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imageViewChecked.setVisibility(View.GONE);
		}
			
		return convertView;
	}
	
	private class ViewHolder {
		
		public ImageView imageViewMoney;
		public ImageView imageViewChecked;
		public ImageView imageViewOutDate;
		
		public LinearLayout linearLayoutMoney;
		public TextView textViewTip;
		public TextView textViewDate;
	
	}
}
