/*
 * Feeds a ListView with one row per BESchoolUser, showing the school's first header image, name,
 * rating, address and a text for its rough distance. getView reuses row views through a MenuItem
 * holder stored as each view's tag. It passes the image URL to the shared BEApplication.loader and
 * shows a default icon until a bitmap is available. The distance comes from GetDistance, a
 * great-circle formula scaled by EARTH_RADIUS, and getMeter turns it into a rounded display
 * string.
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

public class SchoolWithSchemeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BESchoolUser> list;
	private Bitmap bitmapDefault;
	private ListView listView;
	/**
	 * Radius that scales the central angle in GetDistance; getMeter reads the product as meters.
	 */
	private final double EARTH_RADIUS = 6370693;

	public SchoolWithSchemeListAdapter(Context context, ArrayList<BESchoolUser> list,ListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		// Decoded once here, so every row without a loaded image reuses the same placeholder
		// bitmap.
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

	/**
	 * View holder kept in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	private class MenuItem {
		public ImageView img;
		public TextView name;
		public RatingBar rate;
		public TextView address;
		public TextView distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem item;
		if (convertView == null) {
			item = new MenuItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_sign_up_school_item, null);
			item.img = (ImageView) convertView.findViewById(R.id.imageViewImg);
			item.name = (TextView) convertView.findViewById(R.id.textViewName);
			item.rate = (RatingBar) convertView.findViewById(R.id.ratingBarRate);
			item.address = (TextView) convertView.findViewById(R.id.textViewAddress);
			item.distance = (TextView) convertView.findViewById(R.id.textview_school_distance);
			convertView.setTag(item);
		} else {
			item = (MenuItem) convertView.getTag();
		}

		BESchoolUser content = list.get(position);

		// headerUrl holds comma-separated image addresses and only the first is shown, so
		// "a.jpg,b.jpg" uses "a.jpg".
		String[] urlList = content.headerUrl.split(",");
		String firstImageUrl = "";
		if(urlList.length>0){
			firstImageUrl = urlList[0];
		}

		String url = SystemUtils.getFullAddressUrl(firstImageUrl);
		// The callback below looks for this tag. If the row has been recycled for another school,
		// its tag no longer matches, and a late bitmap is not put into it.
		item.img.setTag(url);
		if (url.length() > 0) {
			Bitmap b = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap, String tag) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(tag);
					if (imageViewByTag != null) {
						imageViewByTag
								.setImageBitmap(ImageUtils.scaleBitmap(imageBitmap, BEApplication.width / 5));
					}
				}
			});
			// A non-null result is shown at once; otherwise the placeholder stays until
			// imageLoaded runs and finds the tagged view.
			if (b != null) {
				item.img.setImageBitmap(ImageUtils.scaleBitmap(b, BEApplication.width / 5));
			} else {
				item.img.setImageBitmap(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width / 5));
			}
		} else {
			item.img.setImageBitmap(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width / 5));
		}
		item.name.setText(content.name);
		item.rate.setRating((float) content.assess);
		item.address.setText(content.address);
		
		// The school's coordinates and the device position held in BEApplication feed the formula,
		// and the result is in the unit of EARTH_RADIUS.
		double distance = GetDistance(content.latitude,content.longitude,BEApplication.longitude,BEApplication.latitude);
		item.distance.setText("距离约:" + getMeter(distance));
		return convertView;
	}

	/**
	 * 转换距离
	 */
	private String getMeter(double meter) {
		String Str = "";
		// Under 100 m shows a fixed text. From 100 to 999 m it rounds up to whole hundreds, so
		// 350 gives "400米以内". From 1000 m it shows kilometers with at most one decimal, so 1234
		// gives "1.2公里" and 1000 gives "1公里".
		if (meter < 100) {
			Str = "100米以内";
		} else if (meter >= 100 && meter < 1000) {
			int i = (int) Math.ceil(meter / 100);
			Str = i + "00米以内";
		} else if (meter >= 1000) {
			DecimalFormat decimalFormat = new DecimalFormat("#.#");
			Str = decimalFormat.format(meter / 1000) + "公里";
		}
		return Str;
	}

	public double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine form: a and b are the differences of the two latitude and longitude pairs in
		// radians, and s is the central angle between the points before it is scaled by the
		// radius.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounded to four decimals, so 1234.567891 becomes 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Degrees to radians, so 180 gives π.
	 */
	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

}
