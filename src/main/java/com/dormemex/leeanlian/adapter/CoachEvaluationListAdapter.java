/*
 * Binds a list of coach evaluations to rows that show a nickname, a time, a star rating, the
 * review text and a rounded avatar. getView reuses rows through a holder kept in the row's tag and
 * fills the text fields straight from the model. It then chooses the avatar: the bitmap the shared
 * loader returns at once, or otherwise the default bitmap. The avatar's ImageView is tagged with
 * its full URL, so the loader callback can search the ListView for a view still carrying that URL
 * and leave alone any row that has been rebound to another entry.
 */
package com.dormemex.leeanlian.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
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
import com.dormemex.leeanlian.model.BECoachEvaluation;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;

public class CoachEvaluationListAdapter extends BaseAdapter {

	private SuperActivity activity;
	private ArrayList<BECoachEvaluation> list;
	/**
	 * Decoded once in the constructor and shared by every row as the fallback avatar; each use
	 * scales and rounds it again.
	 */
	private Bitmap bitmapDefault;
	/**
	 * Searched by tag inside the image callback, so it must be the ListView this adapter is
	 * attached to.
	 */
	private ListView listView;

	public CoachEvaluationListAdapter(SuperActivity activity, ArrayList<BECoachEvaluation> list, ListView listView) {
		this.activity = activity;
		this.list = list;
		this.listView = listView;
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
		MenuItem item = null;
		if (convertView == null) {
			item = new MenuItem();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_coach_evaluation_item, null);
			item.nickNameTextview = (TextView) convertView.findViewById(R.id.nickname_tv);
			item.headImage = (ImageView) convertView.findViewById(R.id.imageCoachhead);
			item.timeTextView = (TextView) convertView.findViewById(R.id.evalueateTime_tv);
			item.quality = (RatingBar) convertView.findViewById(R.id.ratingBarQuality);
			item.content = (TextView) convertView.findViewById(R.id.textViewContent);
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(item);
		} else {
			item = (MenuItem) convertView.getTag();
		}

		BECoachEvaluation content = list.get(position);
		item.nickNameTextview.setText("昵称："+content.nickname);
		Log.i("nickNameTextview", "昵称："+content.nickname);
		item.timeTextView.setText(content.time);
		Log.i("nickNameTextview", content.time);
		item.quality.setRating((float) content.qualityRate);
		item.content.setText(content.content);

		// The literal text "null" counts as no URL, and then the fallback avatar shows and the row
		// no longer waits for another row's image.
		if (content.headImageUrl != null && !content.headImageUrl.equals("null")) {
			String url = SystemUtils.getFullAddressUrl(content.headImageUrl);
			// The tag is set before loadBitmap is called, so a callback for this URL can already
			// find this view.
			item.headImage.setTag(url);

			if (content.headImageUrl.length() > 0) {
				// A non-null return is drawn straight away; with null, the default avatar is drawn
				// here and the callback below sets the real image.
				Bitmap b = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// The lookup uses the URL the callback reports, so only a view whose tag
						// still equals that URL is updated; null means no row shows it now.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							// Avatars are scaled to a twelfth of the screen width, e.g. a width of
							// 1080 gives 90 before the corners are rounded.
							imageViewByTag.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap,
									BEApplication.width / 12)));
						}
					}
				});
				if (b != null) {
					item.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(b,
							BEApplication.width / 12)));
				} else {
					item.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,
							BEApplication.width / 12)));
				}
			} else {
				item.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,
						BEApplication.width / 12)));
			}
		} else {
			item.headImage.setTag(null);
			item.headImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,
					BEApplication.width / 12)));
		}

		return convertView;
	}

	private class MenuItem {

		public TextView nickNameTextview, timeTextView, content;
		public ImageView headImage;
		public RatingBar quality;
	}
}
