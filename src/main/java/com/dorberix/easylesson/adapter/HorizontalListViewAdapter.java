/*
 * Renders a fixed array of titles as horizontal tabs, each a centred TextView. setSelectIndex
 * stores one highlighted position and refreshes the list. That tab is drawn white on blue and
 * every other tab dark grey on light grey.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向标签列表的适配器，选中的标签高亮
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    /**
     * -1 means no tab is selected, because no position equals it.
     */
    private int selectIndex = -1;

    public HorizontalListViewAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        // Redraws the rows so the previously selected tab and the new one both get their correct
        // colours.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setText(titles[position]);
        tv.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, e.g. density 2.0 gives 24 px of padding on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, 0, padding, 0);
        // Width wraps the title and height fills the strip.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        boolean selected = position == selectIndex;
        tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        tv.setBackgroundColor(selected ? 0xFF2E86DE : 0xFFEEEEEE);
        return tv;
    }
}
