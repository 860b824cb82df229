/*
 * Shows one student passed as the Serializable "student" extra. onCreate finds the views and calls
 * initData, which sets the title and then fills the photo and the text fields from the Student
 * getters.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Student;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.ImageUtil;
import com.dorberix.easylesson.widget.HeaderView;

/**
 * 优秀学员详情
 */
public class StudentDetailsActivity extends BaseActivity {

	private HeaderView headerView;
	private ImageView iv_picture;
	private TextView tv_name;
	private TextView tv_info;
	private TextView tv_progress;
	private TextView tv_heart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_details);

		headerView = (HeaderView) findViewById(R.id.headerView);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_heart = (TextView) findViewById(R.id.tv_heart);

		initData();
	}

	@Override
	protected void initData() {
		headerView.setTitle("优秀学员");
		Student student = (Student) getIntent().getSerializableExtra("student");
		// With no extra, only the title is set and every field keeps its layout text.
		if (student == null) {
			return;
		}
		// Loads the photo asynchronously. error_img shows while loading, when the address is
		// empty, and when loading fails.
		ImageUtil.displayImage(this, iv_picture, student.getPicture1(), R.drawable.error_img);
		tv_name.setText(student.getName());
		// Builds five lines: teacher, job, course, month and result. The result joins grade type
		// and prize grade with two spaces, and a null getter value appears as the text null.
		tv_info.setText("老师：" + student.getTeach()
				+ "\n职业：" + student.getJob()
				+ "\n课程：" + student.getCoursename()
				+ "\n月份：" + student.getMonth()
				+ "\n成绩：" + student.getGrade_type() + "  " + student.getPrize_grade());
		tv_progress.setText("学习进步：\n" + student.getProgress_content());
		tv_heart.setText("学习心得：\n" + student.getHeart_content());
	}
}
