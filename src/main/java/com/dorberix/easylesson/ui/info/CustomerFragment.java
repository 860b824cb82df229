/*
 * Lists mailbox messages in a pull-to-refresh list that loads more at its end. Each load fetches
 * type "6" mails and appends them, then chains a second request for type "7" at the same offset.
 * That second request merges its mails in, shows or hides the empty view and attaches the adapter
 * on the first load. page holds the offset, and onRefresh resets it to 0 and clears the list.
 * Tapping a row opens EmailDetailActivity with the Email under "email".
 */
package com.dorberix.easylesson.ui.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.dorberix.easylesson.model.Email;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.base.BaseFragment;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Built by the mailbox with the application, activity and context; the system re-creates it by
 * the no-arg constructor, which has no activity or context.
 */
@SuppressLint("ValidFragment")
public class CustomerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {

	private LoadMoreListView listView;

	private View no_content;

	private EmailAdapter adapter;

	private List<Email> emailList;

	private SwipeRefreshLayout swipe_container;

	/**
	 * Offset sent as "from" to both requests; it moves in steps of 20 to match "limits", so the
	 * third load asks from 40.
	 */
	private int page = 0;

	// 判断是否刷新加载
	private boolean isRefresh = false;

	TextView errorTitle;
	TextView errorContent;

	LayoutInflater inflater = null;

	View child = null;

	/**
	 * Set by onLoadMore; together with isRefresh it tells getData to skip the loading dialog, and
	 * getData resets both once it has read them.
	 */
	private boolean isLoadMore = false;

	/** For the system, which re-creates the fragment by this constructor. */
	public CustomerFragment() {
		this(BaseApplication.getInstance(), null, null);
	}

	@SuppressLint("ValidFragment")
	public CustomerFragment(BaseApplication mApplication, Activity mActivity, Context mContext) {
		super(mApplication, mActivity, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_resource_book, container, false);

		no_content = mView.findViewById(R.id.no_content);
		no_content.setVisibility(View.GONE);

		errorTitle = (TextView) mView.findViewById(R.id.tv_test_tip_title);
		errorContent = (TextView) mView.findViewById(R.id.tv_test_tip_content);
		child = View.inflate(getActivity(), R.layout.activity_experience_result_failed, null);

		// setListener does nothing here; initData wires the list and starts the first load, so
		// mView must already be inflated.
		setListener();
		initData();

		return mView;
	}

	protected void setListener() {

	}

	@Override
	protected void initData() {
		listView = (LoadMoreListView) mView.findViewById(R.id.list);
		swipe_container = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		emailList = new ArrayList<>();
		adapter = new EmailAdapter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, which returns the Email at
				// that index of emailList.
				Email email = (Email) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("email", email);
				startActivity(EmailDetailActivity.class, bundle);
			}
		});

		emailList = new ArrayList<>();
		page = 0;
		// First load at offset 0, which shows the loading dialog because neither flag is set.
		getData();
	}

	private void getData() {
		// Only the initial load shows the dialog; a refresh or load-more skips it and clears its
		// flag here, ready for the next call.
		if (!isRefresh && !isLoadMore) {
			showLoadingDialog("正在加载");
		} else {
			isLoadMore = false;
			isRefresh = false;
		}

		Map<String, Object> bizTextParams = new HashMap<>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("type", "6");
		bizTextParams.put("from", page);
		bizTextParams.put("limits", "20");

		// On success this callback leaves the dialog up and hands off to requestEmailFromCustomer,
		// which dismisses it; only a failure dismisses it here.
		HttpUtils.requestPreTxServer(mContext, "inner-mails.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				listView.onLoadMoreComplete();
				swipe_container.setRefreshing(false);
				if (json != null) {
					try {
						Type typeOfDest = new TypeToken<List<Email>>() {
						}.getType();
						Result<Email> result = HttpUtils.getBeanList(json, typeOfDest, false);
						if (result.getData() != null) {
							emailList.addAll(result.getData());
						}
						adapter.notifyDataSetChanged();
						// Chained so the type "7" mails are requested only after the first list
						// succeeded, and are appended after those rows at the same offset.
						requestEmailFromCustomer();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
				listView.onLoadMoreComplete();
				swipe_container.setRefreshing(false);
				// Only a load-more asks past offset 0; step back so the next one asks this page again.
				if (page > 0) {
					page -= 20;
				}
				showCustomToast(retMsg);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Advances before requesting, for example from 0 to 20 on the first scroll to the end.
		page += 20;
		isLoadMore = true;
		getData();
	}

	@Override
	public void onRefresh() {
		page = 0;
		isRefresh = true;
		// Clearing before the request keeps refreshed data from being appended to the old rows;
		// notifying at once keeps the list from reading a stale count.
		emailList.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	class ViewHolder {
		TextView title;
		TextView sender;
		TextView time;
	}

	/**
	 * 适配器
	 * 
	 */
	class EmailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts everything both requests have appended since the last refresh.
			return emailList.size();
		}

		@Override
		public Object getItem(int position) {
			return emailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are reused: a new view stores its holder as the tag and a recycled view reads
			// it back, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_email_2, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.sender = (TextView) convertView.findViewById(R.id.sender);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取当前项
			final Email result = emailList.get(position);
			// 给标题赋值
			holder.title.setText(result.getTitle());
			holder.time.setText("2" + result.getCreatetime());
			holder.sender.setText("发件人:" + result.getSender());

			return convertView;
		}

	}

	/**
	 * Same request as getData but with type "7"; it is the step that ends a load, dismissing the
	 * dialog and deciding the empty view.
	 */
	protected void requestEmailFromCustomer() {
		Map<String, Object> bizTextParams = new HashMap<>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("type", "7");
		bizTextParams.put("from", page);
		bizTextParams.put("limits", "20");

		HttpUtils.requestPreTxServer(mContext, "inner-mails.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				listView.onLoadMoreComplete();
				dismissLoadingDialog();
				if (json != null) {
					try {
						Type typeOfDest = new TypeToken<List<Email>>() {
						}.getType();
						Result<Email> result = HttpUtils.getBeanList(json, typeOfDest, false);
						if (result.getData() != null) {
							emailList.addAll(result.getData());
						}
						// no_content is shown while the merged list is empty and hidden once a load
						// brings mails.
						if (emailList == null || emailList.size() < 1) {
							no_content.setVisibility(View.VISIBLE);
							errorTitle.setText("没有往来邮件哦");
							errorContent.setText("快去发一封吧");
						} else {
							no_content.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						// Set only on the first load; later loads keep the list where it is.
						if (listView.getAdapter() == null) {
							listView.setAdapter(adapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
				showCustomToast(retMsg);
			}
		});
	}

}
