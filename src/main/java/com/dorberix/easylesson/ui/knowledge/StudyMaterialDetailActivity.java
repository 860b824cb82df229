/*
 * Shows one study material passed in the launching intent. Its HTML content is rendered in a
 * WebView, and its title and creation date go into text views. The header title comes from the
 * material category that StudyMaterialActivity keeps in a static field. onCreate must read the
 * "material" extra before loading the content and calling initData, since both use it.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Material;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

public class StudyMaterialDetailActivity extends BaseActivity{
	private WebView webView;
	private TextView title,time;
	private HeaderView header;
	Material material = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_material_detail);
		webView = (WebView) findViewById(R.id.webView);
		title = (TextView) findViewById(R.id.tv_title);
		header=(HeaderView) findViewById(R.id.header);
		time=(TextView) findViewById(R.id.tv_time);
		// Precondition: the launching intent carries a Material under the key "material". The
		// lines below read it without a null check.
		material = (Material) getIntent().getSerializableExtra("material");
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置默认字符编码
	    webView.getSettings().setDefaultTextEncodingName("UTF-8");
	    webView.setWebViewClient(new webViewClient());
	    // An empty base URL and an empty history URL are passed, so the content string is taken
	    // directly as UTF-8 HTML.
	    webView.loadDataWithBaseURL("", material.getContent(), "text/html", "UTF-8", "");
	    initData();
	}
	@Override
	protected void initData() {
		// The header follows the static StudyMaterialActivity.materialtype, which is shared across
		// screens, not a field of the material. A value matching none of these branches leaves the
		// header title unchanged.
		if(StudyMaterialActivity.materialtype==StudyMaterialActivity.ENGLISHNEWS){
			header.setTitle("英语新闻（E-Times）");
		}else if(StudyMaterialActivity.materialtype==StudyMaterialActivity.ENGLISHSPOKEN){
			header.setTitle("英语口语");
		}else if(StudyMaterialActivity.materialtype==StudyMaterialActivity.ENGLISHHUMOR){
			header.setTitle("英语幽默");
		}else if(StudyMaterialActivity.materialtype==StudyMaterialActivity.MOVIEENGLISH){
			header.setTitle("电影英语");
		}else if(StudyMaterialActivity.materialtype==StudyMaterialActivity.EXPRESSIONGALLERY){
			header.setTitle("英语表达百宝箱");
		}else if(StudyMaterialActivity.materialtype==StudyMaterialActivity.ESAYLECTURE){
			header.setTitle("E-say讲座");
		}
		title.setText(material.getTitle());
		time.setText(material.getCreatedate());
	}
	/**
	 * Clicked links load in this same WebView instead of going to another app, and returning true
	 * tells WebView the load was handled here.
	 */
	class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
