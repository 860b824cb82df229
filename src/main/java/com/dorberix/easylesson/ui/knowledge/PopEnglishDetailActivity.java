/*
 * Shows one PopEnglishItem taken from the launching intent: its title and creation date go into
 * text views, and its intro followed by its lyric is rendered as HTML in a WebView. onCreate binds
 * the views, reads the item, loads the HTML and then calls initData, which puts the item's audio
 * and video URLs into the two buttons' tags. Tapping download hands the audio URL to DownloadLib,
 * with Env.ROOT_OTHER as the target directory, and shows a download tip while the shared "isShow"
 * preference is still false. Tapping the video button opens VideoViewDemo with the video URL, and
 * the header's more button opens a popup menu.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.download.DownloadLib;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.download.UpdateListener;
import com.dorberix.easylesson.model.PopEnglishItem;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.File;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

public class PopEnglishDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private Button download;
    private Button seeVideo;
    private HeaderView header;
    private RelativeLayout rootLayout;
    private TextView time;
    private TextView title;
    private PopEnglishItem popEnglishItem;
    private PopupWindow popupMenu;
    DownloadLib downloadLib;

    /**
     * Read through SharedPreferencesHelper; PronunciationEnglishDetailActivity reads and writes
     * the same "isShow" key through the same helper.
     */
    private SharedPreferences sharedPreferences = SharedPreferencesHelper.get();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_english_detail);

        webView = (WebView) findViewById(R.id.webView);
        download = (Button) findViewById(R.id.down);
        seeVideo = (Button) findViewById(R.id.seeVideo);
        title = (TextView) findViewById(R.id.tv_title);
        time = (TextView) findViewById(R.id.tv_time);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        header = (HeaderView) findViewById(R.id.header);

        // The item must be in the intent under the "PopEnglishItem" key, since the lines below
        // call its getters without a null check.
        popEnglishItem = (PopEnglishItem) getIntent().getSerializableExtra("PopEnglishItem");

        download.setOnClickListener(this);
        seeVideo.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // With this client, links tapped in the page load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new webViewClient());

        // Intro and lyric are joined with two HTML line breaks; if either getter returns null,
        // Java string concatenation renders it as the text "null".
        webView.loadDataWithBaseURL("", popEnglishItem.getIntro() + "<br/><br/>" + popEnglishItem.getLyric(),
                "text/html", "UTF-8", "");
        // initData writes into the text views and buttons, so it has to run after the findViewById
        // calls and after the item is read.
        initData();
        header.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int screen_width = getWindowManager().getDefaultDisplay().getWidth();
                //菜单宽度为屏幕宽度的三分之一，高度适应内容
                View menuView = LayoutInflater.from(PopEnglishDetailActivity.this).inflate(R.layout.activity_home_float_menu, null);
                // The menu is a third of the display width, so a 1080-pixel-wide display gives a
                // 360-pixel menu, while its height wraps the content; each tap builds a new
                // PopupWindow and replaces the field.
                popupMenu = new PopupWindow(menuView, screen_width/3, ViewGroup.LayoutParams.WRAP_CONTENT);
                showPopUpMenu(view, menuView, popupMenu, PopEnglishDetailActivity.this);

            }
        });
    }

    @Override
    protected void initData() {
        title.setText(popEnglishItem.getTitle());
        time.setText(popEnglishItem.getCreatedate());
        // Only seeVideo's tag is read back in onClick; the download branch reads the audio URL
        // from the item again.
        download.setTag(popEnglishItem.getAudiourl());
        seeVideo.setTag(popEnglishItem.getVideourl());
    }

    // Custom WebViewClient subclass
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down:
                // Only a null URL counts as unavailable; an empty string still goes on to
                // DownloadLib.
                if (popEnglishItem.getAudiourl() == null) {
                    showCustomToast("暂无下载");
                }else{
                    showCustomToast("开始下载");
                    ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
                    // The tip appears only while "isShow" is false, and commit writes true
                    // synchronously, so it does not appear again for this preference store.
                    boolean isShow = sharedPreferences.getBoolean("isShow",false);
                    if(!isShow){
                        ShowTipsView showtips = new ShowTipsBuilder(this)
                                .setTarget(showView)
                                .setTitle("下载提醒")
                                .setDescription("下载完成后可点击进入资源查看")
                                .setDelay(1000)
                                .build();
                        showtips.show(this);
                        sharedPreferences.edit().putBoolean("isShow", true).commit();
                    }
                    String downloadUrl = popEnglishItem.getAudiourl();

// 设置下载按键不可用

                    download.setEnabled(false);

                    downloadLib = new DownloadLib(this,
                            downloadUrl,
                            new File(Env.ROOT_OTHER));


                    Bundle bundle = new Bundle();
                    bundle.putString("param_name1", "param_value1");
                    // TargetActivity and a bundle holding one fixed key and value are given to the
                    // download's notification setting before the download starts.
                    downloadLib.set_notification(TargetActivity.class, bundle);

                    downloadLib.download(new UpdateListener() {
                        @Override
                        public void on_update(int downloaded_size) {
                            final int filesize=downloadLib.get_filesize();

                        }
                    });


                }
                break;

            case R.id.seeVideo:
                if (popEnglishItem.getVideourl() == null) {
                    showCustomToast("暂无播放");
                }else {
                    Bundle bundle = new Bundle();
                    // The tag was set from getVideourl in initData, so it is non-null whenever the
                    // check above passes; its text is passed to VideoViewDemo as the "url" extra.
                    if(seeVideo.getTag() != null){
                        bundle.putString("url", seeVideo.getTag().toString());
                        startActivity(VideoViewDemo.class, bundle);
                    }else{
                        showCustomToast("暂无视频");
                    }
                }
                break;
        }
    }
}
