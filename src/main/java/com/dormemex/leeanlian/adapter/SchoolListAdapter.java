/*
 * Lists schools, each with a picture, name, rating, address and distance label. getView binds each
 * BESchoolUser into a reused row and loads the first of its comma-separated picture URLs through
 * BEApplication.loader. It tags the image view with that URL, so a late download lands only in a
 * row still showing it. GetDistance gives a distance in metres, and getMeter turns it into a short
 * label.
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
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SchoolListAdapter extends BaseAdapter {
	private ArrayList<BESchoolUser> list;
	private Context context;
	private Bitmap bitmapDefault;
	private ListView listView;
	
	public SchoolListAdapter(Context ac, ArrayList<BESchoolUser> list,ListView listView) {
		this.context = ac;
		this.list = list;
		this.listView = listView;
		// Decoded once as the placeholder for rows that have no picture or whose picture is still
		// loading.
		bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.schoollisticon);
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
		MenuItem menuItems = null;
		if (convertView == null) {
			menuItems = new MenuItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_school_item, null);
			menuItems.img = (ImageView) convertView
					.findViewById(R.id.imageViewImg);
			menuItems.name = (TextView) convertView.findViewById(R.id.textViewName);
			menuItems.rate = (RatingBar) convertView.findViewById(R.id.ratingBarRate);
			menuItems.address = (TextView) convertView.findViewById(R.id.textViewAddress);
			menuItems.distance=(TextView) convertView.findViewById(R.id.textview_school_distance);
			convertView.setTag(menuItems);
		} else {
			menuItems = (MenuItem) convertView.getTag();
		}
		final BESchoolUser content = list.get(position);
		// Only the first URL is used: "a.jpg,b.jpg" yields "a.jpg". A value made only of commas
		// splits to an empty array and leaves url empty.
		String[] urls = content.headerUrl.split(",");
		String url = "";
		if(urls.length>0){
			url = urls[0];
		}
		url = SystemUtils.getFullAddressUrl(url);
		menuItems.img.setTag(url);
		// An empty address skips the loader and shows the placeholder.
		if(url.length()>0){
			Bitmap b = BEApplication.loader.loadBitmap(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							ImageView imageByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageByTag != null) {
								// Pictures are scaled with BEApplication.width / 5; a width of
								// 1080 gives 216.
								imageByTag.setImageBitmap(ImageUtils
										.scaleBitmap(bitmap,
												BEApplication.width / 5));
							}
						}
					});
			if(b!=null){
				menuItems.img.setImageBitmap(ImageUtils.scaleBitmap(b, BEApplication.width / 5));
			}else{
				menuItems.img.setImageBitmap(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width / 5));
			}
		}else{
			menuItems.img.setImageBitmap(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width / 5));
		}
		menuItems.name.setText(content.name);
		menuItems.rate.setRating((float) content.assess);
		menuItems.address.setText(content.address);
		
		// The result is in metres, rounded to four decimal places, and is passed to getMeter for
		// the label.
		double distance=GetDistance(content.latitude,content.longitude,BEApplication.longitude,BEApplication.latitude);
		
		menuItems.distance.setText("距离约:"+getMeter(distance));
		return convertView;
	}

	/**
	 * Turns metres into a label: 50 gives "100米以内", 350 gives "400米以内", 1234 gives "1.2公里" and
	 * 2000 gives "2公里". NaN matches no branch and yields an empty string.
	 */
	private String getMeter(double meter){

		String Str = "";
		
		if(meter < 100){
			Str = "100米以内";
		}
		else if(meter >= 100 && meter < 1000) {
			
			// Rounds up to the next hundred, so 100 gives "100米以内" and 999 gives "1000米以内".
			int i = (int) Math.ceil(meter / 100);
			
			Str = i + "00米以内";
		}		
		else if(meter >= 1000) {
			
		     // Shows at most one decimal, and whole kilometre values drop the point.
		     DecimalFormat df=new DecimalFormat("#.#");
		     Str = df.format(meter / 1000) +"公里";		     
		}
	
		return Str;
	}
	private static final double EARTH_RADIUS = 6378137.0; // 单位M

	/**
	 * Haversine great-circle distance, with arguments in degrees and the result in metres on a
	 * sphere of radius EARTH_RADIUS. Two points one degree of latitude apart give about
	 * 111319.4908 m, which getMeter shows as "111.3公里".
	 */
	public double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Keeps four decimal places: 12.345678 m becomes 12.3457.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private double rad(double d)
	{
		// Converts degrees to radians: 180 gives π.
		return d * Math.PI / 180.0;
	}
	
	private class MenuItem {
		public ImageView img;
		public TextView name;
		public RatingBar rate;
		public TextView distance;
		public TextView address;
	}
}
