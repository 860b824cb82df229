/*
 * Lists contacts, one HashMap per row, each showing a labelled phone, name and optional email, a
 * title and a photo. getView inflates a row only when nothing is recycled, and caches its views in
 * a ViewHolder kept as the row's tag. Text comes straight from the map keys, while the photo goes
 * through ImageUtil.displayImage with a background drawable behind it.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.utils.ImageUtil;

import java.util.HashMap;
import java.util.List;

public class TeacherGroupAdapter extends BaseAdapter {

    private List<HashMap<String, String>> data;
    private Context context;
    LayoutInflater inflater;


    public TeacherGroupAdapter(Context mContext, List<HashMap<String, String>> mData) {
        context = mContext;
        // The list is kept by reference, so the caller's later edits appear on the next refresh.
        data = mData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, as the maps carry no id used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and the five findViewById lookups; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();


            convertView = inflater.inflate(R.layout.item_info_teacher_group, null);
            holder.phone = (TextView)convertView.findViewById(R.id.tv_info_teacher_phone);
            holder.name = (TextView)convertView.findViewById(R.id.tv_info_teacher_name);
            holder.email = (TextView)convertView.findViewById(R.id.tv_info_teacher_email);
            holder.title = (TextView)convertView.findViewById(R.id.tv_info_teacher_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_info_teacher_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> maplist = data.get(position);
        // Every row prefixes its values with fixed labels: "电话：" for phone and "姓名：" for name.
        holder.phone.setText("电话：" + maplist.get("phone"));
        holder.name.setText("姓名：" + maplist.get("name"));
        // An empty email gives an empty field instead of a bare "邮箱：" label. Setting it to "" also
        // clears an address left over from the row's previous use.
        if (!"".equals(maplist.get("email"))) {
            holder.email.setText("邮箱：" + maplist.get("email"));
        } else {
            holder.email.setText("");
        }
        holder.title.setText(maplist.get("title"));
        // The first entry is the customer service contact with a fixed picture. A recycled row is
        // reset both ways: no address clears a photo (and its pending load) from row 0, and other
        // rows get the layout's own background back behind their photo.
        if (position == 0) {
            holder.imageView.setBackgroundResource(R.drawable.kefu);
            ImageUtil.displayImage(context, holder.imageView, null);
        }else {
            holder.imageView.setBackgroundResource(R.drawable.error_img);
            ImageUtil.displayImage(context, holder.imageView, maplist.get("photo"));
        }
        return convertView;
    }

    /**
     * Static so that holders keep no reference to the adapter; it only caches the row's views.
     */
    private static class ViewHolder {
        private TextView phone;
        private TextView name;
        private TextView email;
        private TextView title;
        private ImageView imageView;
    }

}
