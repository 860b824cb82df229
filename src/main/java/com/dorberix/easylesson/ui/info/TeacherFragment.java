/*
 * Lists mail items in a pull-to-refresh, load-more list, filled by two chained inner-mails.do
 * requests per page. initData sets up the views and calls getData for type "1" at the current
 * offset. Only when that request succeeds with a body does requestEmailFromCustomer fetch type "2"
 * at the same offset, so every page holds its type "1" rows and then its type "2" rows. Both
 * requests append to the shared emailList shown by EmailAdapter. The page offset moves by 20 in
 * onLoadMore and back by 20 when a load-more's first request fails, and onRefresh resets it to 0.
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

@SuppressLint("ValidFragment")
public class TeacherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

	/**
	 * Holds merged rows from both request types; the adapter reads it directly, so each append or
	 * clear is followed by notifyDataSetChanged.
	 */
	private List<Email> emailList;
	private EmailAdapter adapter;
	private LoadMoreListView listView;
	private SwipeRefreshLayout swipe_container;
	private View no_content;
	/**
	 * Value sent as "from", stepped by 20 to match "limits": loads ask from 0, 20, 40 and so on.
	 */
	private int page=0;
	private boolean isRefresh = false;
	/**
	 * Filled with the empty-list message only when the merged list has no rows.
	 */
	TextView errorTitle, errorContent;
	LayoutInflater inflater = null;
	View child = null;
	private boolean isLoadMore = false;

	/** For the system, which re-creates the fragment by this constructor. */
	public TeacherFragment() {
		this(BaseApplication.getInstance(), null, null);
	}

	@SuppressLint("ValidFragment")
	public TeacherFragment(BaseApplication application, Activity activity, Context context) {
		super(application, activity, context);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated before anything else because initData and the tip lookups search inside mView.
		mView = inflater.inflate(R.layout.fragment_resource_book, container, false);
		no_content = mView.findViewById(R.id.no_content);
		// Hidden until the second request finds no rows at all.
		no_content.setVisibility(View.GONE);
		errorTitle = (TextView) mView
				.findViewById(R.id.tv_test_tip_title);
		errorContent = (TextView) mView
				.findViewById(R.id.tv_test_tip_content);
		child = View.inflate(getActivity(),
				R.layout.activity_experience_result_failed, null);
		setListener();
		// Runs after the tip views are found; it also sends the first request, so loading starts
		// with view creation.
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
		emailList = new ArrayList<Email>();
		adapter = new EmailAdapter();
		// Starts the detail screen with the tapped Email, fetched through the adapter, stored in
		// the bundle under "email".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Email result = (Email) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("email", result);
				startActivity(EmailDetailActivity.class, bundle);
			}
		});
		emailList = new ArrayList<Email>();
		page = 0;
		getData();
	}
	
	/**
	 * Binds one row per entry of emailList; ids are plain positions and shift when a refresh
	 * clears the list.
	 */
	class EmailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			ViewHolder viewHolder;
			// Inflates a row only when nothing is recycled, caching its TextViews in a ViewHolder
			// tag so that reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_email_2, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.sender = (TextView) convertView
						.findViewById(R.id.sender);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Email result = emailList.get(position);
			viewHolder.title.setText(result.getTitle());
			viewHolder.time.setText("2"+result.getCreatetime());
			// The sender text follows a fixed label.
			viewHolder.sender.setText("发件人:" + result.getSender());
			return convertView;
		}
	}

	/**
	 * Requests up to 20 type "1" rows from the current offset; success appends them and chains the
	 * type "2" request for the same offset.
	 */
	private void getData() {
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("type", "1");
		bizTextParams.put("from", page);
		bizTextParams.put("limits", "20");
		HttpUtils.requestPreTxServer(mContext, "inner-mails.do", bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {						
						// Both indicators are released before parsing, so a null body or a parse
						// error cannot leave them spinning.
						listView.onLoadMoreComplete();
						swipe_container.setRefreshing(false);
						if (json != null) {
							try {
								// The anonymous TypeToken subclass keeps the generic List<Email>
								// type for Gson at run time.
								Type type = new TypeToken<List<Email>>() {
								}.getType();
								Result<Email> result = HttpUtils.getBeanList(
										json, type, false);
								
								if (result.getData() != null)
									emailList.addAll(result
											.getData());
								adapter.notifyDataSetChanged();
								// Issued only after the append, so type "2" rows follow this
								// page's type "1" rows; when the body is null or parsing throws,
								// it is skipped.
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
						// Only a load-more asks past offset 0; step back so the next one asks this
						// page again.
						if (page > 0)
							page -= 20;
						showCustomToast(retMsg);
					}
				});
	}

	/**
	 * Second request of a page, type "2". It appends, shows the empty tip only when the merged
	 * list has no rows (hides it otherwise), then binds the adapter on the first page.
	 */
	protected void requestEmailFromCustomer() {
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("type", "2");
		bizTextParams.put("from", page);
		bizTextParams.put("limits", "20");
		HttpUtils.requestPreTxServer(mContext, "inner-mails.do", bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						// getData's success has already stopped the refresh spinner, so only the
						// dialog and the footer are handled here.
						dismissLoadingDialog();	
						listView.onLoadMoreComplete();
						if (json != null) {
							try {
								Type type = new TypeToken<List<Email>>() {
								}.getType();
								Result<Email> result = HttpUtils.getBeanList(
										json, type, false);
								if (result.getData() != null)
									emailList.addAll(result
											.getData());
								// 没有任何邮件时显示空提示
								if (emailList == null
										|| emailList.size() < 1) {
									no_content.setVisibility(View.VISIBLE);
									errorTitle.setText("没有往来邮件哦");
									errorContent.setText("快去发一封吧");
								} else {
									no_content.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
								// Bound on the first page only, so later pages keep the scroll
								// position.
								if (listView.getAdapter() == null)
									listView.setAdapter(adapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The spinner and footer were already released by getData's success; page is
					// not stepped back, so this page's type "1" rows remain shown.
					@Override
					public void onFail(String retCode, String retMsg) {
						dismissLoadingDialog();
						showCustomToast(retMsg);
					}
				});
	}
	/**
	 * Child views of one row, kept in the row's tag by getView.
	 */
	class ViewHolder {
		TextView title;
		TextView sender;
		TextView time;
	}

	@Override
	public void onLoadMore() {
		// Advances one page before requesting, so from becomes the old offset plus 20; a failed
		// type "1" request takes this step back.
		page+=20;
		isLoadMore = true;
		getData();	
	}

	@Override
	public void onRefresh() {
		// Offset 0 and an emptied list make the reload replace the old rows instead of appending
		// to them; notifying first blanks the list while the request runs.
		page = 0;
		isRefresh = true;
		emailList.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

}
