/*
 * Shows a full-screen popup with a province picker wheel over an animated backdrop. The
 * constructor has initView inflate the layout and wire its views, and only then installs that
 * layout as content. showAtLocation animates the backdrop in and reveals the picker panel when
 * that animation ends. dismissAnimation reverses the sequence and closes the window on a 400 ms
 * timer. A press on the cancel button or the backdrop starts that dismissal, the confirm button
 * forwards to the caller's click listener, and province names come from the list handed to the
 * constructor through an inner wheel adapter.
 */
package com.dormemex.leeanlian.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.AreaItem;
import com.dormemex.leeanlian.model.CityItem;
import com.dormemex.leeanlian.model.ProvinceItem;
import com.dormemex.leeanlian.wheelView.AbstractWheelTextAdapter;
import com.dormemex.leeanlian.wheelView.OnWheelChangedListener;
import com.dormemex.leeanlian.wheelView.WheelView;

import java.util.ArrayList;

/**
 * Acts as the touch listener for both the cancel button and the backdrop.
 */
public class ViewPointPopWindow extends PopupWindow implements View.OnClickListener,
        View.OnTouchListener {
    private View contentView;
    public static WheelView wheelViewArea;
    public static WheelView wheelViewCity;
    private LinearLayout linearLayout_view;
    private LinearLayout linearLayout_background;
    private Context context;
    /**
     * The adapters read these lists on every count and text query, so each must stay non-null
     * while a wheel using it is shown.
     */
    private ArrayList<ProvinceItem> provinceItems;
    private ArrayList<CityItem> cityItems;// 省份对应的城市
    private ArrayList<AreaItem> areaItems;// 城市对应的区域

    public ViewPointPopWindow(Activity context, View.OnClickListener onClickListener,
                              OnWheelChangedListener OnWheelChangedListenerProvince,
                              OnWheelChangedListener OnWheelChangedListenerCity,
                              OnWheelChangedListener OnWheelChangedListenerArea,
                              ArrayList<ProvinceItem> provinceItem,
                              ArrayList<CityItem> cityItems, ArrayList<AreaItem> areaItems, int heig) {
        super(context);
        this.context = context;
        this.provinceItems = provinceItem;
        this.cityItems = cityItems;
        this.areaItems = areaItems;
        // initView must run before setContentView because it is what assigns contentView; in the
        // other order a null view would be installed.
        initView(context, onClickListener, OnWheelChangedListenerProvince, provinceItem,
                heig);
        setContentView(contentView);
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Inflates the layout without a parent, wires the buttons and the province wheel, and keeps
     * the two panels that the show and dismiss animations drive. The wheel starts at item 0 and
     * wraps around because it is cyclic.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(final Context context, View.OnClickListener onClickListener,
                          OnWheelChangedListener OnWheelChangedListenerProvince,
                          ArrayList<ProvinceItem> provinceItem, int heig) {

        contentView = LinearLayout.inflate(context, R.layout.view_point_pop,
                null);

        Button cancelpopbtn = (Button) contentView
                .findViewById(R.id.button_view_point_pop_cancel);

        // A touch listener, not a click listener, so dismissal starts on the press (the first
        // touch event) instead of waiting for release.
        cancelpopbtn.setOnTouchListener(this);

        Button confirmpopbtn = (Button) contentView
                .findViewById(R.id.button_view_point_pop_choice);
        // Confirming is left entirely to the caller's listener; the popup does not close itself
        // here.
        confirmpopbtn.setOnClickListener(onClickListener);

        WheelView wheelViewProvince = (WheelView) contentView
                .findViewById(R.id.wheelview_view_point_pop);
        wheelViewProvince.setCyclic(true);
        wheelViewProvince.addChangingListener(OnWheelChangedListenerProvince);
        wheelViewProvince.setViewAdapter(new CountryAdapter(context));

        wheelViewProvince.setCurrentItem(0);
        linearLayout_view = (LinearLayout) contentView
                .findViewById(R.id.linearlayout_edit_view);
        linearLayout_background = (LinearLayout) contentView
                .findViewById(R.id.linearlayout_edit_background);
        // The backdrop reacts to a press in the same way as the cancel button.
        linearLayout_background.setOnTouchListener(this);
    }

    /**
     * Only ACTION_DOWN starts dismissal, but returning true consumes the whole gesture, so the
     * cancel button's own click handling never runs. Each new press during the exit animation
     * starts it again and queues another delayed dismiss.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismissAnimation();
        }
        return true;
    }

    /**
     * The panel is hidden first so only the backdrop animates in; the panel appears and plays its
     * entry animation once that animation ends. Showing the popup by any other method skips this
     * sequence.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        linearLayout_view.setVisibility(View.INVISIBLE);
        Animation animation_in = AnimationUtils.loadAnimation(context,
                R.anim.anim_share_bg_in);
        linearLayout_background.startAnimation(animation_in);
        animation_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearLayout_view.setVisibility(View.VISIBLE);
                linearLayout_view.startAnimation(AnimationUtils
                        .loadAnimation(context, R.anim.anim_share_in));
            }
        });
    }

    /**
     * Plays the panel's exit animation and, when it ends, the backdrop's. dismiss() is timed
     * separately at 400 ms rather than chained to either animation, so the window may close before
     * the backdrop animation finishes.
     */
    public void dismissAnimation() {
        Animation animation_out = AnimationUtils.loadAnimation(context,
                R.anim.anim_share_out);
        linearLayout_view.startAnimation(animation_out);
        animation_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearLayout_view.setVisibility(View.INVISIBLE);
                linearLayout_background.startAnimation(AnimationUtils
                        .loadAnimation(context, R.anim.anim_share_bg_out));
            }
        });
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 省份数据
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        /**
         * The base constructor gets 0 as the text view id, and setItemTextResource supplies the
         * real id right after; the city and area adapters use the same layout and text view.
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Reads the list stored by the constructor on each call, so the count follows later
            // changes to that same list object.
            return provinceItems.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinceItems.get(index).province;
        }

    }

    /**
     * 城市数据
     */
    private class cityAdapter extends AbstractWheelTextAdapter {
        /**
         * Lists city names from cityItems, set up like CountryAdapter.
         */
        protected cityAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return cityItems.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cityItems.get(index).city;
        }

    }

    /**
     * 区域数据
     */
    private class areaAdapter extends AbstractWheelTextAdapter {
        /**
         * Lists area names from areaItems, set up like CountryAdapter.
         */
        protected areaAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return areaItems.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // When the list is empty a single space is returned and no index lookup is attempted.
            return areaItems.size() > 0 ? areaItems.get(index).area : " ";
        }
    }

    public interface updateCity {
    }

}
