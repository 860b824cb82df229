/*
 * Binds Student items into rows of the given layout. Each row shows the name, a teacher line, the
 * course with its month, and a photo loaded from picture1 with error_img as the fallback.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Student;
import com.dorberix.easylesson.utils.ImageUtil;

import java.util.List;

/**
 * 优秀学员列表的适配器：头像、姓名、老师、课程和月份
 */
public class StudentAdapter extends ArrayAdapter<Student> {

    /**
     * Layout id inflated for rows that are not recycled.
     */
    private int resource;

    public StudentAdapter(Context context, int resource, List<Student> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Every field below is set again, so values from the previous
        // student are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Student student = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(student.getName());
        ((TextView) convertView.findViewById(R.id.tv_teach)).setText("老师：" + student.getTeach());
        ((TextView) convertView.findViewById(R.id.tv_course)).setText(student.getCoursename() + "  " + student.getMonth());
        // The photo loads through ImageUtil, and error_img is shown if it cannot be loaded.
        ImageUtil.displayImage(getContext(), (ImageView) convertView.findViewById(R.id.iv_picture),
                student.getPicture1(), R.drawable.error_img);
        return convertView;
    }
}
