/*
 * Registration screen where the user enters a phone number, requests a verification code, types
 * the code and a password, and submits. doGetCheckCode and doRegister validate input locally,
 * showing a toast on the first failure, and then post a request through WebServicesThread with
 * this activity as listener. The REG reply arrives in doResponse, which re-enables the submit
 * button that was disabled before sending and, on success, closes the screen. The agreement
 * checkbox only updates the isAgree flag, which doRegister checks last among its conditions.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.PhoneNuUtils;
import com.dormemex.leeanlian.bean.ResultBean;
import com.dormemex.leeanlian.net.OkHttpClientManager.Param;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends SuperActivity implements OnClickListener {

    private static final String TAG	= "UserRegisterActivity";
    private Button mGetCheckCodeButton;//获取验证码
    private EditText mPhoneEditText;//手机号
    private EditText mPasswordEditText;//密码
    private EditText mCheckCodeEditText;//验证码
    private Button mUserRegisterButton;//用户注册
    private TextView protocolTextView; // 查看平台协议
    private CheckBox mAgreeCheckBox;//同意
    /**
     * Starts as AGREE, so registration is allowed until the checkbox reports an unchecked state.
     */
    private int isAgree = AGREE;//用户协议
    /**
     * Only compared for equality; the numeric values carry no other meaning.
     */
    private static final int AGREE		= 0x00;
    private static final int NOT_AGREE		= 0x01;

    /**
     * Last parsed reply to the REG request; only read inside doResponse.
     */
    private ResultBean resp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBack and the findViewById calls below, which look
        // up its views.
        setContentView(R.layout.activity_user_register);

        initTitleBack();
        setTitleText(R.string.register);

        //获取验证码
        mGetCheckCodeButton = (Button) findViewById(R.id.get_checkcode_button);
        //手机号
        mPhoneEditText = (EditText) findViewById(R.id.register_phone);
        //校验码
        mCheckCodeEditText = (EditText) findViewById(R.id.checkCodeTextview);
        //密码输入
        mPasswordEditText = (EditText) findViewById(R.id.input_password_edittext);

        mGetCheckCodeButton.setOnClickListener(this);
        //用户注册的按钮
        mUserRegisterButton = (Button) findViewById(R.id.user_register_button);
        mUserRegisterButton.setOnClickListener(this);
        //勾选用户协议
        mAgreeCheckBox = (CheckBox) findViewById(R.id.readAndAgreeSomething_checkbox);

        // 设置选中框的选中状态改变监听器
        mAgreeCheckBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked)
                    {
                        // Fires only when the checked state changes, not for the initial state
                        // from the layout.
                        if (isChecked) {
                            isAgree = AGREE;
                        } else {
                            isAgree = NOT_AGREE;
                        }
                    }
                });

        // 查看平台协议
        protocolTextView = (TextView) findViewById(R.id.protocolTextView);
        protocolTextView.setOnClickListener(this);

    }

    /**
     * Overrides SuperActivity.onClick without calling super, so only the three views registered in
     * onCreate are handled.
     */
    @Override
    public void onClick(View v) {
        if(v == mGetCheckCodeButton){
            try {
                //获取验证码
                doGetCheckCode();
            } catch (IOException e) {
                // An IOException is only printed; the user sees no message.
                e.printStackTrace();
            }
        } else if(v == mUserRegisterButton){
            doRegister();
        }else if(v == protocolTextView){
            changeActivity(ProtocolActivity.class);
        }
    }

    // 获取验证码
    private void  doGetCheckCode() throws IOException {
        // Unlike doRegister, the number is not trimmed, so surrounding spaces reach
        // PhoneNuUtils.isMobile as typed.
        String phoneNum = mPhoneEditText.getText().toString();
        System.out.println("获取验证码："+phoneNum);
        if(PhoneNuUtils.isMobile(phoneNum)) {
            System.out.println("可获取验证码："+phoneNum+PhoneNuUtils.isMobile(phoneNum));
            // Sends the number under the key phone as a POST request.
            Param[] param = new Param[]{
                    new Param("phone",phoneNum)//手机号
            };
            // GET_CHECK_CODE has no case in doResponse, so the reply to this request is not acted
            // on.
            netThread = new WebServicesThread(RequestCommand.GET_CHECK_CODE, RequestMethodName.GET_CHECK_CODE, param, this, RequestCommand.typePost);
        } else {
            showToast("无法获取验证码");
        }
    }


    /**
     * Accepts lengths from 6 to 12 inclusive with no listed special character: 5 characters is
     * rejected as too short, 13 as too long, and abc123 passes. Each failure shows its own toast
     * and returns false.
     */
    private boolean isPasswordVaild(String password){
        boolean flag = true;
        if(password.length()<6) {
            showToast("请输入大于6位的密码！");
            flag = false;
        } else {
            if(password.length()>12){
                showToast("请输入小于12位的密码！");
                flag = false;
            } else {
                if(isContainsOtherChar(password)){
                    showToast("密码不能包含特殊字符！");
                    flag = false;
                }
            }
        }
        return flag;
    }

    private boolean isContainsOtherChar(String string) {
        // 过滤所有特殊字符，除了中文匹配
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        // The class lists ASCII and full-width punctuation; letters, digits, underscore, hyphen,
        // space and Chinese characters are not in it and so are allowed.
        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(string);
        // find() succeeds on any single listed character anywhere, so abc#12 matches at the #.
        boolean found = m.find();
        if(found)
            showToast("密码不允许输入特殊字符！");
        return found;

    }

    private void doRegister() {

        // 获取输入的手机号、密码、验证码
        String phoneNum = mPhoneEditText.getText().toString().trim();
        // Password and code are trimmed, so leading or trailing spaces never count toward the
        // length limits.
        String password = mPasswordEditText.getText().toString().trim();
        String checkcode = mCheckCodeEditText.getText().toString().trim();

        System.out.println("注册："+phoneNum+":"+checkcode);

        //判断手机号规范
        if(!PhoneNuUtils.isMobile(phoneNum)) {
            System.out.println("注册手机号："+phoneNum+":"+PhoneNuUtils.isMobile(phoneNum));
            showToast(R.string.inputIegalPhoneNum);

        } else {
            //判断输入验证码位数
            if(checkcode.length() == 0 || checkcode.length() != 6){
                // Reached when the code is not exactly six characters; an empty code falls in this
                // case too.
                System.out.println("注册验证码："+phoneNum+":"+checkcode);
                showToast(R.string.pleaseGetCheckCode);
            }

            // 判断密码的位数
            else if(password.length() == 0){
                System.out.println("注册验证码："+phoneNum+":"+checkcode);
                showToast("密码不能为空！");
            } else if(!isPasswordVaild(password)){
                Log.i(TAG, "密码不符合要求");
            } else if(isAgree == NOT_AGREE) {
                showToast("没有同意协议");
            } else {

                // 注册按钮点击后置灰，防止用户重复点击注册
                mUserRegisterButton.setEnabled(false);

                // The button disabled just above is re-enabled only when the REG reply reaches
                // doResponse.
                Param[] param = new Param[] {
                        new Param("username", phoneNum),//用户名
                        new Param("randnum", checkcode),//验证码
                        new Param("password", password)//密码
                };
                // REG is the value doResponse switches on for this reply.
                netThread = new WebServicesThread(RequestCommand.REG, RequestMethodName.REG, param, this, RequestCommand.typePost);

            }
        }
    }

    @Override
    public void doResponse(byte command, String response) {
        super.doResponse(command, response);
        switch (command) {
            case RequestCommand.REG:
                try
                {
                    // Re-enabled before parsing, so a parse exception caught below still leaves
                    // the button usable.
                    mUserRegisterButton.setEnabled(true);
                    resp = Response.parseRegiResult(response);
                    // back 1 shows success and closes the screen, 0 reports failure, 2 reports the
                    // number as already registered; any other value shows nothing.
                    if(resp.back == 1) {
                        registerSuccess();
                    } else if(resp.back == 0){
                        showToast("注册失败！");
                    } else if(resp.back == 2){
                        showToast("该手机号已经被注册！");
                    }
                } catch (Exception e)
                {

                }
                break;

        }
    }



    private void registerSuccess()
    {
        // The toast is shown before finish(), and a toast stays on screen after its activity
        // closes.
        showToast("注册成功！");
        finish();
    }



}
