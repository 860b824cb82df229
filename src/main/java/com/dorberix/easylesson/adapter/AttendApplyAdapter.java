/*
 * Shows open-course applications as plain text rows, one TextView per item. Each row holds the
 * course name and play date, then the lesson counts, then the validity range. The list is kept by
 * reference, so later changes to it appear after notifyDataSetChanged.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.easylesson.model.OpenCourseApply;

import java.util.List;

/**
 * 公开课申请列表的适配器，每行一门课程的课时与有效期
 */
public class AttendApplyAdapter extends BaseAdapter {

    private Context context;
    private List<OpenCourseApply> data;

    public AttendApplyAdapter(Context context, List<OpenCourseApply> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getItem or getView for a position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever creates TextViews, so a recycled view can be cast back to
        // TextView.
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        OpenCourseApply item = data.get(position);
        // Padding is in raw pixels and is not scaled by screen density.
        tv.setPadding(24, 20, 24, 20);
        tv.setText(item.getCourseName() + "  " + item.getPlayDate()
                + "\n总课时：" + item.getSumCourse() + "  已完成：" + item.getFulfillCourse()
                + "  已取消：" + item.getCancelCourse() + "  剩余：" + item.getRemainCourse()
                + "\n有效期：" + item.getValidityStart() + " ~ " + item.getValidityEnd());
        return tv;
    }
}
