/*
 * Shows each package offer of a SchemeListBean as an expandable row and returns the chosen one to
 * whichever screen opened the hosting activity. getCount and getItem read directly from the bean's
 * list. getView fills a new or reused row from the item at that position. The expanded state lives
 * in each item's isSelect flag rather than in the row view, so it survives scrolling and view
 * reuse. Tapping the choose area ends the activity and passes back the package's name, id and
 * price as its result.
 */
package com.dormemex.leeanlian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.SignUpActivity;
import com.dormemex.leeanlian.bean.SchemeListBean;
import com.dormemex.leeanlian.model.BESchemeItem;
import com.dormemex.leeanlian.utils.NumUtils;

/**
 * 套餐列表适配器
 *
 */
public class SchemeListAdapter extends BaseAdapter {

    /**
     * The host screen: it inflates the rows, and it is the activity whose result is set and which
     * is finished when a package is picked.
     */
    private Activity activity;
    /**
     * Read on every getCount and getItem call, so both the bean and its list must be non-null
     * before the list view asks for a count.
     */
    private SchemeListBean schemeListBean;

    /**
     * 构造器
     *
     * @param activity        上下文
     * @param schemeListBean
     */
    public SchemeListAdapter(Activity activity, SchemeListBean schemeListBean) {
        this.activity = activity;
        this.schemeListBean = schemeListBean;
    }

    public int getCount() {

        return schemeListBean.list.size();
    }

    /**
     * Returns the typed item rather than Object, so getView can read the package fields without a
     * cast.
     */
    public BESchemeItem getItem(int position) {

        return schemeListBean.list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final BESchemeItem item = getItem(position);
        ViewHolder viewHolder = null;
        // Inflate the row and look up its child views only for a new row; a reused row carries its
        // ViewHolder as the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LinearLayout.inflate(activity, R.layout.list_sign_up_scheme_item, null);
            viewHolder = new ViewHolder();
            viewHolder.linearLayoutSelector = (LinearLayout) convertView.findViewById(R.id.linearlayout_sign_up_scheme_selector);
            viewHolder.linearLayoutShowDetail = (LinearLayout) convertView.findViewById(R.id.linearlayout_sign_up_scheme_show_detail);
            viewHolder.linearLayoutDetail = (LinearLayout) convertView.findViewById(R.id.linearlayout_sign_up_scheme_detail);
            viewHolder.linearLayoutSelect = (LinearLayout) convertView.findViewById(R.id.linearLayout_scheme_select);
            viewHolder.imageViewSelected = (ImageView) convertView.findViewById(R.id.imageview_sign_up_scheme_selected);
            viewHolder.imageViewExaminationRoom = (ImageView) convertView.findViewById(R.id.imageview_scheme_if_examination_room);
            viewHolder.imageViewInsurance = (ImageView) convertView.findViewById(R.id.imageview_scheme_if_insurance);
            viewHolder.imageViewPhysical = (ImageView) convertView.findViewById(R.id.imageview_scheme_if_physical);
            viewHolder.imageViewExamination = (ImageView) convertView.findViewById(R.id.imageview_scheme_if_examination);
            viewHolder.imageViewMockExamination = (ImageView) convertView.findViewById(R.id.imageview_scheme_if_mock_examination);
            viewHolder.imageViewMakeupExam = (ImageView) convertView.findViewById(R.id.imageview_scheme_if_makeup_exam);
            viewHolder.imageViewShowDetail = (ImageView) convertView.findViewById(R.id.imageview_sign_up_scheme_show_detail);
            viewHolder.textViewAccount = (TextView) convertView.findViewById(R.id.textview_sign_up_scheme_account);
            viewHolder.textViewIntroduce = (TextView) convertView.findViewById(R.id.textview_sign_up_scheme_introduce);
            viewHolder.textViewCarModel = (TextView) convertView.findViewById(R.id.textview_sign_up_scheme_car_model);
            viewHolder.textViewOtherService = (TextView) convertView.findViewById(R.id.textview_sign_up_scheme_other_services);
            viewHolder.textViewSchemeHead = (TextView) convertView.findViewById(R.id.textview_sign_up_scheme_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textViewAccount.setText("套餐价位：" + item.price);
        viewHolder.textViewIntroduce.setText("套餐简介：" + item.synopsis);
        viewHolder.textViewCarModel.setText(item.if_car_model);
        viewHolder.textViewOtherService.setText(item.other_services);
        // The heading number is the 1-based position: the third row passes "3" to NumUtils, and
        // the getCnString result goes between "套餐" and the package name.
        NumUtils numUtils = new NumUtils("" + (position + 1));
        viewHolder.textViewSchemeHead.setText("套餐" + numUtils.getCnString() + ":" + item.package_name);
        // Each service flag shows a yellow star for 1 and a gray star for 0; any other value sets
        // no image, so a reused row keeps the star it showed before.
        if (item.if_examination_room == 0) {
            viewHolder.imageViewExaminationRoom.setImageResource(R.drawable.icon_gray_start);
        } else if (item.if_examination_room == 1) {
            viewHolder.imageViewExaminationRoom.setImageResource(R.drawable.icon_yellow_start);
        }
        if (item.if_insurance == 0) {
            viewHolder.imageViewInsurance.setImageResource(R.drawable.icon_gray_start);
        } else if (item.if_insurance == 1) {
            viewHolder.imageViewInsurance.setImageResource(R.drawable.icon_yellow_start);
        }
        if (item.if_physical == 0) {
            viewHolder.imageViewPhysical.setImageResource(R.drawable.icon_gray_start);
        } else if (item.if_physical == 1) {
            viewHolder.imageViewPhysical.setImageResource(R.drawable.icon_yellow_start);
        }
        if (item.if_examination == 0) {
            viewHolder.imageViewExamination.setImageResource(R.drawable.icon_gray_start);
        } else if (item.if_examination == 1) {
            viewHolder.imageViewExamination.setImageResource(R.drawable.icon_yellow_start);
        }
        if (item.if_mock_examination == 0) {
            viewHolder.imageViewMockExamination.setImageResource(R.drawable.icon_gray_start);
        } else if (item.if_mock_examination == 1) {
            viewHolder.imageViewMockExamination.setImageResource(R.drawable.icon_yellow_start);
        }
        if (item.if_makeup_exam == 0) {
            viewHolder.imageViewMakeupExam.setImageResource(R.drawable.icon_gray_start);
        } else if (item.if_makeup_exam == 1) {
            viewHolder.imageViewMakeupExam.setImageResource(R.drawable.icon_yellow_start);
        }
        // Restore the expanded or collapsed state from the item, because a reused row may still
        // show another package's state.
        if (item.isSelect) {
            viewHolder.linearLayoutDetail.setVisibility(View.VISIBLE);
            viewHolder.imageViewShowDetail.setImageResource(R.drawable.icon_arrow_up);
        } else {
            viewHolder.linearLayoutDetail.setVisibility(View.GONE);
            viewHolder.imageViewShowDetail.setImageResource(R.drawable.icon_arrow_down);
        }

        // The click listener needs an effectively final reference to the holder, and viewHolder is
        // reassigned above.
        final ViewHolder finalViewHolder = viewHolder;

        // Listeners are replaced on every bind so that each closure points at the current item. A
        // toggle flips isSelect and updates this row directly, without calling
        // notifyDataSetChanged.
        viewHolder.linearLayoutShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isSelect) {
                    item.isSelect = false;
                    finalViewHolder.linearLayoutDetail.setVisibility(View.GONE);
                    finalViewHolder.imageViewShowDetail.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    item.isSelect = true;
                    finalViewHolder.linearLayoutDetail.setVisibility(View.VISIBLE);
                    finalViewHolder.imageViewShowDetail.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        });

        // Choosing a package hands its name, id and price back through setResult, with
        // SignUpActivity.SCHEME_CODE as the result code, then closes the list. The caller receives
        // them in onActivityResult.
        viewHolder.linearLayoutSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("name", item.package_name);
                intent.putExtra("id", item.id);
                intent.putExtra("price", item.price);
                activity.setResult(SignUpActivity.SCHEME_CODE, intent);
                activity.finish();
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so a reused row skips the lookups; each instance is stored as its
     * row view's tag.
     */
    private class ViewHolder {

        public LinearLayout linearLayoutSelector;
        public LinearLayout linearLayoutShowDetail;
        public LinearLayout linearLayoutDetail;
        public LinearLayout linearLayoutSelect;
        public ImageView imageViewSelected;
        public ImageView imageViewExaminationRoom;
        public ImageView imageViewInsurance;
        public ImageView imageViewPhysical;
        public ImageView imageViewExamination;
        public ImageView imageViewMockExamination;
        public ImageView imageViewMakeupExam;
        public ImageView imageViewShowDetail;
        public TextView textViewAccount;
        public TextView textViewIntroduce;
        public TextView textViewCarModel;
        public TextView textViewOtherService;
        public TextView textViewSchemeHead;

    }


}
