/*
 * Collects a six-category lesson rating and posts it to the server. A row click records its
 * category in optionIndex and opens AppraisalActivity. On return, onResume copies the static
 * option and optionText into that category's score and row, and for scores below 4 first opens a
 * wheel popup asking for a reason, which confirm stores through setOptionAndText and cancel
 * clears. Commit submits only once all six scores are set, reset clears them all, and the static
 * option is cleared on row click, on create and on pause while no popup is open.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.WheelView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**课后点评，打分*/
public class AfterSchooAppraisalActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout educationQuality;
	private LinearLayout timeAllocation;
	private LinearLayout speechRate;
	private LinearLayout teachingQuality;
	private LinearLayout outGoingTime;
	private LinearLayout callQuality;
	private TextView commit;
	private TextView reset;
	private TextView score1;
	private TextView score2;
	private TextView score3;
	private TextView score4;
	private TextView score5;
	private TextView score6;
	private PopupWindow pw;

	/**
	 * Public and static, so it outlives this activity instance; -1 means no score is waiting, and
	 * any other value is applied on the next onResume to the category in optionIndex.
	 */
	public static int option = -1;
	public static String optionText = "";
	/**
	 * Reason lists for categories 1 to 6 in row order; textIndex indexes the active list, e.g.
	 * textIndex 1 in category 1 gives 不耐烦.
	 */
	final String[] option1Items = { "互动不足", "不耐烦", "备课不足","不会说的时候不会引导我说", "没有新知识", "没有及时纠正"};
	final String[] option2Items = { "让我读课文时间太多", "让我做练习时间太多", "FreeTalk时间太多，课本教学时间太少",
	 		"进度太快跟不上","进度太慢需要加快" };
	final String[] option3Items = { "太快", "太慢"};
	final String[] option4Items = { "太难", "太容易","内容不符合需求"};
	final String[] option5Items = { "提前", "推迟"};
	final String[] option6Items = { "断断续续", "老师声音小", "有杂/回音","老师周围有其他声音"};
	/**
	 * -1 marks a category not yet scored; the submit check refuses to send while any of these is
	 * still -1.
	 */
	private int option1 = -1;
	private int option2 = -1;
	private int option3 = -1;
	private int option4 = -1;
	private int option5 = -1;
	private int option6 = -1;

	/**
	 * Chosen reason per category; an empty string means none, and that key is then left out of the
	 * request.
	 */
	private String text1 = "";
	private String text2 = "";
	private String text3 = "";
	private String text4 = "";
	private String text5 = "";
	private String text6 = "";

	/**
	 * Wheel position in the active reason list; set to 0 each time the wheel opens and to -1 on
	 * cancel.
	 */
	private int textIndex = -1;
	/**
	 * Category 1 to 6 of the row clicked last; it decides which score, reason list and text the
	 * resume, wheel and confirm steps touch.
	 */
	private int optionIndex = 1;
	/**
	 * Assigned in showWheelView before the popup is built, because the onInitView callback reads
	 * this field rather than a local.
	 */
	String[] currentItems = null;
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterschool_appraisal);
		classId = getIntent().getStringExtra("id");
		option = -1; // a level picked on an earlier rating screen is not this one's
		initView();
	}

	protected void initView() {
		score1 = (TextView) findViewById(R.id.Score1);
		score2 = (TextView) findViewById(R.id.Score2);
		score3 = (TextView) findViewById(R.id.Score3);
		score4 = (TextView) findViewById(R.id.Score4);
		score5 = (TextView) findViewById(R.id.Score5);
		score6 = (TextView) findViewById(R.id.Score6);
		educationQuality = (LinearLayout) findViewById(R.id.educationQuality);
		timeAllocation = (LinearLayout) findViewById(R.id.timeAllocation);
		speechRate = (LinearLayout) findViewById(R.id.speechRate);
		teachingQuality = (LinearLayout) findViewById(R.id.teachingQuality);
		outGoingTime = (LinearLayout) findViewById(R.id.outGoingTime);
		callQuality = (LinearLayout) findViewById(R.id.callQuality);
		commit = (TextView) findViewById(R.id.commit);
		reset = (TextView) findViewById(R.id.reset);

		educationQuality.setOnClickListener(this);
		timeAllocation.setOnClickListener(this);
		speechRate.setOnClickListener(this);
		teachingQuality.setOnClickListener(this);
		outGoingTime.setOnClickListener(this);
		callQuality.setOnClickListener(this);
		commit.setOnClickListener(this);
		reset.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		// A plain resume does nothing, e.g. the first one after onCreate or a return without a
		// choice, since option is -1 then.
		if (option != -1) {
			// Low scores ask for a reason: option 2 opens the wheel, while option 4 or above is
			// stored with no popup. The score is stored below either way, so cancelling the wheel
			// still keeps it.
			if(option<4){
				showWheelView();
			}
			switch (optionIndex) {
			case 1:
				option1 = option;
				score1.setText(optionText);
				break;
			case 2:
				option2 = option;
				score2.setText(optionText);
				break;
			case 3:
				option3 = option;
				score3.setText(optionText);
				break;
			case 4:
				option4 = option;
				score4.setText(optionText);
				break;
			case 5:
				option5 = option;
				score5.setText(optionText);
				break;
			case 6:
				option6 = option;
				score6.setText(optionText);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The score has been applied; once the reason picker is closed (its confirm still stores
		// option), leaving the screen clears it so the next resume does not apply it again.
		if (pw == null || !pw.isShowing()) {
			option = -1;
		}
	}

	private void showWheelView() {
		// Closes a popup left open by an earlier call so only one wheel shows at a time.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
		// Reset so a reason picked for an earlier category is not carried into this one; the wheel
		// starts on the first reason, so commit without moving it picks that one.
		textIndex = 0;
		switch (optionIndex) {
		case 1:
			currentItems = option1Items;
			break;
		case 2:
			currentItems = option2Items;
			break;
		case 3:
			currentItems = option3Items;
			break;
		case 4:
			currentItems = option4Items;
			break;
		case 5:
			currentItems = option5Items;
			break;
		case 6:
			currentItems = option6Items;
			break;
		}

		// Shown full width and as tall as its content over the decor view; pw is kept so confirm,
		// cancel, onPause and a later call can check or dismiss it.
		pw=showPw(getWindow().getDecorView(), R.layout.item_afterschool_appraisal_popupwindow, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, new PwCallback() {
					
					@Override public void onPwDismiss(){}
					
					@Override
					public void onInitView(View view) {
						WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
						TextView commit = (TextView) view.findViewById(R.id.commit);
						TextView cancel = (TextView) view.findViewById(R.id.cancel);
						// The offset of 2 is the same 2 subtracted in onSelected; starting at
						// selection 0 matches the textIndex of 0 set above.
						wheel.setOffset(2);
						wheel.setItems(Arrays.asList(currentItems));
						wheel.setSelection(0);
						wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
							@Override
							public void onSelected(int selectedIndex, String item) {
								// Example: a reported selectedIndex of 3 gives textIndex 1, the
								// second reason of the current list.
								textIndex = selectedIndex - 2;
							}
						});
						commit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (pw != null && pw.isShowing()) {
									pw.dismiss();
								}
								setOptionAndText();
							}
						});
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (pw != null && pw.isShowing()) {
									pw.dismiss();
								}
								// Cancel drops the wheel choice and the reason of the active category.
								textIndex = -1;
								switch (optionIndex) {
								case 1: text1 = ""; break;
								case 2: text2 = ""; break;
								case 3: text3 = ""; break;
								case 4: text4 = ""; break;
								case 5: text5 = ""; break;
								case 6: text6 = ""; break;
								}
							}
						});
					}
				});
	}

	/**
	 * Writes option and the reason at textIndex into the active category's fields; with textIndex
	 * -1 the earlier reason stays. It relies on onPause keeping option while the popup is showing.
	 */
	private void setOptionAndText() {
		switch (optionIndex) {
		case 1:
			option1 = option;
			if (textIndex != -1) {
				text1 = option1Items[textIndex];
			}
			break;
		case 2:
			option2 = option;
			if (textIndex != -1) {
				text2 = option2Items[textIndex];
			}
			break;
		case 3:
			option3 = option;
			if (textIndex != -1) {
				text3 = option3Items[textIndex];
			}
			break;
		case 4:
			option4 = option;
			if (textIndex != -1) {
				text4 = option4Items[textIndex];
			}
			break;
		case 5:
			option5 = option;
			if (textIndex != -1) {
				text5 = option5Items[textIndex];
			}
			break;
		case 6:
			option6 = option;
			if (textIndex != -1) {
				text6 = option6Items[textIndex];
			}
			break;
		}
	}


	// 评价
	private void classEvaluation() {
		// Sends the token, the current time in milliseconds as t, classId, all six scores as
		// strings, and only the non-empty reasons; e.g. with only text2 set, text2 is the single
		// reason key.
		showLoadingDialog("提交评价");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", System.currentTimeMillis() + "");
		bizTextParams.put("classId", classId);
		bizTextParams.put("option1", option1 + "");
		bizTextParams.put("option2", option2 + "");
		bizTextParams.put("option3", option3 + "");
		bizTextParams.put("option4", option4 + "");
		bizTextParams.put("option5", option5 + "");
		bizTextParams.put("option6", option6 + "");

		if (!TextUtils.isEmpty(text1)) {
			bizTextParams.put("text1", text1);
		}
		if (!TextUtils.isEmpty(text2)) {
			bizTextParams.put("text2", text2);
		}
		if (!TextUtils.isEmpty(text3)) {
			bizTextParams.put("text3", text3);
		}
		if (!TextUtils.isEmpty(text4)) {
			bizTextParams.put("text4", text4);
		}
		if (!TextUtils.isEmpty(text5)) {
			bizTextParams.put("text5", text5);
		}
		if (!TextUtils.isEmpty(text6)) {
			bizTextParams.put("text6", text6);
		}

		// Both outcomes close the loading dialog; on failure the server's message is shown and
		// every score stays, so commit can be pressed again.
		HttpUtils.requestPreTxServer(mContext, "class-evaluation.do", bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						Constants.refresh = true;
						showCustomToast("评价成功");
						finish();
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						dismissLoadingDialog();
						showCustomToast(retMsg);
					}
				});

	}

	/**
	 * Each score row records its category number 1 to 6 before opening the score screen; that
	 * number decides where the returned score is stored. The shared option is cleared first, so
	 * coming back without a choice applies nothing.
	 */
	@Override
	public void onClick(View v) {
		option = -1;
		switch (v.getId()) {
		case R.id.educationQuality:
			optionIndex = 1;
			startActivity(AppraisalActivity.class);
			break;

		case R.id.timeAllocation:
			optionIndex = 2;
			startActivity(AppraisalActivity.class);
			break;

		case R.id.speechRate:
			optionIndex = 3;
			startActivity(AppraisalActivity.class);
			break;

		case R.id.teachingQuality:
			optionIndex = 4;
			startActivity(AppraisalActivity.class);
			break;

		case R.id.outGoingTime:
			optionIndex = 5;
			startActivity(AppraisalActivity.class);
			break;

		case R.id.callQuality:
			optionIndex = 6;
			startActivity(AppraisalActivity.class);
			break;
		case R.id.commit:
			// Checks run in row order and stop at the first unscored category, so a single toast
			// names it; classEvaluation runs only when all six hold a score.
			if(option1==-1){
				showShortToast("请对教学质量评价");
				break;
			}
			if(option2==-1){
				showShortToast("请对时间分配评价");
				break;
			}
			if(option3==-1){
				showShortToast("请对讲话速度评价");
				break;
			}
			if(option4==-1){
				showShortToast("请对教材品质评价");
				break;
			}
			if(option5==-1){
				showShortToast("请对准时去电评价");
				break;
			}
			if(option6==-1){
				showShortToast("请对通话质量评价");
				break;
			}
			classEvaluation();
			break;
		case R.id.reset:
			// Only the visible scores and the fields are cleared; pw and the static option are
			// left as they are.
			score1.setText("");
			score2.setText("");
			score3.setText("");
			score4.setText("");
			score5.setText("");
			score6.setText("");
			// Sets everything back to the unset state that the submit check looks for.
			option1=option2=option3=option4=option5=option6=-1;
			text1=text2=text3=text4=text5=text6="";
			break;

		default:
			break;
		}
	}

}
