/*
 * Lists pop English items from the server in pages of 20, with pull-to-refresh and load-more, and
 * opens PopEnglishDetailActivity with the tapped item. page is the offset shared by onRefresh,
 * onLoadMore and the request callback: refresh sets it to 0, load-more adds 20, and a failed
 * load-more takes the 20 back. The success handler clears popList when the offset is 0 and appends
 * otherwise, then notifies PopAdapter, which reads popList by position.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.PopEnglishItem;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 流行英语
 */
public class PopEnglishActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
	private SwipeRefreshLayout swipe_container;
	private LoadMoreListView listView;
	private PopAdapter adapter;
	private List<PopEnglishItem> popList;

	/**
	 * The offset is sent as "from" and moves in steps of 20, matching the "limits" value sent with
	 * each request.
	 */
	private int page = 0;
	/**
	 * These flags decide whether getData shows the loading dialog; only onRefresh and onLoadMore
	 * set them to true.
	 */
	private boolean isRefresh = false;
	private boolean isLoadmore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_english);

		initData();
	}

	@Override
	protected void initData() {
		listView = (LoadMoreListView) findViewById(R.id.poplist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_pop_container);
		swipe_container.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		popList = new ArrayList<PopEnglishItem>();
		adapter = new PopAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				PopEnglishItem pli = (PopEnglishItem) parent.getItemAtPosition(position);
				bundle.putSerializable("PopEnglishItem", pli);
				startActivity(PopEnglishDetailActivity.class, bundle);
			}
			
		});
		getData();
	}

	private void getData() {
		// The full-screen dialog shows only when neither flag is set, as on the first load from
		// initData. During a refresh or load-more, the swipe spinner or list footer shows progress
		// instead.
		if (!isRefresh && !isLoadmore) {
			showLoadingDialog("加载数据");
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("type", "");
		bizTextParams.put("from", page + "");
		// The offset and limit move together, so the third page is requested with from "40" and
		// limits "20".
		bizTextParams.put("limits", "20");

		HttpUtils.requestPreTxServer(mContext, "english-songs.do", bizTextParams, new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				// The footer, dialog and swipe spinner are all closed before the null check, so a
				// null body leaves none of them shown.
				listView.onLoadMoreComplete();
				PopEnglishActivity.this.dismissLoadingDialog();
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				if (json == null) {
					return;
				}
				try {
					// The anonymous TypeToken subclass keeps the generic List<PopEnglishItem> type
					// at runtime for getBeanList.
					Type typeOfDest = new TypeToken<List<PopEnglishItem>>() {
					}.getType();
					Result<PopEnglishItem> result = HttpUtils.getBeanList(json, typeOfDest, false);
					// A refresh starts the list again; a load-more appends its page.
					if (page == 0) {
						popList.clear();
					}
					popList.addAll(result.getData());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							PopEnglishActivity.this.dismissLoadingDialog();
						}
					});
				} catch (Exception e) {
					// A parse error keeps popList as it was.
					e.printStackTrace();
					PopEnglishActivity.this.dismissLoadingDialog();
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				// A failed load-more ends its footer and gives its offset back, so the next
				// load-more asks for it again.
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				listView.onLoadMoreComplete();
				if (page > 0) {
					// For example, a failed load-more at offset 40 returns page to 20.
					page = page - 20;
				}
				PopEnglishActivity.this.dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onLoadMore() {
		// This step must stay equal to the amount onFail subtracts and to the "limits" value, or
		// offsets will skip or repeat rows.
		page = page + 20;
		isLoadmore = true;
		getData();
	}

	@Override
	public void onRefresh() {
		page = 0;
		isRefresh = true;
		getData();
	}

	/**
	 * Holds the two row TextViews on the row view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView time;
	}

	class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return popList.size();
		}

		@Override
		public Object getItem(int position) {
			// Items returned here are what the click listener casts to PopEnglishItem through
			// getItemAtPosition.
			return popList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popenglish, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position is valid while popList still matches the count reported at the last notify.
			PopEnglishItem result = popList.get(position);
			holder.title.setText(result.getTitle());
			holder.time.setText(result.getCreatedate());
			return convertView;
		}
	}

}
