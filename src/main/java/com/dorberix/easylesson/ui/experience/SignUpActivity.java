/*
 * Shows the user's lesson orders in a list, drawing each row from the shared
 * BaseApplication.orderList through ViewHolder-backed rows. onCreate wires up the header, list and
 * adapter, and then initData fills the list once from that shared list. If the list is null or
 * empty, a fail layout is shown instead. When the activity is started with the "fromclass" extra
 * set to true, it becomes a course picker. Tapping a row stores that order through
 * setCurrentOrder, opens AttendClassActivity_new and finishes this screen.
 */
package com.dorberix.easylesson.ui.experience;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.attend.AttendClassActivity_new;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignUpActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private HeaderView header;
	private ListView listView;
	private Handler handlerBanner;
	private Timer timerBanner;
	private TimerTask timerTaskBanner;
	private static final int ID_TIMER = 0x81;
	LayoutInflater inflater = null;
	private ArrayList<View> viewsList = new ArrayList<View>();
	private List<View> icons = new ArrayList<View>();
	private int currentPage = 0;

	private ClassesSituationAdapter adapter;
	private List<Order> csList;

	/**
	 * Selection mode flag; it is read once from the launching intent and decides both the title
	 * and whether rows react to taps.
	 */
	private boolean fromclass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_signup);
		header = (HeaderView) findViewById(R.id.headerview);
		listView = (ListView) findViewById(R.id.mlist);
		csList = new ArrayList<Order>();
		adapter = new ClassesSituationAdapter();
		listView.setAdapter(adapter);

		if (getIntent() != null) {
			// A missing extra leaves the default false, so the screen stays a read-only list.
			fromclass = getIntent().getBooleanExtra("fromclass", false);
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViewIds();
		if (fromclass) {
			header.setTitle("选择上课课程");
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes csList, which getData has pointed at the shared order
					// list, so the tapped row and the chosen order line up.
					Order currentOrder = csList.get(position);
					setCurrentOrder(currentOrder);
					startActivity(AttendClassActivity_new.class);
					finish();
				}
			});
		}
		// Rows are only clickable in selection mode, matching the listener registered just above.
		listView.setClickable(fromclass);

		setListener();
		// Runs last so the adapter already exists when getData calls notifyDataSetChanged.
		initData();
	}

    private LinearLayout ll_icon;
    private void findViewIds(){
        ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
    }

	private void setListener() {
	}

	private void getData() {

		System.out.println("BaseApplication.orderList->"+BaseApplication.orderList);
		// A null or empty shared list leaves csList as the empty list built in onCreate, so the
		// adapter reports zero rows and only the fail layout is seen.
		if (BaseApplication.orderList == null || BaseApplication.orderList.size() == 0) {
			findViewById(R.id.failLayout).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.failLayout).setVisibility(View.GONE);
			// This is a reference assignment, so the adapter reads the shared list itself;
			// getCount and getItem read the field on every call and pick up the new list after the
			// notify below.
			csList = BaseApplication.orderList;
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void initData() {
		getData();
	}

	/**
	 * Holds one row's TextViews. It is stored as the row view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView times;
		TextView curriculumName;
		TextView paymentDate;
		TextView totalCourses;
		TextView completions;
		TextView remainCourses;
		TextView startTime;
		TextView overTime;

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

			ViewHolder holder;
			// Views are inflated and looked up only when no recycled view is passed in; otherwise
			// the cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_classes_situation2, null);
				holder = new ViewHolder();
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.curriculumName = (TextView) convertView
						.findViewById(R.id.curriculumName);
				holder.paymentDate = (TextView) convertView
						.findViewById(R.id.paymentDate);
				holder.totalCourses = (TextView) convertView
						.findViewById(R.id.totalCourses);
				holder.completions = (TextView) convertView
						.findViewById(R.id.completions);
				// Visibility is set only at inflation, but recycled rows keep it, so these two
				// fields stay hidden in every row even though text is still written into them
				// below.
				holder.completions.setVisibility(View.GONE);
				holder.remainCourses = (TextView) convertView
						.findViewById(R.id.remainCourses);
				holder.remainCourses.setVisibility(View.GONE);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.startTime);
				holder.overTime = (TextView) convertView
						.findViewById(R.id.overTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Order order = csList.get(position);
			// The row label counts from one, so position 0 shows as the first entry.
			holder.times.setText("第" + (position + 1) + "次");
			holder.curriculumName.setText(order.getCourse());
			holder.paymentDate.setText(order.getCreationtime());
			holder.totalCourses.setText(order.getLessons_bought());
			holder.completions.setText(order.getLessons_bought());// 待计算。。。
			holder.remainCourses.setText(order.getLessons_left());
			holder.startTime.setText(order.getStartdate());
			holder.overTime.setText(order.getExpire_time());
			return convertView;
		}
	}

	/**
	 * Left empty; row taps are handled by the anonymous listener set in onCreate, and only in
	 * selection mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
