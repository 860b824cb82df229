/*
 * Shows the orders held in BaseApplication.orderList as a list of course rows, one row per Order.
 * onCreate sets the layout and calls initData, which attaches an adapter over csList and then
 * calls getData. getData either shows the fail layout with a "no data" title, when the shared list
 * is null or empty, or points csList at that shared list and tells the adapter to redraw. The
 * adapter reads the csList field on every call, so the new list must be assigned before
 * notifyDataSetChanged runs.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AttendOpenClassSituationActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Starts as an empty list so the adapter reports zero rows until getData runs; after a
	 * successful getData it refers to the same list object as BaseApplication.orderList.
	 */
	private List<Order> csList;
	private ClassesSituationAdapter adapter;
  private TextView tv_test_tip_title,tv_test_tip_content;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_situation);
		initData();
	}

	@Override
	protected void initData() {
		listView = (ListView) findViewById(R.id.mlist);
		csList = new ArrayList<Order>();
		adapter = new ClassesSituationAdapter();
		listView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		System.out.println("BaseApplication.orderList->"+BaseApplication.orderList);
    // The tip views are looked up here rather than in initData, so getData needs the content view
    // to be set already.
    tv_test_tip_title = (TextView) findViewById(R.id.tv_test_tip_title);
    tv_test_tip_content = (TextView) findViewById(R.id.tv_test_tip_content);
    // A null list and an empty list are treated alike: the fail layout replaces the list and only
    // the tip title is shown.
    if(BaseApplication.orderList==null||BaseApplication.orderList.size()==0){
      findViewById(R.id.failLayout).setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      tv_test_tip_title.setText("没有数据");
      tv_test_tip_content.setVisibility(View.GONE);
      return;
    }
    findViewById(R.id.failLayout).setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
    // Only the reference is swapped; the adapter picks up the new list because getCount and
    // getView read csList each time.
    csList = BaseApplication.orderList;
    adapter.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView times; // 第几次课程
		TextView curriculumName;// 课程名称
		TextView paymentDate;// 缴费日期
		TextView totalCourses;// 总课时
		TextView completions;// 已完成课时
		TextView remainCourses; //剩余课时
		TextView startTime;// 开课时间
		TextView overTime;// 结束时间
	}

	class ClassesSituationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return csList.size();
		}

		@Override
		public Object getItem(int position) {
			return csList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classes_situation, null);
				holder = new ViewHolder();
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.curriculumName = (TextView) convertView.findViewById(R.id.curriculumName);
				holder.paymentDate = (TextView) convertView.findViewById(R.id.paymentDate);
				holder.totalCourses= (TextView) convertView.findViewById(R.id.totalCourses);
				holder.completions = (TextView) convertView.findViewById(R.id.completions);
				holder.remainCourses = (TextView) convertView.findViewById(R.id.remainCourses);
				holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
				holder.overTime = (TextView) convertView.findViewById(R.id.overTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Order order = csList.get(position);
			// The row label counts from 1, so position 0 shows 第1次.
			holder.times.setText("第" + (position + 1) + "次");
			holder.curriculumName.setText(order.getCourse());
			holder.paymentDate.setText(order.getCreationtime());
			holder.totalCourses.setText(order.getLessons_bought());
      // Completed lessons are derived as bought minus left, both parsed as decimal integers: "20"
      // bought and "5" left shows "15". A value that is not an integer string makes parseInt throw
      // NumberFormatException while the row is drawn.
      holder.completions.setText(String.valueOf(Integer.parseInt(order.getLessons_bought()) - Integer.parseInt(order.getLessons_left())));
			holder.remainCourses.setText(order.getLessons_left());
			holder.startTime.setText(order.getStartdate());
			holder.overTime.setText(order.getExpire_time());
			return convertView;
		}
	}
}
