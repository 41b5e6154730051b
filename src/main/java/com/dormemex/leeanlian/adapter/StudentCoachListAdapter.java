/*
 * Feeds a ListView with one row per BECoachUser, showing a round-cornered avatar, name, rating,
 * the course levels taught and a service count. Rows are recycled through a MenuItem holder kept
 * in the view tag. Avatars go through BEApplication.loader, with a placeholder head shown until a
 * bitmap is returned at once or delivered to the callback. The course text is built from which
 * digits appear in teachCourse.
 */
package com.dormemex.leeanlian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;

public class StudentCoachListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BECoachUser> list;
	private Bitmap bitmapDefault;
	private ListView listView;

	public StudentCoachListAdapter(Context context,ArrayList<BECoachUser> list,ListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;

		// One placeholder, decoded once and reused for every row that lacks an avatar.
		bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.userhead);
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
	 * Holder stored in each row's tag; getView binds img, name, rate, teachCourse and
	 * serviceTimes.
	 */
	private class MenuItem {
		public ImageView img;
		public TextView name;
		public RatingBar rate;
		public TextView starLevel;
		public TextView leftTimes;
		
		public TextView teachCourse;
		public TextView serviceTimes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem item;
		if (convertView == null) {
			item = new MenuItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_student_coach_item, null);
			item.img = (ImageView) convertView.findViewById(R.id.imageViewImg);
			item.name = (TextView) convertView.findViewById(R.id.textViewName);
			item.rate = (RatingBar) convertView.findViewById(R.id.ratingBarRate);
			item.teachCourse = (TextView) convertView.findViewById(R.id.textViewTeachCourse);
			item.serviceTimes = (TextView) convertView.findViewById(R.id.textViewServiceTimes);
			convertView.setTag(item);
		} else {
			item = (MenuItem) convertView.getTag();
		}

		BECoachUser content = list.get(position);
		String url = SystemUtils.getFullAddressUrl(content.headerUrl);
		// Tagging the view with its URL lets the callback find it with findViewWithTag, and it
		// leaves a recycled row alone once that row's tag has changed.
		item.img.setTag(url);
		// The check is on the raw headerUrl, so an empty address goes straight to the placeholder
		// without calling the loader.
		if (content.headerUrl.length() > 0) {
			Bitmap b = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap, String tag) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(tag);
					if (imageViewByTag != null) {
						// Avatars are scaled to a ninth of the screen width and then given rounded
						// corners, the same way in all three branches.
						imageViewByTag.setImageBitmap(
								ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(imageBitmap, BEApplication.width / 9)));
					}
				}
			});
			if (b != null) {
				item.img.setImageBitmap(
						ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(b, BEApplication.width / 9)));
			} else {
				item.img.setImageBitmap(
						ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width / 9)));
			}
		} else {
			item.img.setImageBitmap(
					ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width / 9)));
		}
		item.name.setText(content.name);
		item.rate.setRating((float) content.rate);
		
		// Only the presence of "2" and "3" matters: "2" gives 二, "3" gives 三, and "23" gives 二,三.
		// A value with neither digit leaves the label with no level after it.
		String course = content.teachCourse;
		StringBuilder builder =new StringBuilder();
		if(course.contains("2") && !course.contains("3")){
			builder.append("二");
		}else if(course.contains("3") && !course.contains("2")){
			builder.append("三");
		}else if(course.contains("2") && course.contains("3")){
			builder.append("二,三");
		}
		
		item.teachCourse.setText(context.getResources().getString(R.string.teachCourseLabel) + builder.toString());
		item.serviceTimes.setText("服务次数:" + content.serviceTimes);
		
		return convertView;
	}

}
