/*
 * Lists the two payment ways with icon, title and intro, and returns the tapped one to the caller.
 * The three arrays are parallel and must keep the same length and order. The list position is both
 * the index into them and the payCode sent back.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.PayListAdapter;

/**
 * 选择支付方式：位置即支付代码，0 到校付款（先报名），1 微信支付（在线支付）
 */
public class PayWayActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    private static final String[] PAY_WAYS = {"到校付款", "微信支付"};
    private static final String[] PAY_INTROS = {"先报名，稍后到驾校缴费", "在线支付报名费用"};
    private static final int[] PAY_ICONS = {R.drawable.icon_pay_school, R.drawable.icon_pay_wechat};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        initTitleBack();
        setTitleText("支付方式");
        ListView listView = (ListView) findViewById(R.id.listViewPay);
        listView.setAdapter(new PayListAdapter(this, PAY_ICONS, PAY_WAYS, PAY_INTROS));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The result carries the tapped title and its position under result code
        // SignUpActivity.PAY_CODE: tapping the second row returns "微信支付" with payCode 1.
        intent.putExtra("payWay", PAY_WAYS[position]);
        intent.putExtra("payCode", position);
        setResult(SignUpActivity.PAY_CODE, intent);
        finish();
    }
}
