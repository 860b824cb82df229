/*
 * Shows one PronunciationItem taken from the "videoInfo" intent extra: its content string is
 * loaded as a URL in a WebView, and its title goes into a text view. Some title codes are replaced
 * there by fixed HTML labels with inline drawable images. onCreate binds the views, loads the
 * page, calls initData for the title, wires the header's popup menu, and shows a download tip
 * guarded by the shared "isShow" preference. The item's link feeds both buttons: download hands it
 * to DownloadLib, with Env.ROOT_OTHER as the target directory, and the video button passes it to
 * VideoViewDemo.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.dorberix.easylesson.model.PronunciationItem;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.File;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

//发音详情
public class PronunciationEnglishDetailActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private Button download;
    private Button seeVideo;
    private HeaderView header;
    private RelativeLayout rootLayout;
    private TextView title;
    private PronunciationItem pronunciationItem;
    private PopupWindow popupMenu;

    DownloadLib downloadLib;

    /**
     * Read through SharedPreferencesHelper; PopEnglishDetailActivity reads and writes the same
     * "isShow" key through the same helper.
     */
    private SharedPreferences sharedPreferences = SharedPreferencesHelper.get();
    /**
     * Resolves each img tag in the title HTML by parsing its src text as an integer resource id. A
     * non-numeric src throws NumberFormatException, and an id with no resource makes getDrawable
     * throw. Bounds are set to the drawable's intrinsic size, because a drawable with empty bounds
     * takes no space in the text.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            int rId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(rId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pronunciation_english_detail);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Links tapped in the page stay in this WebView through the webViewClient class below.
        webView.setWebViewClient(new webViewClient());

        header = (HeaderView) findViewById(R.id.header);
        download = (Button) findViewById(R.id.down);
        seeVideo = (Button) findViewById(R.id.seeVideo);
        title = (TextView) findViewById(R.id.tv_title);
        // The item must be present under "videoInfo", since its getters are called below without a
        // null check.
        pronunciationItem = (PronunciationItem) getIntent().getSerializableExtra("videoInfo");
        // The content string is loaded as a URL, not rendered as HTML.
        webView.loadUrl(pronunciationItem.getContent());

        download.setOnClickListener(this);
        seeVideo.setOnClickListener(this);
        // Runs after the title view is bound, because initData writes into it.
        initData();
        header.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int screen_width = getWindowManager().getDefaultDisplay().getWidth();
                //菜单宽度为屏幕宽度的三分之一，高度适应内容
                View menuView = LayoutInflater.from(PronunciationEnglishDetailActivity.this).inflate(R.layout.activity_home_float_menu, null);
                // The popup is a third of the display width; for example, a 720-pixel-wide display
                // gives a 240-pixel menu, and its height wraps the inflated layout.
                popupMenu = new PopupWindow(menuView, screen_width/3, ViewGroup.LayoutParams.WRAP_CONTENT);
                showPopUpMenu(view, menuView, popupMenu, PronunciationEnglishDetailActivity.this);
            }
        });
        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);

        ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
        // Here the tip is checked each time the screen is created, not only on download; once
        // "isShow" is true in this store, neither this check nor the one in onClick shows it
        // again.
        boolean isShow = sharedPreferences.getBoolean("isShow",false);
        if(!isShow){
            ShowTipsView showtips = new ShowTipsBuilder(this)
                    .setTarget(showView)
                    .setTitle("下载提醒")
                    .setDescription("下载完成后可点击进入资源查看")
                    .setDelay(1000)
                    .build();
            showtips.show(this);
            // commit writes the flag synchronously before onCreate returns.
            sharedPreferences.edit().putBoolean("isShow", true).commit();
        }

    }

    // Custom WebViewClient subclass
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps the navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void initData() {
        // The titles "10", "11", "14", "15", "16" and "17" are codes, each mapped to a fixed HTML
        // label whose img sources are turned into drawables by imageGetter; any other title is
        // shown as it is. Every equals call needs a non-null title.
        if (pronunciationItem.getTitle().equals("10")) {
            title.setText(Html.fromHtml("/e/  和 /<img src=\"2130837516\" />/的发音", imageGetter, null));
        } else if (pronunciationItem.getTitle().equals("11")) {
            title.setText(Html.fromHtml("/<img src=\"2130837724\" />/ 和 /<img src=\"2130837724\" />:/的发音", imageGetter, null));
        } else if (pronunciationItem.getTitle().equals("14")) {
            title.setText(Html.fromHtml("/au/ 和 /<img src=\"2130837724\" />u/的发音", imageGetter, null));
        } else if (pronunciationItem.getTitle().equals("15")) {
            title.setText(Html.fromHtml("/i<img src=\"2130837724\" />/ 和 /<img src=\"2130837563\" /><img src=\"2130837724\" />/的发音", imageGetter, null));
        } else if (pronunciationItem.getTitle().equals("16")) {
            title.setText(Html.fromHtml("/<img src=\"2130837504\" />/ 和 /<img src=\"2130837505\" />:/的发音", imageGetter, null));
        } else if (pronunciationItem.getTitle().equals("17")) {
            title.setText(Html.fromHtml("/<img src=\"2130837680\" /> 和 /<img src=\"2130837680\" />:/的发音", imageGetter, null));
        } else {
            // Fallback for every title that is not one of the six codes above.
            title.setText(pronunciationItem.getTitle());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down:
                // Only a null link counts as unavailable; an empty string still reaches
                // DownloadLib.
                if (pronunciationItem.getLink() == null) {
                    showCustomToast("暂无下载");
                }else{
                    showCustomToast("开始下载");
                    ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
                    boolean isShow = sharedPreferences.getBoolean("isShow",false);
                    // This is the same flag that onCreate sets, so this tip shows only if the
                    // onCreate one did not.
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
                    // The button is disabled before the transfer starts and is not enabled again
                    // in this class.
                    download.setEnabled(false);
                    String downloadUrl = pronunciationItem.getLink();

                    downloadLib = new DownloadLib(this,
                            downloadUrl,
                            new File(Env.ROOT_OTHER));


                    Bundle bundle = new Bundle();
                    bundle.putString("param_name1", "param_value1");
                    downloadLib.set_notification(TargetActivity.class, bundle);

                    downloadLib.download(new UpdateListener() {
                        @Override
                        public void on_update(int downloaded_size) {

                            // Logs the downloaded byte count reported on each progress callback.
                            Log.i("UI界面已经下载的大\ufffd?" , Integer.toString(downloaded_size));
                            final int filesize=downloadLib.get_filesize();



                        }
                    });


                }
                break;
            case R.id.seeVideo:
                // The video button reuses the download link and sends it to VideoViewDemo as the
                // "url" extra.
                if (pronunciationItem.getLink() == null) {
                    showCustomToast("暂无播放");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pronunciationItem.getLink());
                    startActivity(VideoViewDemo.class, bundle);
                }
                break;
        }
    }
}
