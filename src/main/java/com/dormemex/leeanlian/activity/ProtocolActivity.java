/*
 * Shows the user agreement, whose text is read from the raw resource protocol and placed into a
 * single TextView.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.SystemUtils;

/**
 * <p>模块说明：协议详情</p>
 */
public class ProtocolActivity extends SuperActivity {
    /**
     * 协议内容
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initUI();
    }

    /**
     * 初始化所有组件
     */
    protected void initUI() {
        // Order matters: initTitle loads content and initContent displays it; swapped, the view
        // would show the initial empty string.
        initTitle();
        initContent();
    }

    /**
     * 初始化Title并读取协议内容
     */
    private void initTitle() {
        initTitleBack();
        setTitleText("用户协议");
        content = SystemUtils.loadRaw(this, R.raw.protocol);
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        TextView textViewContent = (TextView) findViewById(R.id.ProtocolInfoTextView);
        textViewContent.setText(content);
    }
}
