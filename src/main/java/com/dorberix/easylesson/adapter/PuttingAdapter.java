/*
 * Extends ActivityAdapter's title-and-time row with a thumbnail loaded through ImageUtil, with
 * error_img as the fallback image.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Message;
import com.dorberix.easylesson.utils.ImageUtil;

import java.util.List;

/**
 * 喜报、新生榜列表的适配器：标题、时间和缩略图
 */
public class PuttingAdapter extends ActivityAdapter {

    public PuttingAdapter(Context context, int resource, List<Message> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates the row if needed and binds the title and time. The layout must also
        // contain iv_thumb.
        convertView = super.getView(position, convertView, parent);
        ImageUtil.displayImage(getContext(), (ImageView) convertView.findViewById(R.id.iv_thumb),
                getItem(position).getThumb(), R.drawable.error_img);
        return convertView;
    }
}
