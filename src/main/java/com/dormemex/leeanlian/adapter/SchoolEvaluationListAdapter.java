/*
 * Binds a list of school reviews to rows that show a nickname, a rating, the review text and a
 * round avatar. getView reuses rows through a holder kept in the view tag. Avatars load through
 * the shared BEApplication.loader. Each image view's tag holds its avatar URL, so a bitmap that
 * arrives later is placed only into a row still showing that URL, found through the list view
 * passed to the constructor.
 */
package com.dormemex.leeanlian.adapter;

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
import com.dormemex.leeanlian.activity.SuperActivity;
import com.dormemex.leeanlian.model.BESchoolEvaluation;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;

public class SchoolEvaluationListAdapter extends BaseAdapter{
	private SuperActivity activity;
	private ArrayList<BESchoolEvaluation> list;
	private Bitmap bitmapDefault;
	private ListView listView;
	
	public SchoolEvaluationListAdapter(SuperActivity ac, ArrayList<BESchoolEvaluation> list,ListView listview){
		this.activity = ac;
		this.list = list;
		this.listView = listview;
		// The fallback avatar is decoded once here and shared by every row.
		bitmapDefault = BitmapFactory.decodeResource(activity.getResources(), R.drawable.defaultimg);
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_school_evaluation_item, null);
			menuItems.headImage = (ImageView) convertView.findViewById(R.id.imageCoachheadSchool);
			menuItems.nickname = (TextView) convertView.findViewById(R.id.nicknameSchool_tv);
			menuItems.quality = (RatingBar) convertView.findViewById(R.id.ratingBarQualitySchool);
			menuItems.content = (TextView) convertView.findViewById(R.id.textViewContentSchool);
			convertView.setTag(menuItems);
		} else {
			menuItems = (MenuItem) convertView.getTag();
		}
		final BESchoolEvaluation content = list.get(position);
		menuItems.nickname.setText(content.nickname);
		// qualityRate is narrowed to float because setRating takes a float.
		menuItems.quality.setRating((float) content.qualityRate);
		menuItems.content.setText(content.content);
		// A missing URL, either null or the literal text "null", clears the tag so no pending
		// download can find this row, and shows the default avatar.
		if(content.headImageUrl==null||content.headImageUrl.equals("null")){
			menuItems.headImage.setTag(null);
			menuItems.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 12)));
		}else{
			// Tag the row with the full URL before loading, so the callback's findViewWithTag
			// matches only a row still bound to this URL. A recycled row has been given a new tag
			// and is skipped.
			String url = SystemUtils.getFullAddressUrl(content.headImageUrl);
			menuItems.headImage.setTag(url);
			if(content.headImageUrl.length()>0){
				// loadBitmap may hand back a bitmap at once; if not, the default avatar shows
				// until the callback places the loaded one.
				Bitmap b = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						ImageView imageByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageByTag != null) {
							// Avatars are scaled with BEApplication.width / 12 before the corners
							// are rounded; a width of 1080 gives 90.
							imageByTag.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap,BEApplication.width / 12)));
						}
					}
				});
				if(b!=null){
					menuItems.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(b,BEApplication.width / 12)));
				}else{
					menuItems.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 12)));
				}
			}else{
				menuItems.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 12)));
			}
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views so reused rows skip findViewById.
	 */
	private class MenuItem {
		public ImageView headImage;
		public TextView nickname;
		public TextView timeTextview;
		public RatingBar quality;
		public RatingBar standard;
		public RatingBar environment;
		public TextView content;
		public ImageView[] attach = new ImageView[3];
	}

}
