/*
 * Feeds an expandable list with one group per MonthlyItem and exactly one child per group. The
 * group and its child are backed by the same item. The group row shows the report date with the
 * begin and final dates in brackets. The child row shows the teacher and the summary. Both views
 * come from row(), which reuses any TextView and sets its text, colour and left indent.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorberix.easylesson.model.MonthlyItem;

import java.util.List;

/**
 * 月度评语列表：每月一组（报告日期和起止日期），组内一行显示老师和总结
 */
public class ExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MonthlyItem> data;

    public ExpandAdapter(Context context, List<MonthlyItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each month has a single child, and getChild returns the group's own item.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child index, so they are always 0 here. Since hasStableIds is false,
        // the list does not rely on these ids being unique.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MonthlyItem item = data.get(groupPosition);
        // Group rows use black text with a 56 px left indent, in the form "report  (begin ~
        // final)".
        return row(convertView, item.getReportdate() + "  (" + item.getBegindate() + " ~ " + item.getFinaldate() + ")",
                Color.BLACK, 56);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MonthlyItem item = data.get(groupPosition);
        // Child rows are dark grey with a smaller 32 px indent. The teacher line comes first and
        // the summary follows on the next line.
        return row(convertView, "老师：" + item.getTeacher() + "\n" + item.getSummary(), Color.DKGRAY, 32);
    }

    private View row(View convertView, String text, int color, int paddingLeft) {
        // The instanceof check also covers a null convertView, which gets a fresh TextView.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setPadding(paddingLeft, 20, 20, 20);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
