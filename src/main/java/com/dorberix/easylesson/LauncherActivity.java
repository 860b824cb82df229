/*
 * Runs the splash screen and routes the user onward. onCreate applies an asset font to the title
 * and version labels, then init plays a fade-in on the root layout. When the fade-in ends, its
 * listener starts a fade-in-scale, and when that ends the stored preference flags choose the next
 * screen. A first launch goes to the welcome screen and later ones go to login. If the remember
 * flag is set and a session exists, hideLogin signs in silently with the stored credentials and
 * opens the home screen instead.
 */
package com.dorberix.easylesson;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.WelcomeActivity;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.HttpUtils.RequestCallback;
import com.dorberix.easylesson.utils.MD5;
import com.dorberix.easylesson.utils.Session;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 程序启动欢迎页面
 * 
 */
public class LauncherActivity extends BaseActivity {
	private LinearLayout launcherView;
	private Animation mFadeIn;
	private Animation mFadeInScale;
	private BaseApplication application;
	/**
	 * Read when the activity is constructed, before onCreate runs.
	 */
	public SharedPreferences sharedPreferences = SharedPreferencesHelper.get();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		
		launcherView = (LinearLayout) findViewById(R.id.launcherView);
		String fontPath1 = "fonts/jianxiqian.ttf";
		String fontPath2 = "fonts/jianxiqian.ttf";
		TextView title1 = (TextView) findViewById(R.id.textView1);  
	    Typeface tf=Typeface.createFromAsset(getAssets(), fontPath2); 
	    title1.setTypeface(tf);
	    TextView title2 = (TextView) findViewById(R.id.textView2);
	    Typeface tf2=Typeface.createFromAsset(getAssets(), fontPath1); 
	    title2.setTypeface(tf2);
	    TextView version = (TextView) findViewById(R.id.version);
	    version.setTypeface(tf2);
		// The version label is "V" plus versionName, so a versionName of "1.2" shows as "V1.2".
		PackageInfo packageInfo = Tools.getPackageInfo(this);
		version.setText("V"+packageInfo.versionName);
		// The animation only advances on later frames of the UI thread, so the listeners attached
		// next are in place before it can end.
		init();
		setListener();
	}
	
	private void setListener() {
		mFadeIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the second animation so the scale effect follows the 500 ms fade, giving
				// about 1.3 s of splash in total.
				launcherView.startAnimation(mFadeInScale);
			}
		});

		mFadeInScale.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				// A missing "isFirst" counts as a first launch, and a missing "isRember" counts as
				// not remembered.
				boolean isRember = sharedPreferences.getBoolean("isRember", false);
				boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
				if(!isFirst) {
					// The silent login needs both the remember flag and Session.isLogined() to be
					// true; otherwise the user gets the login screen.
					if(isRember && Session.isLogined()) {
						// This branch does not finish the activity here; hideLogin finishes it
						// only from its callbacks.
						hideLogin();
					} else {
						intent.setClass(LauncherActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}else {
					intent.setClass(LauncherActivity.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
	}

	protected void hideLogin() {
		
		final String accountStr = sharedPreferences.getString("account", "");
		final String passwordStr = sharedPreferences.getString("password", "");
		Map<String, Object> params = new HashMap<String, Object>();
		// The millisecond timestamp is sent as "t" and also mixed into the token, so the token
		// differs on every request.
		String t = System.currentTimeMillis()+"";
		// The token is the MD5 of the account, the MD5 of the password, a fixed string and t,
		// concatenated in that order.
		params.put("utoken", MD5.encrypByMd5(accountStr+MD5.encrypByMd5(passwordStr)+"1234567812345678"+t));//utoken   加密密钥  身份验证
		params.put("loginid", accountStr);//登录账号
		params.put("t", t);//时间戳
		HttpUtils.requestPreTxServer(mContext,"login.do", params, true,  
				new RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				// A null response is treated the same as a rejected login.
				if (json == null) {
					showCustomToast("账号或密码错误");
				}else {
					try {
						// On success the session token, display name and account ID are published
						// in static Constants fields for later screens, and the credentials are
						// written back before home opens.
						if (json.getString("status").equals("success")) {
							Constants.stoken = json.getString("stoken");
							Constants.name =  json.getJSONObject("data").getString("name");
							Editor editor = sharedPreferences.edit();
							editor.putString("account", accountStr);
							editor.putString("password", passwordStr);
							editor.commit();
							Constants.ID = accountStr;
							startActivity(HomeActivity.class);
							finish();
						}else{
							showCustomToast("账号或密码错误");
						}
					} catch (JSONException e) {
						// A response missing "status", "stoken" or data.name ends here and leaves
						// this activity open without a toast or navigation.
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
				showCustomToast(retMsg);
				// On a network or server failure the user falls back to the manual login screen.
				startActivity(LoginActivity.class);
				finish();
			}
		});
		
	}
	
	private void init() {
		initAnim();
		launcherView.startAnimation(mFadeIn);
	}
	
	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
		// setDuration overrides the duration in the anim resource, and fill-after keeps the
		// faded-in state instead of snapping back.
		mFadeIn.setDuration(500);
		mFadeIn.setFillAfter(true);
		mFadeInScale = AnimationUtils.loadAnimation(this,R.anim.welcome_fade_in_scale);
		mFadeInScale.setDuration(800);
		mFadeInScale.setFillAfter(true);
	}

	@Override
	protected void initData() {
	}
}
