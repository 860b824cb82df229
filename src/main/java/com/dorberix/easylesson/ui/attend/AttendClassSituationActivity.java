/*
 * Shows one month's class records for the current order as a list, and lets the user page between
 * months and ask for leave on a class. initData sends the month string to the server, fills mList
 * with one map per record and refreshes ClassesSituationAdapter, which draws each record as a row
 * of status badges and gathers records that share a day. The previous and next buttons rewrite
 * month and reload. A confirmed leave request calls askForLeave, and its success reloads the same
 * month. The month field is read by the request, the row header and the leave confirmation text;
 * getView and onClick take the month number as everything from its first '-' onward.
 */
package com.dorberix.easylesson.ui.attend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.DateUtil;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.DelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendClassSituationActivity extends BaseActivity implements OnClickListener { 
	/**
	 * Records of the displayed month, in the order the server sent them; each map has id, ids,
	 * status, day and time, plus times when present. The adapter reads this list directly, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> mList;
	private ClassesSituationAdapter adapter;
	/**
	 * failLayout, with its title, shows the no-data state and scrollView1 holds the list; initData
	 * switches them so that only one of the two is visible.
	 */
	private View clickLayout,scrollView1,failLayout,tv_test_tip_content;
	private ListView listView;
	private TextView tv_test_tip_title;
	/**
	 * The month being shown. After paging it holds a yyyy-MM string.
	 */
	private String  month;
	private Button previousMonth, nextMonth;
	/**
	 * The most recently created dialog. Each dialog's buttons dismiss through this field, so a
	 * newer dialog replaces the reference that an older dialog's listeners use.
	 */
	DelDialog delDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_situation);
		
		initView();
		// Set after initView, which creates mList and the adapter, and before initData, which
		// sends month and clears the list; moving it after initData would send a null month.
		month = DateUtil.date2String2(new Date(System.currentTimeMillis()));
		initData();
	}
	/**
	 * Looks up the views and routes both paging buttons to this activity's onClick.
	 */
	private void initView() {
		clickLayout = findViewById(R.id.clickLayout);
		scrollView1 = findViewById(R.id.scrollView1);
		failLayout = findViewById(R.id.failLayout);
		tv_test_tip_content = findViewById(R.id.tv_test_tip_content);
		tv_test_tip_title = (TextView) findViewById(R.id.tv_test_tip_title);
		listView = (ListView) findViewById(R.id.mlist);
		previousMonth = (Button) findViewById(R.id.previousMonth);
		nextMonth = (Button) findViewById(R.id.nextMonth);
		previousMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
		// The list and adapter must exist before initData, which clears the list and notifies the
		// adapter as its first steps.
		mList = new ArrayList<Map<String, String>>();
         adapter = new ClassesSituationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked item is the record map from mList, because the adapter's getItem
				// returns it by position.
				Map<String, String> map = (Map<String, String>) arg0.getItemAtPosition(arg2);
				Bundle bundle = new Bundle();
				bundle.putString("content", map.get("content"));
			}
		});
	}

	@Override
	protected void initData() {
		// Clearing first keeps one month's records from being appended onto another's when this is
		// called again, after paging or after a leave request succeeds; the list is told at once.
		mList.clear();
		adapter.notifyDataSetChanged();
		// Each of the two callbacks below dismisses this dialog as its first step.
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		// t carries the current time in milliseconds as a decimal string, so it differs on each
		// call.
		bizTextParams.put("t", System.currentTimeMillis()+"");
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("month", month);
		HttpUtils.requestPreTxServer(mContext, "my-class-records.do",bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				// A null response is ignored: the list stays empty because it was cleared above,
				// and neither the no-data tip nor the list is switched.
				if (json != null) {
					try {
						JSONArray data;
						try {
						   // A response with no data array throws here and is shown as the no-data
						   // state, with the tip content hidden.
						   data = json.getJSONArray("data");
						} catch (Exception e) {
							e.printStackTrace();
							tv_test_tip_title.setText("没有数据");
							failLayout.setVisibility(View.VISIBLE);
							tv_test_tip_content.setVisibility(View.GONE);
							scrollView1.setVisibility(View.GONE);
							return;
						}
						// An empty array takes the same no-data path as a missing one. For a
						// non-empty array the list is switched on inside the loop, so it shows
						// even if a later record fails to parse.
						if (data!=null && data.length()!=0) {
						for (int i = 0; i < data.length(); i++) {
							failLayout.setVisibility(View.GONE);
							scrollView1.setVisibility(View.VISIBLE);
							JSONObject jo = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// ids is kept apart from id: id is passed to the result screen for a
							// finished class, while ids is what askForLeave sends.
							map.put("id", jo.getString("id"));
							map.put("ids", jo.getString("ids"));
							map.put("status", jo.getString("status"));
							// "times" is optional in each record. The other keys are read with
							// getString, so a missing key throws JSONException and drops the rest
							// of the batch; the records before it are shown.
							if (jo.has("times")) {
								map.put("times", jo.getString("times"));
							}
							map.put("day", jo.getString("day"));
							map.put("time", jo.getString("time"));
							mList.add(map);
						}
						// One notify after the whole batch redraws the list once.
						adapter.notifyDataSetChanged();
						} else {
							tv_test_tip_title.setText("没有数据");
							failLayout.setVisibility(View.VISIBLE);
							tv_test_tip_content.setVisibility(View.GONE);
							scrollView1.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						 // On a malformed record the records read so far stay in mList and are
						 // drawn by this notify; dismissLoadingDialog runs a second time here.
						 e.printStackTrace();
						 dismissLoadingDialog();
						 adapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFail(String retCode, String retMsg) {
				// On failure the list stays as cleared at the start and no tip is shown.
				dismissLoadingDialog();
     		}
		});
	}

	/**
	 * Sends a leave request for a record's ids. Only a response whose status equals success
	 * reloads the month through initData, which redraws the badges from the server's new state.
	 * Any other status leaves the screen unchanged, and a missing status throws JSONException,
	 * which is caught.
	 */
	protected void askForLeave(String ids) {
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("ids", ids);
		HttpUtils.requestPreTxServer(mContext, "delay-class.do",bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (json != null) {
					try {
						if (json.getString("status").equals("success")) {
							showCustomToast("请假成功");
							initData();
						}
					} catch (JSONException e) {
						 e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
				// The server's message is shown in a dialog whose positive button opens the phone
				// dialer with a preset number; ACTION_DIAL only fills in the dialer and does not
				// place the call.
				delDialog = new DelDialog(AttendClassSituationActivity.this);
         	    delDialog.show();
         	    delDialog.setInfo(retMsg);
         	    delDialog.setOnPositiveListener(new OnClickListener() {
		  			@Override
		  			public void onClick(View v) {
		  				delDialog.dismiss();
		  				Intent intent = new Intent(Intent.ACTION_DIAL);  
		  			    Uri data = Uri.parse("tel:400-000-0000");  
		  			    intent.setData(data);  
		  			    startActivity(intent);  
	      		    }
	      	    });
	      	    delDialog.setOnNegativeListener(new OnClickListener() {
			  			@Override
			  			public void onClick(View v) {
			  				delDialog.dismiss();
	      	         }
         	    });
			}
		});
	}

	/**
	 * Binds mList to rows. Each row shows its own record's status badge plus a badge for every
	 * other record with the same day, so each row of a day repeats that day's badges.
	 */
	class ClassesSituationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, so ids do not stay stable across reloads.
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled through the holder. Every slot's visibility and listener is
			// rewritten by setButton on each bind, so stale badges do not carry over between rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school_situation, null);
				holder = new ViewHolder();
				holder.monthLayout = (LinearLayout) convertView.findViewById(R.id.monthLayout);
				holder.dayLayout = (LinearLayout) convertView.findViewById(R.id.dayLayout);
				holder.month = (TextView) convertView.findViewById(R.id.month);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView.findViewById(R.id.text6);
				holder.text7 = (TextView) convertView.findViewById(R.id.text7);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// day is always present because initData reads it with getString, so the equals calls
			// below never meet a null day.
			final Map<String, String> map = mList.get(position);
			holder.date.setText(map.get("day"));
			if (position == 0) {
				holder.monthLayout.setVisibility(View.VISIBLE);
				// The header appears only above the first row. For month number 03 the substring
				// is "-03", parseInt gives -3 and abs gives 3. A month string with a second '-'
				// would make parseInt throw here.
				holder.month.setText(Math.abs(Integer.parseInt(month.substring(month.indexOf("-"),month.length())))+"月");
			} else {
				holder.monthLayout.setVisibility(View.GONE);
			}
			int size = mList.size();
			// setButton must run before the same-day loop: it sets every slot to visible or gone,
			// and setOtherButton puts each extra badge in the first slot from text2 to text7 that
			// is still gone.
			setButton(holder, map);
			
			// Example: this row has status 4 and two other records share its day with statuses 1
			// and 2. setButton shows text3 and hides the rest; status 1 takes text2, then status 2
			// skips text2 and text3 and takes text4. Each bind scans the whole list, so its cost
			// grows with the list size.
			for (int i = 0; i < size; i++) {
				if (position != i && map.get("day").equals(mList.get(i).get("day"))) {
					setOtherButton(holder,mList.get(i));
				}
			}
			
			// A row hides its day layout when the next row has the same "day", so a run of
			// same-day rows shows the day only once, on its last row. The last row always shows it.
			if (position+1 < size) {
				String pDay = mList.get(position).get("day");
				String p1Day = mList.get(position+1).get("day");
				if (pDay.equals(p1Day)) {
					holder.dayLayout.setVisibility(View.GONE);
				} else {
					holder.dayLayout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.dayLayout.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		/**
		 * Sets the primary badge for this row's own status and hides the other slots. The slots'
		 * listeners are dropped first; only the "4" and "6" branches attach one. Other branches
		 * leave text1's colour and background set only where they set them.
		 */
		private void setButton(ViewHolder holder, final Map<String, String> map) {
			// text1 never receives a listener anywhere in the adapter, so only text2 to text7 need
			// clearing.
			holder.text2.setOnClickListener(null);
			holder.text3.setOnClickListener(null);
			holder.text4.setOnClickListener(null);
			holder.text5.setOnClickListener(null);
			holder.text6.setOnClickListener(null);
			holder.text7.setOnClickListener(null);
			// map.get returns null for a missing status and equals(null) is false, so such a
			// record, like status 5, reaches the final else and gets the missed-class badge.
			if ("1".equals(map.get("status"))) {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
                holder.text7.setVisibility(View.GONE);
				holder.text1.setText("无应答");
				holder.text1.setBackgroundResource(R.drawable.dark_blue_bg);
			} else if ("2".equals(map.get("status"))) {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
				holder.text7.setVisibility(View.GONE);
				holder.text1.setText("占线");
				holder.text1.setBackgroundResource(R.drawable.dark_red_bg);
			} else if ("3".equals(map.get("status"))) {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
				holder.text7.setVisibility(View.GONE);
				holder.text1.setText("挂机");
				holder.text1.setBackgroundResource(R.drawable.dark_light_blue_bg);
			} else if ("4".equals(map.get("status"))) {
				// Status 4 uses text3 rather than text1, and it is the only primary badge that
				// opens AttendClassResultActivity, passing the record's id.
				holder.text3.setVisibility(View.VISIBLE);
				holder.text1.setVisibility(View.GONE);
				holder.text2.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
				holder.text7.setVisibility(View.GONE);
				holder.text3.setText("完成（评语+录音）");
				holder.text3.setBackgroundResource(R.drawable.dark_green_bg);
				holder.text3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("id", map.get("id"));
						startActivity(AttendClassResultActivity.class, bundle);
					}
				});
			} else if ("6".equals(map.get("status"))) {
				// Status 6 uses text2 as a clickable leave badge. The click goes on only for an
				// order whose type equals Constants.NORMALLESSION; any other order type gets a
				// toast instead.
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText("请假");
				holder.text2.setBackgroundResource(R.drawable.dark_blue_bg);
				holder.text2.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                    	   if (!getCurrentOrderType().equals(Constants.NORMALLESSION)) {
                    		   showCustomToast("您好, 请前往‘预约上课’中操作");
                    	   } else {
                    		   // The confirmation text joins month and the record's day;
                    		   // confirming sends this record's ids through askForLeave.
                    		   final String ids = map.get("ids");
		         		       delDialog = new DelDialog(AttendClassSituationActivity.this);
		           	           delDialog.show();
		           	           delDialog.setInfo("您要请假"+month+"-"+map.get("day")+"的上课吗?");
		           	           delDialog.setOnPositiveListener(new OnClickListener() {
		         		  			@Override
		         		  			public void onClick(View v) {
		         		  				delDialog.dismiss();
		      	  	         		    askForLeave(ids);
		           	                }
		           	           });
		           	           delDialog.setOnNegativeListener(new OnClickListener() {
		         		     	 		@Override
		         			  			public void onClick(View v) {
		         		     	 			delDialog.dismiss();
		           	                }
		           	           });
                    	   }
                       }
                });
				holder.text1.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
				holder.text7.setVisibility(View.GONE);
			} else if ("7".equals(map.get("status")) || "14".equals(map.get("status"))) {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
				holder.text7.setVisibility(View.GONE);
				holder.text1.setText("延期");
				holder.text1.setTextColor(getResources().getColor(R.color.white));
				holder.text1.setBackgroundResource(R.drawable.dark_blue_bg);
			} else {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				holder.text4.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				holder.text6.setVisibility(View.GONE);
				holder.text7.setVisibility(View.GONE);
				holder.text1.setText("缺课");
				holder.text1.setTextColor(getResources().getColor(R.color.white));
				holder.text1.setBackgroundResource(R.drawable.dark_red_bg);
			}
			
		}
		
		/**
		 * Adds a badge for another record of the same day into the first gone slot, checked in
		 * order from text2 to text7; text1 is never used here. When no slot is gone, the record
		 * gets no badge. Only status 4 attaches a listener. Statuses other than 1, 2, 3, 4 and 6,
		 * including 7 and 14, fall to the last branch and show the missed-class badge, unlike in
		 * setButton.
		 */
		private void setOtherButton(ViewHolder holder, final Map<String, String> map) {
			if ("1".equals(map.get("status"))) {
				if (holder.text2.getVisibility() == View.GONE) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText("无应答");
					holder.text2.setBackgroundResource(R.drawable.dark_blue_bg);
				} else if (holder.text3.getVisibility() == View.GONE) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3.setText("无应答");
					holder.text3.setBackgroundResource(R.drawable.dark_blue_bg);
				} else if (holder.text4.getVisibility() == View.GONE) {
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("无应答");
					holder.text4.setBackgroundResource(R.drawable.dark_blue_bg);
				} else if (holder.text5.getVisibility() == View.GONE) {
					holder.text5.setVisibility(View.VISIBLE);
					holder.text5.setText("无应答");
					holder.text5.setBackgroundResource(R.drawable.dark_blue_bg);
				} else if (holder.text6.getVisibility() == View.GONE) {
					holder.text6.setVisibility(View.VISIBLE);
					holder.text6.setText("无应答");
					holder.text6.setBackgroundResource(R.drawable.dark_blue_bg);
				} else if (holder.text7.getVisibility() == View.GONE) {
					holder.text7.setVisibility(View.VISIBLE);
					holder.text7.setText("无应答");
					holder.text7.setBackgroundResource(R.drawable.dark_blue_bg);
				}
			} else if ("2".equals(map.get("status"))) {
				if (holder.text2.getVisibility() == View.GONE) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText("占线");
					holder.text2.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text3.getVisibility() == View.GONE) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3.setText("占线");
					holder.text3.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text4.getVisibility() == View.GONE) {
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("占线");
					holder.text4.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text5.getVisibility() == View.GONE) {
					holder.text5.setVisibility(View.VISIBLE);
					holder.text5.setText("占线");
					holder.text5.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text6.getVisibility() == View.GONE) {
					holder.text6.setVisibility(View.VISIBLE);
					holder.text6.setText("占线");
					holder.text6.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text7.getVisibility() == View.GONE) {
					holder.text7.setVisibility(View.VISIBLE);
					holder.text7.setText("占线");
					holder.text7.setBackgroundResource(R.drawable.dark_red_bg);
				}
			} else if ("3".equals(map.get("status"))) {
				if (holder.text2.getVisibility() == View.GONE) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText("挂机");
					holder.text2.setBackgroundResource(R.drawable.dark_light_blue_bg);
				} else if (holder.text3.getVisibility() == View.GONE) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3.setText("挂机");
					holder.text3.setBackgroundResource(R.drawable.dark_light_blue_bg);
				} else if (holder.text4.getVisibility() == View.GONE) {
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("挂机");
					holder.text4.setBackgroundResource(R.drawable.dark_light_blue_bg);
				} else if (holder.text5.getVisibility() == View.GONE) {
					holder.text5.setVisibility(View.VISIBLE);
					holder.text5.setText("挂机");
					holder.text5.setBackgroundResource(R.drawable.dark_light_blue_bg);
				} else if (holder.text6.getVisibility() == View.GONE) {
					holder.text6.setVisibility(View.VISIBLE);
					holder.text6.setText("挂机");
					holder.text6.setBackgroundResource(R.drawable.dark_light_blue_bg);
				} else if (holder.text7.getVisibility() == View.GONE) {
					holder.text7.setVisibility(View.VISIBLE);
					holder.text7.setText("挂机");
					holder.text7.setBackgroundResource(R.drawable.dark_light_blue_bg);
				}
			} else if ("4".equals(map.get("status"))) {
				if (holder.text2.getVisibility() == View.GONE) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText("完成（评语+录音）");
					holder.text2.setBackgroundResource(R.drawable.dark_green_bg);
					holder.text2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							startActivity(AttendClassResultActivity.class, bundle);
						}
					});
				} else if (holder.text3.getVisibility() == View.GONE) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3.setText("完成（评语+录音）");
					holder.text3.setBackgroundResource(R.drawable.dark_green_bg);
					holder.text3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							startActivity(AttendClassResultActivity.class, bundle);
						}
					});
				} else if (holder.text4.getVisibility() == View.GONE) {
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("完成（评语+录音）");
					holder.text4.setBackgroundResource(R.drawable.dark_green_bg);
					holder.text4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							startActivity(AttendClassResultActivity.class, bundle);
						}
					});
				} else if (holder.text5.getVisibility() == View.GONE) {
					holder.text5.setVisibility(View.VISIBLE);
					holder.text5.setText("完成（评语+录音）");
					holder.text5.setBackgroundResource(R.drawable.dark_green_bg);
					holder.text5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							startActivity(AttendClassResultActivity.class, bundle);
						}
					});
				} else if (holder.text6.getVisibility() == View.GONE) {
					holder.text6.setVisibility(View.VISIBLE);
					holder.text6.setText("完成（评语+录音）");
					holder.text6.setBackgroundResource(R.drawable.dark_green_bg);
					holder.text6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							startActivity(AttendClassResultActivity.class, bundle);
						}
					});
				} else if (holder.text7.getVisibility() == View.GONE) {
					holder.text7.setVisibility(View.VISIBLE);
					holder.text7.setText("完成（评语+录音）");
					holder.text7.setBackgroundResource(R.drawable.dark_green_bg);
					holder.text7.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							startActivity(AttendClassResultActivity.class, bundle);
						}
					});
				}
			} else if ("6".equals(map.get("status"))) {
				// Status 6 sets only the text and no listener, so the slot keeps the null listener
				// that setButton gave it for this bind.
				if (holder.text2.getVisibility() == View.GONE) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText("等待");
				} else if (holder.text3.getVisibility() == View.GONE) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3.setText("等待");
				} else if (holder.text4.getVisibility() == View.GONE) {
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("等待");
				} else if (holder.text5.getVisibility() == View.GONE) {
					holder.text5.setVisibility(View.VISIBLE);
					holder.text5.setText("等待");
				} else if (holder.text6.getVisibility() == View.GONE) {
					holder.text6.setVisibility(View.VISIBLE);
					holder.text6.setText("等待");
				} else if (holder.text7.getVisibility() == View.GONE) {
					holder.text7.setVisibility(View.VISIBLE);
					holder.text7.setText("等待");
				}
			} else {
				if (holder.text2.getVisibility() == View.GONE) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText("缺课");
					holder.text2.setTextColor(getResources().getColor(R.color.white));
					holder.text2.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text3.getVisibility() == View.GONE) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3.setText("缺课");
					holder.text3.setTextColor(getResources().getColor(R.color.white));
					holder.text3.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text4.getVisibility() == View.GONE) {
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("缺课");
					holder.text4.setTextColor(getResources().getColor(R.color.white));
					holder.text4.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text5.getVisibility() == View.GONE) {
					holder.text5.setVisibility(View.VISIBLE);
					holder.text5.setText("缺课");
					holder.text5.setTextColor(getResources().getColor(R.color.white));
					holder.text5.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text6.getVisibility() == View.GONE) {
					holder.text6.setVisibility(View.VISIBLE);
					holder.text6.setText("缺课");
					holder.text6.setTextColor(getResources().getColor(R.color.white));
					holder.text6.setBackgroundResource(R.drawable.dark_red_bg);
				} else if (holder.text7.getVisibility() == View.GONE) {
					holder.text7.setVisibility(View.VISIBLE);
					holder.text7.setText("缺课");
					holder.text7.setTextColor(getResources().getColor(R.color.white));
					holder.text7.setBackgroundResource(R.drawable.dark_red_bg);
				}
			}
		}
	}
	
	/**
	 * Pages month back or forward and reloads. Each case builds a year-dash-number string from the
	 * year part and the adjusted month number, then parses and formats it with yyyy-MM to get a
	 * normal month string.
	 */
	@Override
	public void onClick(View arg0) {
		 switch (arg0.getId()) {
		 case R.id.previousMonth: {
			 try {
				 // lenient parsing rolls month 0 / 13 over into the adjacent year
				 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				 // Example: for month 01, "-01" gives 1, m is 0 and mStr ends in -0, which parses
				 // back to month 12 of the previous year. A NumberFormatException or
				 // ParseException leaves both month and the list unchanged.
				 int m = Math.abs(Integer.parseInt(month.substring(month.indexOf("-"),month.length())))-1;
				 String mStr = month.substring(0, month.indexOf("-"))+"-"+m;
				 Date date = format.parse(mStr);
				 month = format.format(date);
				 mList.clear();
				 adapter.notifyDataSetChanged();
				 initData();
			 } catch (NumberFormatException e) {
				 e.printStackTrace();
			 } catch (ParseException e) {
				 e.printStackTrace();
			 }
		     break;
		 }
		 case R.id.nextMonth: {
			 try {
				 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				 // Example: for month 12, m is 13, and parsing turns that into month 01 of the
				 // following year.
				 int m = Math.abs(Integer.parseInt(month.substring(month.indexOf("-"),month.length())))+1;
				 String mStr = month.substring(0, month.indexOf("-"))+"-"+m;
				 Date date = format.parse(mStr);
				 month = format.format(date);
				 mList.clear();
				 adapter.notifyDataSetChanged();
				 initData();
			 } catch (NumberFormatException e) {
				 e.printStackTrace();
			 } catch (ParseException e) {
				 e.printStackTrace();
			 }
			 break;
		 }
		 default:
		 	break;
		 }
	}
	

	/**
	 * Caches a row's views in the row's tag. text1 to text7 are badge slots: the row's own status
	 * uses text1, text2 or text3, and any slot from text2 on can hold a same-day record's badge.
	 */
	class ViewHolder{
		LinearLayout monthLayout,dayLayout;
		TextView month,date;
		TextView text1,text2,text3,text4,text5,text6,text7;
	}
}
