/*
 * Collects a name and an identity card number, checks them locally and sends a real-name
 * verification request for the current user. Tapping submit runs submit, which shows a toast for
 * an empty field or an invalid number and otherwise calls doSubmit. The server reply arrives in
 * doResponse.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.CheckCarNoUtil;

/**
 * <p>模块说明：实名认证</p>
 */
public class RealNameAuthenticationActivity extends SuperActivity {
    /**
     * 姓名控件
     */
    private EditText nameEditText;
    /**
     * 身份证号码
     */
    private EditText cardEdittext;
    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * 姓名
     */
    private String name;
    /**
     * 身份证号码
     */
    private String cardNO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_authentication);

        initUI();
    }

    /**
     * 初始化所有组件
     */
    private void initUI() {
        initTitleBack();
        setTitleText(R.string.Realnameauthentication);
        initContent();
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        nameEditText = (EditText) findViewById(R.id.realNameEdittext);
        cardEdittext = (EditText) findViewById(R.id.cardEditText);
        submitButton = (Button) findViewById(R.id.realnameSubmitButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == submitButton) {
            submit();
        }
    }

    /**
     * 检查输入
     */
    private void submit() {
        name = nameEditText.getText().toString();
        cardNO = cardEdittext.getText().toString();
        // Checks run in order: name, then card number, then format; only the first problem found
        // is toasted.
        if (name == null || name.length() == 0) {
            showToast("姓名不能为空");
        } else if (cardNO == null || cardNO.length() == 0) {
            showToast("身份证号不能为空");
        } else {
            /* 身份证验证 */
            if (isCardNO(cardNO)) {
                doSubmit();
            } else {
                showToast("请输入正确的身份证号！");
            }
        }
    }

    /**
     * 提交
     */
    private void doSubmit() {
        // Uses the name and cardNO fields captured in submit, so this must follow a passing
        // submit.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("cardno", cardNO),
                new OkHttpClientManager.Param("id", app.user.id)};
        netThread = new WebServicesThread(RequestCommand.REAL_NAME_AUTH, RequestMethodName.REAL_NAME_AUTH, params, this, RequestCommand.typePost);
    }

    /**
     * 判断输入的身份证是否有效
     */
    private boolean isCardNO(String num) {
        new CheckCarNoUtil();
        /* 统一证件字母为大写 */
        num = num.toUpperCase();
        Log.i("身份证号认证结果：", CheckCarNoUtil.IDCardValidate(num) + "");
        // The number counts as valid only when the validator returns exactly "YES".
        return CheckCarNoUtil.IDCardValidate(num).equals("YES");
    }


    @Override
    public void doResponse(byte action, String result) {
        super.doResponse(action, result);

        switch (action) {
            case RequestCommand.REAL_NAME_AUTH:

                // The reply must be plain integer text, or parseInt throws; values other than 0, 1
                // and 2 show no message.
                if (result != null) {

                    if (Integer.parseInt(result) == 0) {

                        showToast("认证失败！");

                    } else if (Integer.parseInt(result) == 1) {

                        showToast("认证成功！");
                        // Only success closes the screen. Returning to the personal center
                        // triggers its onResume login, which then shows the masked identity data.
                        finish();

                    } else if (Integer.parseInt(result) == 2) {

                        showToast("此身份证号已被认证！");

                    }
                }
                break;
            default:
                break;
        }
    }
}
