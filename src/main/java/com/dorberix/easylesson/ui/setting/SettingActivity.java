/*
 * Settings screen with five notification switches and a choice of the current course order.
 * onCreate finds the views, attaches listeners that copy each switch into a boolean field, and
 * then applies the saved preference values. The check button runs save, which writes all five
 * flags to preferences and then sends two push-setting.do requests in turn. The first carries the
 * class-reminder setting; only after it succeeds with a non-null body is the new-topic setting
 * sent, and that request's success closes the screen. Tapping the order row lists the course of
 * each entry of BaseApplication.orderList in an action sheet, and the chosen entry becomes the
 * current order.
 */
package com.dorberix.easylesson.ui.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.PreferenceUtil;
import com.dorberix.easylesson.utils.Tools;
import com.dorberix.easylesson.widget.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
	private ImageView ok;
	private ToggleButton tb_experience_result;
	private ToggleButton tb_after_paid;
	private ToggleButton tb_kefu;
	private ToggleButton tb_remind;
	private ToggleButton tb_topic_remind;
	/**
	 * Copy of BaseApplication.orderList taken by showActionSheet; it is null until the sheet is
	 * first opened.
	 */
	private List<Order> orderList;
	private LinearLayout llyt_order;
	private TextView tv_order;
	/**
	 * These flags change only through the toggle listeners.
	 */
	private boolean isResult;
	private boolean isPaid;
	private boolean isKefu;
	private boolean isRemind;
	private boolean isTopic = false;
	
	/**
	 * The listeners are attached before the stored values are applied. Calling setChecked then
	 * fires them, which copies the five saved states into their flags.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewsId();
		setListeners();
		tb_experience_result.setChecked(PreferenceUtil.getBoolean("isResult", false));
		tb_after_paid.setChecked(PreferenceUtil.getBoolean("isPaid", false));
		tb_kefu.setChecked(PreferenceUtil.getBoolean("isKefu", false));
		if(PreferenceUtil.getBoolean("isRemind", false)){
			tb_remind.setChecked(true);
		}else{
			tb_remind.setChecked(false);
		}
		
		if(PreferenceUtil.getBoolean("isTopic", false)){
			tb_topic_remind.setChecked(true);
		}else{
			tb_topic_remind.setChecked(false);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	private void setListeners() {
		tb_experience_result.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isResult = true;
				} else {
					isResult = false;
				}

			}
		});

		tb_after_paid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isPaid = true;
				} else {
					isPaid = false;
				}

			}
		});

		tb_kefu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isKefu = true;
				} else {
					isKefu = false;
				}
			}
		});

		tb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isRemind = true;
				} else {
					isRemind = false;
				}
			}
		});

		tb_topic_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isTopic = true;
				} else {
					isTopic = false;
				}
			}
		});
	}

	private void findViewsId() {
		ok = (ImageView) findViewById(R.id.ok);
		tb_experience_result = (ToggleButton) findViewById(R.id.tb_experience_result);
		tb_after_paid = (ToggleButton) findViewById(R.id.tb_after_paid);
		tb_kefu = (ToggleButton) findViewById(R.id.tb_kefu);
		tb_remind = (ToggleButton) findViewById(R.id.tb_remind);
		tb_topic_remind = (ToggleButton) findViewById(R.id.tb_topic_remind);
		llyt_order = (LinearLayout) findViewById(R.id.llyt_order);
		tv_order = (TextView) findViewById(R.id.tv_order);
		// Shows the course of the stored current order, if there is one, when the screen opens;
		// otherwise the label keeps its layout text.
		if(Tools.isNotEmpty(getCurrentOrder())){
			tv_order.setText(getCurrentOrder().getCourse());
		}
		llyt_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActionSheet();

			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();

			}
		});
	}

	@Override
	protected void initData() {

	}

	private void save() {
		// Preferences are written before any request is sent, so the local values stay saved even
		// if the server calls fail or the screen stays open.
		if (isResult) {
			PreferenceUtil.putBoolean("isResult", true);
		} else {
			PreferenceUtil.putBoolean("isResult", false);
		}
		if (isPaid) {
			PreferenceUtil.putBoolean("isPaid", true);
		} else {
			PreferenceUtil.putBoolean("isPaid", false);
		}
		if (isKefu) {
			PreferenceUtil.putBoolean("isKefu", true);
		} else {
			PreferenceUtil.putBoolean("isKefu", false);
		}
		if (isRemind) {
			PreferenceUtil.putBoolean("isRemind", true);
		} else {
			PreferenceUtil.putBoolean("isRemind", false);
		}
		if (isTopic) {
			PreferenceUtil.putBoolean("isTopic", true);
		} else {
			PreferenceUtil.putBoolean("isTopic", false);
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("catalog", "上课提醒");
		// The switch says whether reminders are on; the server's key says whether they are off.
		bizTextParams.put("disabled", !isRemind);
		// First request of the chain; setTopic runs only from its success callback, so the two
		// settings are sent one after the other.
		HttpUtils.requestPreTxServer(mContext, "push-setting.do", bizTextParams, new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				// A success with a null body ends the chain without any message, and the screen
				// stays open.
				if (json != null) {
					setTopic();
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
				showCustomToast(retMsg);

			}

		});
	}

	private void setTopic() {
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("catalog", "新话题提醒");
		// Same inversion as the class reminder: a checked topic switch sends disabled=false.
		bizTextParams.put("disabled", !isTopic);
		HttpUtils.requestPreTxServer(mContext, "push-setting.do", bizTextParams, new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				// The screen closes only here, after both settings have been accepted; a null body
				// or a failure shows a message and leaves the screen open.
				if (json == null) {
					showCustomToast("设置失败");
				} else {
					showCustomToast("设置成功");
					finish();
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				showCustomToast(retMsg);

			}

		});
	}

	public void showActionSheet() {
		// Reads the shared list each time the sheet opens and keeps it in the field, so the index
		// passed to onOtherButtonClick refers to this same list.
		orderList = BaseApplication.orderList;
		if(!Tools.isEmpty(orderList)){
			List<String> list = new ArrayList<String>();
			for (Order order : orderList) {
				list.add(order.getCourse());
			}
			// Button titles follow the list's order, so button i names entry i of orderList.
			ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(list)
				.setCancelableOnTouchOutside(true).setListener(this).show();
		}else{
			showCustomToast("您没有报名课程");
		}
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Updates both the label and the stored current order; the notification switches are not
		// touched.
		tv_order.setText(orderList.get(index).getCourse());
		setCurrentOrder(orderList.get(index));
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}
}
