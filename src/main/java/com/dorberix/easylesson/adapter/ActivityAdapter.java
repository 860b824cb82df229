/*
 * Binds a list of Message items to rows inflated from the layout passed in, filling each row's
 * title and time. PuttingAdapter reuses this binding and adds a thumbnail.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Message;

import java.util.List;

/**
 * 活动、新闻列表的适配器：每行显示标题和时间
 */
public class ActivityAdapter extends ArrayAdapter<Message> {

    /**
     * Layout id inflated for rows that are not recycled.
     */
    private int resource;

    public ActivityAdapter(Context context, int resource, List<Message> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The layout must contain tv_title and tv_time, or the
        // setText calls below fail on a missing view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Message message = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(message.getTime());
        return convertView;
    }
}
