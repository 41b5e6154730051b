/*
 * Shows the signed-in user's profile from app.user: nickname, balance, phone, study counts,
 * school, company, signature, avatar and, once verified, a masked name and identity number.
 * onCreate builds the title and fills every view from the cached user. Each onResume sends a login
 * request with the stored password and the JPush registration id through WebServicesThread.
 * doResponse puts the returned user into app.user and redraws through initContent. Taps on the
 * title's modify control, the verify button or the avatar open the matching editing screen.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.bean.LoginBean;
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
 * <p>模块说明：个人中心</p>
 */
public class PersonalCenterActivity extends SuperActivity {
    /**
     * 实名认证
     */
    private Button authenticationButton;
    /**
     * 修改图像
     */
    private ImageView myHeadImage;
    /**
     * 昵称
     */
    private TextView myNicknameTextview;
    /**
     * 优惠币
     */
    private TextView myYouhuiTextview;
    /**
     * 电话
     */
    private TextView myPhoneTextview;
    /**
     * 已学科二
     */
    private TextView alreadyStudyTwoTextview;
    /**
     * 已学科三
     */
    private TextView alreadyStudyThreeTextview;
    /**
     * 所属驾校
     */
    private TextView schoolTextview;
    /**
     * 所属公司
     */
    private TextView companyTextview;
    /**
     * 个性签名
     */
    private TextView signTextview;

    /**
     * Hint shown beside the real-name button; it is always shown or hidden together with
     * authenticationButton.
     */
    private TextView infoTextviw;
    /**
     * 登录结果
     */
    private LoginBean resp;

    /**
     * 实名姓名
     */
    private TextView myAuthNameTextView;
    /**
     * 实名身份证号
     */
    private TextView myAuthCardNoTextView;
    /**
     * 实名信息布局
     */
    private LinearLayout myAuthLinearLayout;

    /**
     * Label for the real-name block, found and shown only when the user state is 1.
     */
    private TextView realInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again on return from any screen opened in onClick, so the profile
        // is refetched from the server each time, using the password saved under the key
        // "password".
        doLogin(app.user.userName, SPUtils.readString(PersonalCenterActivity.this, "password"));
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param pwd      密码
     */
    private void doLogin(String username, String pwd) {
        /* 注册推送ID，并传入后台 */
        String regId = JPushInterface.getRegistrationID(this);
        Log.i("JpushID", regId);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("username", username),
                new OkHttpClientManager.Param("password", pwd),
                new OkHttpClientManager.Param("regactionid", regId)};
        // The reply is handled in doResponse under the RequestCommand.LOGIN action.
        netThread = new WebServicesThread(RequestCommand.LOGIN, RequestMethodName.LOGIN, params, this, RequestCommand.typePost);
    }

    @Override
    public void doResponse(byte action, String result) {
        super.doResponse(action, result);
        switch (action) {
            case RequestCommand.LOGIN:
                resp = Response.parseLoginResult(result);
                // On success the fresh user replaces app.user; a failure with state 0 or 2 leaves
                // the screen untouched; any other failing state still redraws from the unchanged
                // app.user.
                if (resp.result) {
                    app.user = resp.content;
                } else if (resp.state == 0 || resp.state == 2) {
                    /* 状态为0或2时不刷新内容 */
                    break;
                }
                initContent();
                break;

            default:
                break;
        }

    }

    /**
     * initButton must run before initContent, because both branches of initContent's state check
     * use authenticationButton and infoTextviw.
     */
    private void initUI() {
        initTitleBack();
        setTitleText(R.string.personal_center);
        initTitleModify();
        initButton();
        initContent();
    }

    /**
     * 初始化部分组件
     */
    private void initButton() {
        authenticationButton = (Button) findViewById(R.id.realnameauthenticationButton);
        infoTextviw = (TextView) findViewById(R.id.realnameInfo);
        authenticationButton.setOnClickListener(this);
        // Any state other than 1 shows the button and hint; state 1 hides them, matching
        // initContent, which shows the masked identity block only at state 1.
        if (app.user.state != 1) {
            authenticationButton.setVisibility(View.VISIBLE);
            infoTextviw.setVisibility(View.VISIBLE);
        } else {
            authenticationButton.setVisibility(View.GONE);
            infoTextviw.setVisibility(View.GONE);

        }
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        // Views are looked up again on every call, so this method can be rerun after each login
        // reply without separate setup.
        myNicknameTextview = (TextView) findViewById(R.id.mynicknameTextview);
        myNicknameTextview.setText("昵称：" + app.user.nickName);
        myYouhuiTextview = (TextView) findViewById(R.id.myFavourTextview);
        myYouhuiTextview.setText("优惠：" + app.user.money);
        myPhoneTextview = (TextView) findViewById(R.id.myPhoneTextview);
        myPhoneTextview.setText("电话：" + app.user.userName);

        alreadyStudyTwoTextview = (TextView) findViewById(R.id.alreadyStudyTwoTextview);
        String alreadyStudyTwo = res.getString(R.string.alreadyExecTwo) + String.valueOf(app.user.subjectTwoStudy);
        alreadyStudyTwoTextview.setText(alreadyStudyTwo);

        alreadyStudyThreeTextview = (TextView) findViewById(R.id.alreadyStudyThreeTextview);
        String alreadyStudyThree = res.getString(R.string.alreadyExecThree) + String.valueOf(app.user.subjectThreeStudy);
        alreadyStudyThreeTextview.setText(alreadyStudyThree);

        schoolTextview = (TextView) findViewById(R.id.schoolTextview);
        // A missing value may arrive as null or as the literal text "null"; both leave only the
        // label. The same check applies to company and signature.
        if (app.user.schoolName != null && !app.user.schoolName.equals("null")) {
            schoolTextview.setText("所属驾校：" + app.user.schoolName);
        } else {
            schoolTextview.setText("所属驾校：");
        }

        companyTextview = (TextView) findViewById(R.id.companyTextview);
        if (app.user.companyName != null && !app.user.companyName.equals("null")) {
            companyTextview.setText("公司：" + app.user.companyName);
        } else {
            companyTextview.setText("公司：");
        }

        signTextview = (TextView) findViewById(R.id.signTextview);
        if (app.user.sign != null && !app.user.sign.equals("null")) {
            signTextview.setText("个性签名：" + app.user.sign);
        } else {
            signTextview.setText("个性签名：");
        }

        myHeadImage = (ImageView) findViewById(R.id.studentUserImage);
        myHeadImage.setOnClickListener(this);
        // Avatar source order: a bitmap already held in app.user, shown unscaled; else the image
        // at headerUrl; else the bundled default. Only the last two are scaled and rounded.
        if (app.user.bitmapHeader != null) {
            myHeadImage.setImageBitmap(app.user.bitmapHeader);
        } else {
            Bitmap defaultBmp = BitmapFactory.decodeResource(res, R.drawable.userhead);
            String url = SystemUtils.getFullAddressUrl(app.user.headerUrl);
            if (url.length() > 0) {
                // Both outcomes are handled: a non-null returned bitmap is shown at once,
                // otherwise the default is; imageLoaded, when it fires, overwrites whichever is
                // showing.
                Bitmap bitmap = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bmp, String imageUrl) {
                        // Scaled against a sixth of the screen width (1080 px gives 180 px) before
                        // the corners are rounded.
                        myHeadImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bmp, BEApplication.width / 6)));
                    }
                });
                if (bitmap != null) {
                    myHeadImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap, BEApplication.width / 6)));
                } else {
                    myHeadImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(defaultBmp, BEApplication.width / 6)));
                }
            } else {
                myHeadImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(defaultBmp, BEApplication.width / 6)));
            }
        }

        myAuthLinearLayout = (LinearLayout) findViewById(R.id.realInfo_layout);
        if (app.user.state == 1) {
            myAuthLinearLayout.setVisibility(View.VISIBLE);
            realInfoTextView = (TextView) findViewById(R.id.realInfo_textview);
            realInfoTextView.setVisibility(View.VISIBLE);
            myAuthNameTextView = (TextView) findViewById(R.id.realNameTextview);

            String name = app.user.name;
            StringBuilder builder = new StringBuilder();
            // Keeps the first character and stars the rest, so a three-character name shows one
            // character and "**". name must hold at least one character, since charAt(0) runs
            // unconditionally.
            builder.append(name.charAt(0));
            for (int i = 1; i < name.length(); i++) {
                builder.append("*");
            }

            myAuthNameTextView.setText("姓名：" + builder.toString());
            myAuthCardNoTextView = (TextView) findViewById(R.id.realCardNoTextview);
            String cardNo = app.user.cardNo;
            StringBuilder cardBuilder = new StringBuilder();
            for (int i = 0; i < cardNo.length(); i++) {
                // Positions 6 to 13 are starred. An 18-character number keeps its first 6 and last
                // 4 characters; a 15-character one keeps its first 6 and last 1.
                if (i > 5 && i < 14) {
                    cardBuilder.append("*");
                } else {
                    cardBuilder.append(cardNo.charAt(i));
                }

            }

            myAuthCardNoTextView.setText("身份证号：" + cardBuilder.toString());
            // Hidden again here because this method also runs after a login reply that may have
            // moved the state to 1.
            authenticationButton.setVisibility(View.GONE);
            infoTextviw.setVisibility(View.GONE);
        } else {
            myAuthLinearLayout.setVisibility(View.GONE);
            authenticationButton.setVisibility(View.VISIBLE);
            authenticationButton.setOnClickListener(this);
            infoTextviw = (TextView) findViewById(R.id.realnameInfo);
            infoTextviw.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The superclass handler runs first; this one then matches the clicked view by identity
        // against the inherited modifyImageView and the two local views.
        if (view == modifyImageView) {
            /* 点击进入修改个人信息 */
            changeActivity(ModifyStudentInfoActivity.class);
        } else if (view == authenticationButton) {
            /* 点击进入实名认证 */
            changeActivity(RealNameAuthenticationActivity.class);
        } else if (view == myHeadImage) {
            /* 点击修改头像 */
            changeActivity(ModifyStudentHeadImageActivity.class);
        }
    }
}
