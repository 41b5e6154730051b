/*
 * Shows a school's evaluation list below an ad banner. onCreate requests the list, then builds a
 * ViewPager of up to four banner images from the school's comma-separated header URLs, adds a
 * matching row of dots, and wires four type radio buttons. Replies reach doResponse, which parses
 * them and, when the result has rows, posts message 0 so getListSuccess copies them into
 * evaluationList and refreshes the adapter. Checking a radio button changes evaluateIndex, which
 * is sent as "markk", and requests the list again; evaluateIndex, evaluationList and the adapter
 * are the state these paths share.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.AdDotGridViewAdapter;
import com.dormemex.leeanlian.adapter.AdViewPagerAdapter;
import com.dormemex.leeanlian.adapter.SchoolEvaluationListAdapter;
import com.dormemex.leeanlian.bean.SchoolEvaluationListBean;
import com.dormemex.leeanlian.model.BESchoolEvaluation;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolEvaluationListActivity extends SuperActivity implements CompoundButton.OnCheckedChangeListener {
	private ListView listViewEvaluation;
	private PullToRefreshListView pullToRefreshListView;
	private SchoolEvaluationListBean schoolEvaluationListBean;
	private SchoolEvaluationListAdapter adapter;
	private Bitmap bitmapDefault;
	private ViewPager advPager = null;
	private AdDotGridViewAdapter dotAdapter;
	private GridView gridViewDot;
	private View[] adView;
	String[] urlList = null;
	private RadioButton[] radioButtonType;
	private TextView[] textViewBottom;
	private ArrayList<BESchoolEvaluation> evaluationList = new ArrayList<BESchoolEvaluation>();
	/**
	 * Only message 0 does work: it runs getListSuccess later from this handler's message queue
	 * rather than inside doResponse.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getListSuccess();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private int page = 1;
	/**
	 * Sent as "markk"; "1" to "4" correspond to radioType0 to radioType3, and it starts at "1"
	 * because initListView leaves only textViewBottom0 visible.
	 */
	String evaluateIndex = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_evaluation_list);
		getEvaluationList();
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(app.school.name);

		initViewPages();
		initListView();
	}

	private void initViewPages() {
		LayoutInflater mInflater = getLayoutInflater();
		advPager = (ViewPager) findViewById(R.id.viewPagerAd);
		List<View> advPics = new ArrayList<View>();
		advPager.removeAllViews();
		// The banner URLs come as one comma-separated string on the current school; each piece is
		// later turned into a full address by SystemUtils.getFullAddressUrl.
		urlList = app.school.headerUrl.split(",");
		
		if (urlList == null || urlList.length == 0) {
			adView = new View[1];
			for (int i = 0; i < adView.length; i++) {
				adView[i] = mInflater.inflate(R.layout.item_ad, null);
				advPics.add(adView[i]);
			}
			advPager.setAdapter(new AdViewPagerAdapter(advPics));
			initDotAndText(adView.length);
		} else {
			bitmapDefault = BitmapFactory.decodeResource(res,
					R.drawable.defaultimg);
			// The array is sized to every URL, but the loop below fills at most four slots, so
			// with six URLs adView[4] and adView[5] stay null and only four pages are shown.
			adView = new View[urlList.length];
			for (int i = 0; i < 4 && i < urlList.length; i++) {
				adView[i] = mInflater.inflate(R.layout.item_ad, null);
				final ImageView img = (ImageView) adView[i]
						.findViewById(R.id.imageViewAd);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = SystemUtils.getFullAddressUrl(urlList[i]);
				// A bitmap returned at once is shown directly; otherwise the default image is
				// shown, and the callback replaces it when the image loads.
				Bitmap b = BEApplication.loader.loadBitmap(url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								img.setImageBitmap(imageBitmap);
							}
						});
				if (b != null) {
					img.setImageBitmap(b);
				} else {
					img.setImageBitmap(bitmapDefault);
				}
				adView[i].setOnClickListener(this);
				advPics.add(adView[i]);
			}
			advPager.setAdapter(new AdViewPagerAdapter(advPics));
			// The dot count follows the pages actually added, not urlList.length, so six URLs
			// still give four dots.
			initDotAndText(advPics.size());
		}
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Keeps the highlighted dot in step with the visible page; dotAdapter has already
				// been set by initDotAndText before this listener is attached.
				dotAdapter.setSelectIndex(arg0);
				dotAdapter.notifyDataSetChanged();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ViewGroup.LayoutParams params = advPager.getLayoutParams();
		// Banner height is five twelfths of the screen width, e.g. a width of 1080 gives 450.
		params.height = BEApplication.width * 5 / 12;
		advPager.setLayoutParams(params);
	}

	private void initDotAndText(int num) {
		gridViewDot = (GridView) findViewById(R.id.gridViewDot);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridViewDot.getLayoutParams();
		// Each dot takes 22 units scaled by BEApplication.dx, e.g. four dots with dx 1.5 give a
		// width of 132, and the grid is centred horizontally.
		params.width = (int) (num * 22 * BEApplication.dx);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridViewDot.setLayoutParams(params);
		gridViewDot.setNumColumns(num);
		dotAdapter = new AdDotGridViewAdapter(this, num);
		gridViewDot.setAdapter(dotAdapter);
	}

	private void initListView() {
		int[] typeRadioIds = new int[] { R.id.radioType0, R.id.radioType1,
				R.id.radioType2, R.id.radioType3 };
		radioButtonType = new RadioButton[typeRadioIds.length];
		for (int i = 0; i < radioButtonType.length; i++) {
			radioButtonType[i] = (RadioButton) findViewById(typeRadioIds[i]);
			radioButtonType[i].setOnCheckedChangeListener(this);
		}

		int[] textBottomIds = new int[] { R.id.textViewBottom0,
				R.id.textViewBottom1, R.id.textViewBottom2, R.id.textViewBottom3 };
		textViewBottom = new TextView[textBottomIds.length];
		for (int i = 0; i < textViewBottom.length; i++) {
			textViewBottom[i] = (TextView) findViewById(textBottomIds[i]);
			// Only the first underline starts visible, matching the initial evaluateIndex of "1".
			if (i > 0) {
				textViewBottom[i].setVisibility(View.INVISIBLE);
			}
		}

		listViewEvaluation = (ListView) findViewById(R.id.schoolEvaluationList);
		listViewEvaluation.setSelector(android.R.color.transparent);
	}

	private void initListData() {
		// The adapter is created once, on the first reply that needs it; later replies refill the
		// same evaluationList and only call notifyDataSetChanged.
		if (adapter == null) {
			adapter = new SchoolEvaluationListAdapter(this, evaluationList,
					listViewEvaluation);
			listViewEvaluation.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doResponse(byte cmd, String resp) {
		// This handler has no case for 20, so here it falls to default and does nothing.
		handler.sendEmptyMessage(20);
		super.doResponse(cmd, resp);
		switch (cmd) {
		case RequestCommand.SCHOOL_EVALUATION_LIST:
			try {
				schoolEvaluationListBean = Response
						.parseSchoolEvaluationList(resp);
				// When result is true but the list is empty, a toast is shown and the rows already
				// on screen are kept; a false result clears them instead.
				if (schoolEvaluationListBean.result) {
					if (schoolEvaluationListBean.list.size() > 0) {
						handler.sendEmptyMessage(0);
					} else {
						showToast("无更多数据");
					}
				} else {
					evaluationList.clear();
					initListData();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	private void getListSuccess() {
		// The list is refilled in place rather than replaced, because the adapter was built with
		// this same evaluationList object.
		evaluationList.clear();
		evaluationList.addAll(schoolEvaluationListBean.list);
		initListData();
	}

	// 根据学校id获取评论列表
	private void getEvaluationList() {
		// The page is always sent as "1", so every request fetches the first page for the current
		// evaluateIndex.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("page", "1"),
				new OkHttpClientManager.Param("schoolid", app.school.id),
				new OkHttpClientManager.Param("markk", evaluateIndex) };
		// SCHOOL_EVALUATION_LIST routes the reply to its case in doResponse.
		netThread = new WebServicesThread(RequestCommand.SCHOOL_EVALUATION_LIST,
				RequestMethodName.SCHOOL_EVALUATION_LIST, params, this,
				RequestCommand.typePost);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (int i = 0; i < radioButtonType.length; i++) {
				if (buttonView == radioButtonType[i]) {
					// Radio index i becomes markk value i+1, e.g. checking radioType2 sends "3";
					// only the matching underline is then made visible.
					evaluateIndex = String.valueOf(i + 1);
					getEvaluationList();
					for (int j = 0; j < textViewBottom.length; j++) {
						if (i != j) {
							textViewBottom[j].setVisibility(View.INVISIBLE);
						} else {
							textViewBottom[j].setVisibility(View.VISIBLE);
							evaluateIndex = String.valueOf(j + 1);
						}
					}
					break;
				}
			}
		}
	}
}
