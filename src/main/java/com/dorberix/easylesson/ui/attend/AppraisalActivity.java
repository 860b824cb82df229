/*
 * Lets the user pick one of five satisfaction ratings and hands the choice back through static
 * fields on AfterSchooAppraisalActivity. The current choice lives in selectIndex: a row tap
 * updates it and redraws, and getView marks only that row as selected. Confirming from the header
 * stores the chosen text and a score, then finishes.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 评价
 */
public class AppraisalActivity extends BaseActivity {
	
	private HeaderView headerView;
	private ListView listView;
	private SelectTopicsAdapter adapter;
	private List<String> mList;
	private int page = 0;
	/**
	 * Index into mList of the chosen rating, starting at 0, the first option.
	 */
	private int selectIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraisal);
		initView();
		initData();
	}

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		listView = (ListView)findViewById(R.id.list);
		mList = new ArrayList<String>();
		adapter = new SelectTopicsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the selection changes here; the redraw moves the mark to this row.
				selectIndex = position;
				adapter.notifyDataSetChanged();
			}
		});
		
		headerView.setOnAttendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The score is 5 minus the index, e.g. index 1, the second option, gives 4. The
				// text is the label shown in that row.
				AfterSchooAppraisalActivity.optionText = mList.get(selectIndex);
				switch (selectIndex) {
				case 0:
					AfterSchooAppraisalActivity.option = 5;
					break;
				case 1:
					AfterSchooAppraisalActivity.option = 4;
					break;
				case 2:
					AfterSchooAppraisalActivity.option = 3;
					break;
				case 3:
					AfterSchooAppraisalActivity.option = 2;
					break;
				case 4:
					AfterSchooAppraisalActivity.option = 1;
					break;
				}
				// The choice is passed only through the static fields; no result intent is set.
				finish();
			}
		});

	}

	@Override
	protected void initData() {
		// Ordered from best to worst, which the score mapping in the header click depends on.
		mList.add("非常满意");
		mList.add("满意");
		mList.add("一般");
		mList.add("不满意");
		mList.add("非常不满意");
		
		selectIndex = 0;
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * Caches a row's label and mark icon in the view's tag.
	 */
	class ViewHolder {
		TextView topicName;
		ImageView select;
	}
	
	class SelectTopicsAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_topics, null);
				holder = new ViewHolder();
				holder.topicName = (TextView) convertView.findViewById(R.id.topicName);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String topicName = mList.get(position);
			
			holder.topicName.setText(topicName);
			
			// Selected state and icon are set in both branches because views are recycled. i24
			// marks the chosen row and i23 all the others.
			if(position == selectIndex){
				convertView.setSelected(true);
				holder.select.setBackgroundResource(R.drawable.i24);
			}else{
				convertView.setSelected(false);
				holder.select.setBackgroundResource(R.drawable.i23);
			}
			
			return convertView;
		}
	}
	

}
