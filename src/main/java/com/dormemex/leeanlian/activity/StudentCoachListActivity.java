/*
 * Lists the coaches for the current school and saved subject filter, and opens the detail screen
 * for the coach the student taps. onCreate sends the COACH_LIST request and sets up the list while
 * it is still empty. doResponse parses the reply and, on success, posts message 0 to a Handler, so
 * getListSuccess refills the list and notifies the adapter. The tapped coach is stored in
 * app.coach, which the detail screen reads.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.StudentCoachListAdapter;
import com.dormemex.leeanlian.bean.CoachListBean;
import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;

import java.util.ArrayList;

/**
 * 学员看教练列表页面
 */
public class StudentCoachListActivity extends SuperActivity implements
        AdapterView.OnItemClickListener {
    private ListView coashListView;
    private CoachListBean coachListBean;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private ArrayList<BECoachUser> coachList = new ArrayList<BECoachUser>();
    private StudentCoachListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_coach_list);
        getCoachList();
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(R.string.coachlist);
        initTitleFilter();
        initListView();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        coashListView = (ListView) findViewById(R.id.coachlistView);
        coashListView.setSelector(android.R.color.transparent);
        coashListView.setOnItemClickListener(this);
        initListData();
    }

    /**
     * 初始化教练ListView数据
     */
    private void initListData() {
        // The first call creates and attaches the adapter; later calls only notify it that the
        // data changed.
        if (adapter == null) {
            adapter = new StudentCoachListAdapter(this, coachList,
                    coashListView);
            coashListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取教练列表
     */
    private void getCoachList() {
        // An empty saved filter defaults to subject 2; the same "2"/"3" values are written by the
        // subject choice screen.
        String subject = SPUtils.readString(this, "subjectFilter");
        if (subject == "" || subject.length() == 0)
            subject = "2";
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("schoolid", app.school.id),
                new OkHttpClientManager.Param("studentid", app.user.id),
                new OkHttpClientManager.Param("subject", subject)};
        netThread = new WebServicesThread(RequestCommand.COACH_LIST,
                RequestMethodName.COACH_LIST, param, this, RequestCommand.typePost);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent == coashListView) {
            // position indexes coachList, the same list the adapter displays; the detail screen
            // reads the coach from app.coach.
            app.coach = coachList.get(position);
            changeActivity(StudentCoachContentActivity.class);
        }
    }

    @Override
    public void doResponse(byte responseCode, String response) {
        super.doResponse(responseCode, response);
        try {
            switch (responseCode) {
                case RequestCommand.COACH_LIST:
                    // When result is false the server message is shown as a toast. A parse
                    // exception is swallowed by the empty catch, and the list stays as it was.
                    coachListBean = Response.parseCoachList(response);
                    if (coachListBean.result) {
                        // The Handler was created with the activity, so the list update runs on
                        // the UI thread rather than the thread that delivered the reply.
                        handler.sendEmptyMessage(0);
                    } else {
                        showToast(coachListBean.msg);
                    }
                    break;
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void refresh() {
        super.refresh();
        // Re-sends the request with the current filter, so a subject changed elsewhere takes
        // effect on refresh.
        getCoachList();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getListSuccess();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getListSuccess() {
        coachList.clear();
        coachList.addAll(coachListBean.list);
        initListData();
    }
}
