/*
 * Shows the details of the coach held in the shared app.coach and lets the student book a lesson,
 * view evaluations, or mark the coach as a favourite or undo that. onCreate sends a car-info
 * request first, then fills the views from app.coach. When the reply arrives, doResponse copies
 * the car type, prices and school name into app.coach, and initContent runs again to redraw. A
 * favourite click sends either a cancel or a collect request, chosen by isCoachCollect. A reply of
 * 1 flips app.coach.isCollect and redraws. Because app.coach is application-wide, values written
 * here stay visible to other screens.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BECarInfo;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

/**
 * <p/>
 * 学员查看教练详细信息页面
 */
public class StudentCoachContentActivity extends SuperActivity implements View.OnClickListener {
    private TextView schoolNameTextView;
    private TextView teacherNameTextview;
    private TextView teachingAgeTextView;
    private TextView courseTextView;
    private TextView carTypeTextView;
    private TextView featureTextView;
    private TextView remarkTextView;
    private TextView priceTextView;
    private RatingBar ratingBar;
    /**
     * Copy of app.coach.isCollect, re-read on every initContent call; 1 means collected and
     * anything else means not collected, and it decides which request a favourite click sends.
     */
    private int isCoachCollect;

    private ImageView coachImage;

    private Button seeEvaluateButton;
    private Button makeOrderButton;

    /**
     * Car record parsed from the GET_CARINFO reply; only getInfoSuccess reads it.
     */
    private BECarInfo carInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_coach_content);
        // The request starts before the views are bound, so initContent first runs with whatever
        // app.coach already holds and runs again when the car info arrives.
        getMoreData();
        initUI();
    }

    private void initUI() {
        initTitleBack();
        initTitleFav();
        setTitleText(R.string.coachInfo);
        initButton();
        initContent();
    }

    /**
     * Looks up every view and rewrites it from app.coach on each call, so the same method serves
     * the first display and every later refresh.
     */
    private void initContent() {
        ratingBar = (RatingBar) findViewById(R.id.coachInfo_ratingbar);
        ratingBar.setRating((float) app.coach.rate);

        teacherNameTextview = (TextView) findViewById(R.id.teacherName_TextView);
        teacherNameTextview.setText(app.coach.name);

        schoolNameTextView = (TextView) findViewById(R.id.schoolname_textview);
        schoolNameTextView.setText(app.coach.schoolName);

        teachingAgeTextView = (TextView) findViewById(R.id.teaching_age_textview);
        teachingAgeTextView.setText("教龄：" + app.coach.teachYearStr);

        courseTextView = (TextView) findViewById(R.id.teachCourseLabel);
        String course = app.coach.teachCourse;
        StringBuilder builder = new StringBuilder();
        // Maps the digits in teachCourse to subject names: only "2" gives 二, only "3" gives 三,
        // both give 二,三, and neither leaves the label with no value; for example "2,3" shows
        // 教授科目：二,三.
        if (course.contains("2") && !course.contains("3")) {
            builder.append("二");
        } else if (course.contains("3") && !course.contains("2")) {
            builder.append("三");
        } else if (course.contains("2") && course.contains("3")) {
            builder.append("二,三");
        }
        courseTextView.setText("教授科目：" + builder.toString());

        carTypeTextView = (TextView) findViewById(R.id.car_type_textview);
        // A null car type, which is the case until the car-info reply has been copied in, shows
        // only the label prefix.
        if (app.coach.carType != null) {
            carTypeTextView.setText("车型：" + app.coach.carType);
        } else {
            carTypeTextView.setText("车型：");
        }

        featureTextView = (TextView) findViewById(R.id.teacher_feature_textview);
        // The literal text "null" is treated like a missing value, so the label shows only its
        // prefix.
        if (app.coach.teachFeature == null || app.coach.teachFeature.equals("null")) {
            featureTextView.setText("特点：");
        } else {
            featureTextView.setText("特点：" + app.coach.teachFeature);
        }

        remarkTextView = (TextView) findViewById(R.id.remark_textview);
        if (app.coach.remark == null || app.coach.remark.equals("null")) {
            remarkTextView.setText("备注：");
        } else {
            remarkTextView.setText("备注：" + app.coach.remark);
        }

        priceTextView = (TextView) findViewById(R.id.price_textview);
        priceTextView.setTextColor(res.getColor(R.color.bookingExecPeriodSelect));
        // Reads the subject filter saved by the subject choice screen; an empty, missing or "null"
        // value falls back to subject 2.
        String subject = SPUtils.readString(this, "subjectFilter");
        if (subject == "" || subject == null || subject.equals("null"))
            subject = "2";

        // Subject "2" shows price2w and "3" shows price3w, and a price of 0 shows the label
        // without an amount; for example subject "3" with price3w of 120 gives 价格：120元/小时. Any
        // other subject value leaves the text as it was.
        if (subject.equals("2")) {
            if (app.coach.price2w == 0) {
                priceTextView.setText("价格：");
            } else {
                priceTextView.setText("价格：" + String.valueOf(app.coach.price2w) + "元/小时");
            }
        } else if (subject.equals("3")) {
            if (app.coach.price3w == 0) {
                priceTextView.setText("价格：");
            } else {
                priceTextView.setText("价格：" + String.valueOf(app.coach.price3w) + "元/小时");
            }
        }


        isCoachCollect = app.coach.isCollect;
        // favriateImageView comes from the superclass title bar set up by initTitleFav; the icon
        // follows the shared flag on every redraw.
        if (isCoachCollect == 1) {
            favriateImageView.setImageResource(R.drawable.collection);
        } else {
            favriateImageView.setImageResource(R.drawable.uncollection);
        }

        coachImage = (ImageView) findViewById(R.id.coachInfo_imageview);
        // Default head image, used when the coach has no header URL or the loader returns nothing
        // at once.
        Bitmap img = BitmapFactory.decodeResource(res, R.drawable.userhead);
        String url = SystemUtils.getFullAddressUrl(app.coach.headerUrl);
        if (url.length() > 0) {
            // A non-null return is shown immediately; otherwise the default is shown and the
            // callback replaces it when the image arrives. Every image is scaled to one sixth of
            // BEApplication.width and given rounded corners.
            Bitmap bitmap = BEApplication.loader.loadBitmap(url,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                            coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(imageBitmap, BEApplication.width / 6)));
                        }
                    });
            if (bitmap != null) {
                coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap, BEApplication.width / 6)));
            } else {
                coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(img, BEApplication.width / 6)));
            }
        } else {
            coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(img, BEApplication.width / 6)));
        }
    }

    private void initButton() {
        makeOrderButton = (Button) findViewById(R.id.makeOrder_button);
        makeOrderButton.setOnClickListener(this);

        seeEvaluateButton = (Button) findViewById(R.id.seeEvaluateList_button);
        seeEvaluateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == makeOrderButton) {
            changeActivity(BookingExecActivity.class);
        } else if (v == seeEvaluateButton) {
            changeActivity(CoachEvaluationListActivity.class);
        } else if (v == favriateImageView) {
            // Passes the cached state, so a click while collected sends a cancel and a click while
            // not collected sends a collect.
            doCoachFavSubOrCancel(isCoachCollect);
        }
    }

    /**
     * 取消或添加收藏教练
     */
    private void doCoachFavSubOrCancel(int isCollect) {
        // Both requests send the same student and coach ids and differ only in the command. The
        // reply comes back through doResponse under the command code given here.
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("studentid", app.user.id),
                new OkHttpClientManager.Param("coachid", app.coach.id)};
        if (isCollect == 1) {
            netThread = new WebServicesThread(RequestCommand.COLLECT_COACH_CANCEL,
                    RequestMethodName.COLLECT_COACH_CANCEL, param, this, RequestCommand.typePost);
        } else {
            netThread = new WebServicesThread(RequestCommand.COLLECT_COACH,
                    RequestMethodName.COLLECT_COACH, param, this, RequestCommand.typePost);
        }
    }

    /**
     * 获取教练车车型和价格信息
     */
    private void getMoreData() {
        if (Integer.parseInt(app.coach.id) != 0) {

        }
        // Asks for the car record by app.coach.carID; the reply is handled in doResponse under
        // GET_CARINFO.
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("id", app.coach.carID)};
        netThread = new WebServicesThread(RequestCommand.GET_CARINFO,
                RequestMethodName.GET_CARINFO, param, this, RequestCommand.typePost);
    }


    @Override
    public void doResponse(byte responseCode, String response) {
        // A parse failure or a non-numeric reply in Integer.parseInt is caught and printed, so no
        // view changes for that reply.
        super.doResponse(responseCode, response);
        try {
            switch (responseCode) {
                case RequestCommand.GET_CARINFO:
                    carInfo = Response.parseCarInfo(response);
                    getInfoSuccess();
                    break;
                case RequestCommand.COLLECT_COACH:
                    // Only the text "1" counts as success; any other number is ignored without a
                    // message.
                    if (response != null) {
                        int result = Integer.parseInt(response);
                        if (result == 1) {
                            doCollectCoachSuccess();
                        }
                    }
                    break;
                case RequestCommand.COLLECT_COACH_CANCEL:
                    if (response != null) {
                        int result = Integer.parseInt(response);
                        if (result == 1) {
                            doCollectCoachCancelSuccess();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getInfoSuccess() {
        // Overwrites fields of the shared app.coach, so later screens see the car-derived prices
        // and school name. price2n and price3n are copied but not shown on this screen.
        app.coach.carType = carInfo.carType;
        app.coach.price2w = carInfo.priceInOwnSchool;
        app.coach.price2n = carInfo.priceInOwnSchoolExam;
        app.coach.price3n = carInfo.priceInOutSchoolExam;
        app.coach.price3w = carInfo.priceInOutSchool;
        app.coach.schoolName = carInfo.schoolName;
        refreshData();
    }

    private void refreshData() {
        initContent();
    }

    private void doCollectCoachSuccess() {
        // The shared flag is set before refresh so that initContent copies it into isCoachCollect
        // and swaps the icon.
        app.coach.isCollect = 1;
        showToast(R.string.doFavCoachSuccess);
        refresh();
    }

    private void doCollectCoachCancelSuccess() {
        app.coach.isCollect = 0;
        showToast(R.string.doFavCancelCoachSuccess);
        refresh();
    }

    @Override
    protected void refresh() {
        // Redraws from app.coach without sending a new request.
        initContent();
    }

}
