/*
 * Shows the selected coach's profile and that coach's evaluations, filtered by four radio tabs.
 * initContent fills the profile text and avatar from app.coach. The list starts on filter 1, and
 * checking a tab sends a new request with that tab's number. In doResponse, an empty result clears
 * the list at once; a successful one goes through handler to getListSuccess, which refills the
 * list object the adapter holds. A version check also runs on a separate thread at start.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.CoachEvaluationListAdapter;
import com.dormemex.leeanlian.bean.CoachEvaluationListBean;
import com.dormemex.leeanlian.model.BECoachEvaluation;
import com.dormemex.leeanlian.net.CheckVersionTask;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;

public class CoachEvaluationListActivity extends SuperActivity implements CompoundButton.OnCheckedChangeListener{

    private CoachEvaluationListBean coachEvaluationListBean;

    private RadioButton[] radioButtonType;
    private int type;

    private TextView[] textViewBottom;

    private ListView listViewEvaluation;

    private TextView coachNameTextView;//教练姓名
    private TextView carTypeTextView;//车型
    private TextView teachingCourseTextView;//教授科目
    private TextView teachingAgeTextView;//教龄
    private TextView schoolNameTextView;//学校名称
    private ImageView imageViewHeader;

    private ImageView imageCoachHead;
    private CoachEvaluationListAdapter adapter;

    /**
     * Created along with the activity, so handleMessage runs on the looper of the thread that
     * built it; message 0 is the only code acted on, and it refills the list.
     */
    private Handler handler = new Handler(){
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

    /**
     * The adapter is bound to this exact list, so it is changed only with clear and addAll and
     * never reassigned.
     */
    private ArrayList<BECoachEvaluation> evaluationList = new ArrayList<BECoachEvaluation>();

    /**
     * Only assigned here, so only the first page is ever requested.
     */
    private int page = 1;
    /**
     * Filter sent as markk, from "1" to "4" with one value per radio tab; it starts on the first
     * tab.
     */
    private String selectIndex = "1";
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_evaluation_list);

        initUI();
        // Loads the first tab's list right away; later loads come from tab changes.
        getEvaluationList();
        checkUpdate();
    }

    private void initUI() {
        initTitle();
        initContent();
        initListView();
    }

    private void checkUpdate() {
        // Runs the version check on its own plain thread, off the UI thread.
        CheckVersionTask chechversion = new CheckVersionTask(this, 0);
        Thread thread = new Thread(chechversion);
        thread.start();
    }

    private void initTitle() {
        initTitleBack();
        setTitleText(R.string.coachInfo);
    }

    private void initContent() {
        coachNameTextView = (TextView) findViewById(R.id.coachName_tv);
        // Every profile field reads app.coach, so it must be set before this screen opens.
        coachNameTextView.setText(app.coach.name);
        Log.i("照片", app.coach.headerUrl);
        teachingCourseTextView = (TextView) findViewById(R.id.teachingCourse_tv);
        teachingCourseTextView.setText("教授科目：" + app.coach.teachCourse);
        carTypeTextView = (TextView) findViewById(R.id.carType_tv);
        carTypeTextView.setText("车型：" + app.coach.carType);
        teachingAgeTextView = (TextView) findViewById(R.id.teachingAgeTextview);
        teachingAgeTextView.setText("教龄：" + app.coach.teachYearStr);
        schoolNameTextView = (TextView) findViewById(R.id.schoolName_tv);
        schoolNameTextView.setText(app.coach.schoolName);


        imageCoachHead = (ImageView) findViewById(R.id.imageCoachHead);

        imageCoachHead.setOnClickListener(this);

        Bitmap coachBitmapDefault = BitmapFactory.decodeResource(res,
                R.drawable.userhead);

        // If the resolved URL is empty, loading is skipped and the default head is shown.
        String coachHeadUrl = SystemUtils.getFullAddressUrl(app.coach.headerUrl);
        if(coachHeadUrl.length()>0){
            // loadBitmap returns either a bitmap at once or null; the callback sets the image when
            // a bitmap is delivered later.
            Bitmap cbitmap = BEApplication.loader.loadBitmap(coachHeadUrl, new AsyncImageLoader.ImageCallback(){

                @Override
                public void imageLoaded(Bitmap bitmap, String imageUrl) {
                    imageCoachHead.setImageBitmap(ImageUtils
                            .toRoundCorner(ImageUtils.scaleBitmap(bitmap,
                                    BEApplication.width / 6)));
                }

            });
            // A bitmap returned at once is used directly; otherwise the default head shows until
            // the callback replaces it. In every case the image is scaled to a sixth of the screen
            // width, 80 at the default 480, and given rounded corners.
            if(cbitmap!=null){
                imageCoachHead.setImageBitmap(ImageUtils
                        .toRoundCorner(ImageUtils.scaleBitmap(cbitmap,
                                BEApplication.width / 6)));
            }else{
                imageCoachHead.setImageBitmap(ImageUtils
                        .toRoundCorner(ImageUtils.scaleBitmap(coachBitmapDefault,
                                BEApplication.width / 6)));
            }
        }else{
            imageCoachHead.setImageBitmap(ImageUtils
                    .toRoundCorner(ImageUtils.scaleBitmap(coachBitmapDefault,
                            BEApplication.width / 6)));
        }
    }

    private void getEvaluationList() {
        OkHttpClientManager.Param param[] = {new OkHttpClientManager.Param("page", String.valueOf(page)),
                new OkHttpClientManager.Param("coachid", app.coach.id),
                new OkHttpClientManager.Param("markk", selectIndex),
        };

        netThread = new WebServicesThread(RequestCommand.COACH_EVALUATION_LIST, RequestMethodName.COACH_EVALUATION_LIST, param, this, RequestCommand.typePost);
    }

    @Override
    public void doResponse(byte method, String responseJson) {
        super.doResponse(method, responseJson);

        switch (method) {
            case RequestCommand.COACH_EVALUATION_LIST:
                coachEvaluationListBean = Response.parseCoachEvaluationList(responseJson);
                // A failed or empty result clears the old list, so reviews from the previous tab
                // don't stay on screen, and returns without posting to handler.
                if (!coachEvaluationListBean.result) {
                    evaluationList.clear();
                    initListData();
                    showToast("暂时没有评价！");
                    return;
                }
                // On success the update goes through handler rather than touching the list here.
                handler.sendEmptyMessage(0);
                break;
        }
    }

    private void getListSuccess() {
        Log.i("评价数量", String.valueOf(coachEvaluationListBean.list));
        // Clear then addAll keeps the same list object that the adapter holds.
        evaluationList.clear();
        evaluationList.addAll(coachEvaluationListBean.list);
        initListData();
    }

    private void initListView() {
        int radioButtonID[] = {R.id.radioType0, R.id.radioType1, R.id.radioType2, R.id.radioType3};
        radioButtonType = new RadioButton[radioButtonID.length];
        for (int i = 0; i < radioButtonType.length; i++) {
            radioButtonType[i] = (RadioButton) findViewById(radioButtonID[i]);
            radioButtonType[i].setOnCheckedChangeListener(this);
        }

        int viewId[] = {R.id.textViewBottom0, R.id.textViewBottom1, R.id.textViewBottom2, R.id.textViewBottom3};
        textViewBottom = new TextView[viewId.length];
        for (int i = 0; i < textViewBottom.length; i++) {
            textViewBottom[i] = (TextView) findViewById(viewId[i]);
            // Only the first indicator starts visible, matching the initial filter "1".
            if (i > 0)
                textViewBottom[i].setVisibility(View.INVISIBLE);
        }

        listViewEvaluation = (ListView) findViewById(R.id.coachEvaluationListView);
        listViewEvaluation.setSelector(android.R.color.transparent);
        initListData();
    }

    private void initListData() {
        // The adapter is created once around evaluationList; later calls only notify it, which
        // relies on the list being changed in place.
        if (adapter == null) {
            adapter = new CoachEvaluationListAdapter(this, evaluationList, listViewEvaluation);
            listViewEvaluation.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Uncheck events are ignored, so each tab change sends a single request.
        if (isChecked) {
            for (int i = 0; i < radioButtonType.length; i++) {
                if (button == radioButtonType[i]) {
                    // Tab i maps to filter i + 1, so the third tab sends "3".
                    selectIndex = String.valueOf(i + 1);
                    getEvaluationList();
                    // Shows the indicator under the checked tab and hides the others.
                    for (int j = 0; j < textViewBottom.length; j++) {
                        if (i != j)
                            textViewBottom[j].setVisibility(View.INVISIBLE);
                        else
                            textViewBottom[j].setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
    }
}
