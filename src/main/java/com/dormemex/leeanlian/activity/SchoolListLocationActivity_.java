/*
 * Lets the user pick a province, then a city, then an area from drop-down lists filled by server
 * requests, or take the location saved in SPUtils, and returns the choice to the caller with
 * result code 2. Provinces are requested once in onCreate. Cities and areas are requested again on
 * each tap of their row, using the id picked one level up, and doResponse opens the matching popup
 * once that list arrives. provinceId, cityId and code carry the chosen ids between these steps,
 * and each pick clears the levels below it so a stale choice is not returned.
 */
package com.dormemex.leeanlian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.AreaListAdapter;
import com.dormemex.leeanlian.adapter.CityListAdapter;
import com.dormemex.leeanlian.adapter.ProvinceListAdapter;
import com.dormemex.leeanlian.bean.AreaBean;
import com.dormemex.leeanlian.bean.CityBean;
import com.dormemex.leeanlian.bean.ProvinceBean;
import com.dormemex.leeanlian.model.AreaItem;
import com.dormemex.leeanlian.model.CityItem;
import com.dormemex.leeanlian.model.ProvinceItem;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;

import java.util.ArrayList;

public class SchoolListLocationActivity_ extends SuperActivity {
    private TextView textViewLocation, textViewProvince, textViewCity,
            textViewArea;
    private LinearLayout linearLayoutProvince, linearLayoutCity,
            linearLayoutArea;
    /**
     * provinceId and cityId gate the city and area rows, and each stays empty until a pick one
     * level up sets it. code is the chosen area id; an empty code makes the caller search by the
     * location names instead.
     */
    private String provinceId, cityId, code;
    private int provinceIndex = 0, cityIndex = 0, areaIndex = 0;
    private ProvinceBean provinceBean;
    /**
     * Stays null until the province response is parsed, which lets onClick tell a list still
     * loading from one that came back empty.
     */
    private ArrayList<ProvinceItem> provinceItems;
    private CityBean cityBean;
    private AreaBean areaBean;
    /**
     * Holds only the most recently shown popup; each item click dismisses whichever window this
     * refers to.
     */
    private PopupWindow popWindow;
    /**
     * The sure button returns these names, not the TextView labels, so the labels can show
     * placeholder text while these are empty.
     */
    private String city, province, distinct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list_location_);
        initUI();
        // The province list is fetched up front so it is usually ready when the province row is
        // tapped; city and area lists wait for a selection.
        getProvices();
    }

    private void getProvices() {
        OkHttpClientManager.Param[] param = {new OkHttpClientManager.Param("mark", "mobile")};
        netThread = new WebServicesThread(RequestCommand.PROVINCE_LIST,
                RequestMethodName.PROVINCE_LIST, param, this, false, RequestCommand.typePost);
    }

    private void getCities(String provinceid) {
        OkHttpClientManager.Param[] param = {new OkHttpClientManager.Param("provinceid", provinceid)};
        netThread = new WebServicesThread(RequestCommand.CITY_LIST,
                RequestMethodName.CITY_LIST, param, this, false, RequestCommand.typePost);
    }

    private void getAreas(String cityid) {
        OkHttpClientManager.Param[] param = {new OkHttpClientManager.Param("cityid", cityid)};
        netThread = new WebServicesThread(RequestCommand.AREA_LIST,
                RequestMethodName.AREA_LIST, param, this, false, RequestCommand.typePost);
    }

    @Override
    public void doResponse(byte command, String response) {
        // Every response goes through the superclass first, and then the command byte picks which
        // parser and popup apply.
        super.doResponse(command, response);
        switch (command) {
            case RequestCommand.PROVINCE_LIST:
                try {
                    provinceBean = Response.parseProvinceList(response);
                    provinceItems = provinceBean.provinceItems;
                } catch (Exception e) {

                }
                break;
            case RequestCommand.CITY_LIST:
                try {
                    cityBean = Response.parseCityList(response);
                    ArrayList<CityItem> cityItems = cityBean.cityItems;
                    // An empty city list shows a toast instead of an empty popup, so no city can
                    // be picked and cityId keeps its cleared value.
                    if (cityItems.size() > 0) {
                        showCityPopWindow(this, linearLayoutCity);
                    } else {
                        Toast.makeText(this, "该省份下没有对应的城市", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {

                }
                break;
            case RequestCommand.AREA_LIST:
                try {
                    areaBean = Response.parseAreaList(response);
                    ArrayList<AreaItem> areaItems = areaBean.areaItems;
                    if (areaItems.size() > 0) {
                        showAreaPopWindow(this, linearLayoutArea);
                    } else {
                        Toast.makeText(this, "该城市下没有对应的区", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    private void initUI() {
        initMyTitleBack();
        initSureButton();
        initTitleBack();
        setTitleText("选择地址");
        textViewLocation = (TextView) findViewById(R.id.textview_local_location);
        textViewProvince = (TextView) findViewById(R.id.textview_province);
        textViewCity = (TextView) findViewById(R.id.textview_city);
        textViewArea = (TextView) findViewById(R.id.textview_area);
        linearLayoutProvince = (LinearLayout) findViewById(R.id.linearlayout_province);
        linearLayoutCity = (LinearLayout) findViewById(R.id.linearlayout_city);
        linearLayoutArea = (LinearLayout) findViewById(R.id.linearlayout_area);
        textViewLocation.setOnClickListener(this);
        linearLayoutProvince.setOnClickListener(this);
        linearLayoutCity.setOnClickListener(this);
        linearLayoutArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_local_location:
                // 初始化本地地址信息
                city = SPUtils.readString(this, "city");
                province = SPUtils.readString(this, "province");
                distinct = SPUtils.readString(this, "district");
                textViewProvince.setText(province);
                textViewCity.setText(city);
                textViewArea.setText(distinct);
                code = "";
                break;
            case R.id.linearlayout_province:
                // Null means the province response has not been parsed yet, empty means it came
                // back with no provinces, and only a non-empty list opens the popup.
                if (provinceItems != null) {
                    if (provinceItems.size() > 0) {
                        showProvincePopWindow(this, linearLayoutProvince);
                    } else {
                        Toast.makeText(this, "获得省份失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "正在获取省份,请稍后...", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.linearlayout_city:
                if (TextUtils.isEmpty(provinceId)) {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                } else {
                    // The popup is not shown here. It opens from doResponse once the city list for
                    // this provinceId arrives, so each tap sends a fresh request.
                    getCities(provinceId);
                }
                break;
            case R.id.linearlayout_area:
                if (TextUtils.isEmpty(cityId)) {
                    Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                } else {
                    getAreas(cityId);
                }
                break;
            case R.id.id_toolbar:
                // -1 is Activity.RESULT_OK, which SchoolWithSchemeListActivity.onActivityResult
                // has no branch for, so the caller only receives a location through the sure
                // button.
                setResult(-1);
                finish();
                break;
            case R.id.toolbar_sign_up:
                Intent intent = new Intent();
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("distinct", distinct);
                intent.putExtra("code", code);
                // Result code 2 is the one SchoolWithSchemeListActivity reads as a location
                // choice. All four extras are sent even when empty, and an empty code there means
                // searching by the name text.
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void showProvincePopWindow(Context context, View view) {
        // Each call builds a new ListView and a new popup; nothing is reused between openings.
        ListView listView = new ListView(this);
        listView.setFadingEdgeLength(0);
        listView.setBackgroundColor(getResources().getColor(R.color.gray));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ProvinceListAdapter arrayAdapter = new ProvinceListAdapter(this,
                provinceItems);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The row view is cast straight to TextView, so ProvinceListAdapter must return a
                // TextView for each row, in the same order as provinceItems so that position
                // indexes the right province.
                TextView textview = (TextView) view;
                String pr = textview.getText().toString();
                textViewProvince.setText(pr);
                textViewCity.setText("市");
                textViewArea.setText("区");
                // position indexes provinceItems in adapter order. cityId, code, city and distinct
                // are cleared so a city or area from the old province cannot go with the new one.
                provinceId = provinceItems.get(position).provinceID;
                cityId = "";
                code = "";
                city = "";
                distinct = "";
                province = pr;
                popWindow.dismiss();
            }
        });
        // The width matches the anchor row, and the window drops directly below it. Being
        // focusable and outside-touchable with a background drawable set lets a tap outside
        // dismiss it without a pick, which leaves every field unchanged.
        popWindow = new PopupWindow(listView, view.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Reads cityBean.cityItems, so it must run only after doResponse has parsed a city list, which
     * is the only place it is called.
     */
    private void showCityPopWindow(Context context, View view) {
        ListView listView = new ListView(this);
        listView.setFadingEdgeLength(0);
        listView.setBackgroundColor(getResources().getColor(R.color.gray));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        CityListAdapter arrayAdapter = new CityListAdapter(this,
                cityBean.cityItems);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                TextView textview = (TextView) view;
                String cit = textview.getText().toString();
                textViewCity.setText(cit);
                textViewArea.setText("区");
                // Clearing code and distinct drops any area picked under the previous city.
                cityId = cityBean.cityItems.get(position).cityid;
                city = cit;
                code = "";
                distinct = "";
                popWindow.dismiss();
            }
        });
        popWindow = new PopupWindow(listView, view.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Picking an area is the last step and the only one that sets code.
     */
    private void showAreaPopWindow(Context context, View view) {
        ListView listView = new ListView(this);
        listView.setFadingEdgeLength(0);
        listView.setBackgroundColor(getResources().getColor(R.color.gray));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        AreaListAdapter arrayAdapter = new AreaListAdapter(this,
                areaBean.areaItems);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                TextView textview = (TextView) view;
                String area = textview.getText().toString();
                textViewArea.setText(area);
                // code takes the area's id from areaBean in the order the adapter shows, and
                // distinct takes the row text.
                code = areaBean.areaItems.get(position).areaid;
                distinct = area;
                popWindow.dismiss();
            }
        });
        popWindow = new PopupWindow(listView, view.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.showAsDropDown(view, 0, 0);
    }
}
