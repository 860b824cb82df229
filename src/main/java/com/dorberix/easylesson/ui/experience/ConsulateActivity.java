/*
 * Loads one contact record from the server and shows its name, email, phone and photo. initData
 * shows a loading dialog and sends the stoken and a millisecond timestamp to cc-info.do through
 * HttpUtils. On success, Gson turns the response into a list of Consulate objects and fillUI shows
 * the first one; on failure the dialog is only dismissed. The scroll button behaves as in the
 * advice screen and scrolls to y = 1 after 300 ms.
 */
package com.dorberix.easylesson.ui.experience;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Consulate;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.ImageUtil;
import com.dorberix.easylesson.utils.Tools;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找领事
 */
public class ConsulateActivity extends BaseActivity
{
	private TextView tv_consulate_phone;
	private TextView tv_consulate_email;
	private TextView tv_consulate_name;
	private ImageView iv_consulate_photo;
	private ImageView iv_scroll_up;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The views must be found before setListener and initData run, because the network
		// callback writes into these fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_consulate);
		findViewIds();
		setListener();
		initData();
	}

	private void setListener()
	{
		iv_scroll_up.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sv.postDelayed(new Runnable()
				{
					public void run()
					{
						sv.scrollTo(0, 1);
					}
				}, 300);
			}
		});

	}

	private void findViewIds()
	{
		sv = (ScrollView) findViewById(R.id.sv);
		iv_scroll_up = (ImageView) findViewById(R.id.iv_scroll_up);
		sv = (ScrollView) findViewById(R.id.sv);
		iv_consulate_photo = (ImageView) findViewById(R.id.iv_consulate_photo);
		tv_consulate_phone = (TextView) findViewById(R.id.tv_consulate_phone);
		tv_consulate_name = (TextView) findViewById(R.id.tv_consulate_name);
		tv_consulate_email = (TextView) findViewById(R.id.tv_consulate_email);
	}

	@Override
	protected void initData()
	{
		showLoadingDialog("加载数据");
		// 拼接参数
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		// Request time in milliseconds since the epoch, sent as a decimal string next to the
		// stoken.
		String t = System.currentTimeMillis() + "";// 时间戳
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", t);
		HttpUtils.requestPreTxServer(mContext, "cc-info.do", bizTextParams,
				new HttpUtils.RequestCallback()
				{

					@Override
					public void onSuccess(JSONObject json)
					{
						// The dialog is dismissed first, so it closes even if parsing below
						// throws; a null json leaves the views unfilled.
						dismissLoadingDialog();
						if (json != null)
						{
							try
							{
								// 使用gson解析json中的data+result
								Type typeOfDest = new TypeToken<List<Consulate>>(){}.getType();
								// TypeToken captures List<Consulate> so Gson can build the generic
								// list; fillUI then needs result.getData() to hold at least one
								// element.
								Result<Consulate> result = HttpUtils.getBeanList(json, typeOfDest, true);
								fillUI(result.getData());

								json.getJSONArray("data");
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFail(String retCode, String retMsg)
					{
						// A failure closes the dialog but shows no message and leaves the views as
						// the layout defines them.
						dismissLoadingDialog();

					}

				});
	}

	/**
	 * 填充数据
	 * 
	 * @param data
	 */
	protected void fillUI(List<Consulate> data)
	{
		// Only the first record is read; an empty list throws IndexOutOfBoundsException before any
		// view is changed.
		String email = data.get(0).getEmail();
		String phone = data.get(0).getPhone();
		String name = data.get(0).getName();
		if (!Tools.isEmpty(name))
		{
			tv_consulate_name.setText(name);
		} else
		{
			// INVISIBLE hides the name but keeps its space in the layout, unlike GONE.
			tv_consulate_name.setVisibility(View.INVISIBLE);
		}

		tv_consulate_email.setText(email);
		tv_consulate_phone.setText(phone);

		try
		{
			// Any exception while reading or loading the picture is caught, and the view is then
			// given the literal string "null" as its image source.
			String pic1 = data.get(0).getPic();
			ImageUtil.displayImage(this, iv_consulate_photo, pic1);
		} catch (Exception e)
		{
			String pic1 = "null";
			ImageUtil.displayImage(this, iv_consulate_photo, pic1);
		}

	}

}
