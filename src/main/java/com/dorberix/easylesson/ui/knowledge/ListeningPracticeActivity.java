/*
 * Lists study materials page by page, with pull-to-refresh and load-more, and opens
 * PopEnglishDetailActivity for a tapped item. The page field holds the offset sent to the server:
 * onRefresh resets it to 0 and onLoadMore adds 10, each before calling getData. On success, an
 * offset of 0 replaces the list and any other offset appends to it; on failure, a positive offset
 * moves back by 10. ListeningAdapter reads listeningPracticeList directly, so the callback, the
 * adapter and the click handler all share that list.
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
import com.dorberix.easylesson.model.Material;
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
 * 听力练习
 */
public class ListeningPracticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener{
	private SwipeRefreshLayout swipe_container;
	private LoadMoreListView listView;
	private ListeningAdapter adapter;
	private List<Material> listeningPracticeList;
	
	/**
	 * The offset is sent as "from" and moves in steps of 10, so it reads 0, 10 and then 20 after
	 * two load-mores.
	 */
	private int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listening_practice);
		
		initData();
	}

	@Override
	protected void initData() {
		// The toast appears on every open; the list loads its first page at the end.
		showCustomToast("学习资料type无法确定");
		listView = (LoadMoreListView) findViewById(R.id.poplist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_pop_container);
		swipe_container.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// The list and adapter are created before getData runs, so the callback has a list to fill
		// and an adapter to notify.
		listeningPracticeList = new ArrayList<Material>();
		adapter = new ListeningAdapter();
		listView.setAdapter(adapter);
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// getItemAtPosition goes through the adapter, so the cast must match the element
				// type of listeningPracticeList.
				Material material = (Material) parent.getItemAtPosition(position);
				// The item is stored under the key "PopEnglishItem", the same key
				// PopEnglishActivity uses to open the same detail screen.
				bundle.putSerializable("PopEnglishItem", material);
				startActivity(PopEnglishDetailActivity.class, bundle);
			}
			
		});
		getData();
	}
	
	private void getData() {
		showLoadingDialog("加载数据");
		
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		// The type is sent empty, and unlike PopEnglishActivity no "limits" entry is sent.
		bizTextParams.put("type", "");
		bizTextParams.put("from", page + "");
		
		HttpUtils.requestPreTxServer(mContext, "english-songs.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				// The swipe spinner and the load-more footer are both ended before the null check,
				// so neither stays shown when the body is null.
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				listView.onLoadMoreComplete();
				if (json == null) {
					return;
				}
				try {
					// The anonymous TypeToken subclass keeps the generic List<Material> type at
					// runtime, so getBeanList can build a typed list.
					Type typeOfDest = new TypeToken<List<Material>>(){}.getType();
					Result<Material> result = HttpUtils.getBeanList(json, typeOfDest , false);
					// A refresh starts the list again; a load-more appends its page.
					if (page == 0) {
						listeningPracticeList.clear();
					}
					listeningPracticeList.addAll(result.getData());
						// The adapter is refreshed on the UI thread because the list it reads has
						// just changed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
								dismissLoadingDialog();
							}
						});	
					} catch (Exception e) {
						// A parse failure leaves the list as it was and only closes the loading
						// dialog.
						e.printStackTrace();
						dismissLoadingDialog();
					}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				listView.onLoadMoreComplete();
				// A failed load-more gives its offset back, so the next one asks for it again.
				if (page > 0) {
					// For example, a failed load-more that had moved page from 10 to 20 sets it
					// back to 10.
					page = page - 10;
				}
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	public void onLoadMore() {
		// The offset moves before getData, because getData reads page when it builds the request.
		page = page + 10;
		getData();
	}

	@Override
	public void onRefresh() {
		// An offset of 0 makes the success handler clear the list before adding the new rows.
		page = 0;
		getData();
	}
	/**
	 * Holds the two row TextViews on the row view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView title;
		TextView time;
	}
	
	class ListeningAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listeningPracticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return listeningPracticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row is inflated only when there is no view to recycle; in both branches
				// the holder ends up on the row's tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popenglish, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the shared list by position, so the list must still match the count the
			// adapter last reported.
			Material result = listeningPracticeList.get(position);
			holder.title.setText(result.getTitle());
			holder.time.setText(result.getCreatedate());
			return convertView;
		}
	}
	
}
