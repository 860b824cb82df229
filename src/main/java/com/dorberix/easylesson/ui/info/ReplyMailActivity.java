/*
 * Replies to an existing message passed in the intent as a serializable "email" extra. onCreate
 * fills the title field from that message and maps its type label to one of three mail-type
 * constants. sendEmail posts the original title, the trimmed reply, the message id, an optional
 * teacher id and that constant to send-mail.do. On a non-null response it stores the message in
 * BaseApplication.email and finishes.
 */
package com.dorberix.easylesson.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Email;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回复邮箱
 *
 */
public class ReplyMailActivity extends BaseActivity{
	private TextView tv_info_send_sender;
	private EditText et_info_send_title,et_info_send_content;
	/**
	 * Both directions of a pair, for example user-to-teacher and teacher-to-user, map to the same
	 * user-to-X constant.
	 */
	private String type;
	private Email email;
	@Override
	protected void initData() {
		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_reply_mail);
		
		et_info_send_title = (EditText) findViewById(R.id.et_info_send_title);
		et_info_send_content = (EditText) findViewById(R.id.et_info_send_content);
		// The starting intent must carry an Email under "email", because the next lines call
		// methods on it directly.
		email = (Email) getIntent().getSerializableExtra("email");
		et_info_send_title.setText(email.getTitle());
		initData();
		// The label must be non-null; any label not matched below, besides the user-to-sa one,
		// falls to the SA type.
		if(email.getType().equals("用户-客服")){
			this.type=Constants.EMAIL_USER_TO_KEFU;
		}else if(email.getType().equals("客服-用户")){
			this.type=Constants.EMAIL_USER_TO_KEFU;
		}else if(email.getType().equals("用户-讲师")){
			this.type=Constants.EMAIL_USER_TO_TEACHER;
		}else if(email.getType().equals("讲师-用户")){
			this.type=Constants.EMAIL_USER_TO_TEACHER;
		}else if(email.getType().equals("用户-sa")){
			this.type=Constants.EMAIL_USER_TO_SA;
		}else{
			this.type=Constants.EMAIL_USER_TO_SA;
		}
	}

	/**
	 * 发邮件
	 * @param v
	 */
	public void sendEmail(View v){
		String content = et_info_send_content.getText().toString();
		// Emptiness is checked on the text as typed; trimming happens only when it is sent.
		if(Tools.isEmpty(content)){
			showCustomToast("回复内容不能为空");
		}else{
			showLoadingDialog("正在回复");
			Map<String, Object> bizTextParams = new HashMap<String, Object>();
			bizTextParams.put("stoken", Constants.stoken);
			// The title comes from the original message, not from the title field, so edits to the
			// field are not sent.
			bizTextParams.put("title", email.getTitle());
			bizTextParams.put("content", content.trim());
			bizTextParams.put("mailId", email.getId());
			// teacherId is sent only when the original message has one.
			if(email.getTeacherid()!=null){
				bizTextParams.put("teacherId", email.getTeacherid());
			}
			bizTextParams.put("type", this.type);
			HttpUtils.requestPreTxServer(mContext, "send-mail.do", bizTextParams, true, new HttpUtils.RequestCallback() {
				
				@Override
				public void onSuccess(JSONObject json) {
					dismissLoadingDialog();
					if(json!=null){
						showCustomToast("回复成功");
						// The replied message is stored in BaseApplication.email before the screen
						// closes.
						BaseApplication.email=email;
						finish();
					}
				}
				
				@Override
				public void onFail(String retCode, String retMsg) {
					dismissLoadingDialog();
					// Failure shows the server's message and keeps the typed reply.
					showCustomToast(retMsg);
				}
			});
		}
	}
}
