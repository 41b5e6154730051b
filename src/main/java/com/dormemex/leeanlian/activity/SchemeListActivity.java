/*
 * Shows the price schemes of the school whose id arrives as the "school" extra. onCreate sends the
 * SCHEME_LIST_BY_SCHOOL request and then sets up the list view. doResponse parses the reply into
 * schemeListBean and, on success, posts message 0 to handler, which builds or refreshes the
 * adapter on the main thread. The refresh override does the same update directly.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.SchemeListAdapter;
import com.dormemex.leeanlian.bean.SchemeListBean;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;

/**
 * <p>模块说明 选择价位</p>
 */
public class SchemeListActivity extends SuperActivity {
    private ListView listView;
    private SchemeListAdapter schemeListAdapter;
    /**
     * Starts as an empty bean and is replaced by each parsed reply.
     */
    private SchemeListBean schemeListBean = new SchemeListBean();

    private String schoolCode;

    /**
     * Created during construction on the main thread, so handleMessage runs there whatever thread
     * doResponse is called on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initListData();
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_list);

        schoolCode = getIntent().getStringExtra("school");
        // listView is assigned only later in this method; initListData, which needs it, runs from
        // a queued handler message, after onCreate returns.
        getSchemeList();

        initUI();
    }

    private void getSchemeList() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("schoolid", schoolCode)};
        netThread = new WebServicesThread(RequestCommand.SCHEME_LIST_BY_SCHOOL, RequestMethodName.SCHEME_LIST_BY_SCHOOL, params, this, false, RequestCommand.typePost);
    }

    private void initUI() {
        setTitleText("选择价位");
        initTitleBack();

        listView = (ListView) findViewById(R.id.listview_scheme);
    }

    private void initListData() {
        if (schemeListAdapter == null) {
            // The first successful reply creates and attaches the adapter; later calls only notify
            // it.
            schemeListAdapter = new SchemeListAdapter(this, schemeListBean);
            listView.setAdapter(schemeListAdapter);
        } else {
            schemeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        initListData();
    }

    @Override
    public void doResponse(byte action, String result) {
        super.doResponse(action, result);

        switch (action) {
            case RequestCommand.SCHEME_LIST_BY_SCHOOL:
                try {
                    schemeListBean = Response.parseSchemeList(result);
                    // A false result posts nothing, so the list stays as it was; a parse exception
                    // is caught with the same effect.
                    if (schemeListBean.result) {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }
}
