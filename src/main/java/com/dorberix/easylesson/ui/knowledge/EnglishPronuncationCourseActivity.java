/*
 * Lists a fixed set of pronunciation lectures and opens a detail screen for the tapped one.
 * initData finds the list view, attaches VideoAdapter, sets the click handler and then fills
 * videoData through constructVideoData, so adapter and handler read the same list. Each
 * PronunciationItem gets a title, a local asset page path and a remote .wmv link, and a tap passes
 * the whole item as a Serializable under "videoInfo" to PronunciationEnglishDetailActivity. For
 * some positions the adapter does not show the stored title but builds one as HTML whose images
 * are drawable resources resolved by imageGetter.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.PronunciationItem;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EnglishPronuncationCourseActivity extends BaseActivity{
    private HeaderView header;
    private List<PronunciationItem> videoData;
    private ListView listView;
    private VideoAdapter adapter;
    /**
     * Resolves each img src in the titles by parsing it as an integer resource id, so a
     * non-numeric src makes parseInt throw NumberFormatException. Bounds are set to the drawable's
     * intrinsic size because an image span draws within the drawable's bounds, and a drawable with
     * unset bounds has zero size.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int rId = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(rId);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_teaching_video);
        header = (HeaderView) findViewById(R.id.header);
        header.setTitle("英语发音讲座");
        // initData has to run before the listener below, since it is what assigns listView.
        initData();

        // This replaces the listener already set in initData; both start the same detail screen
        // with the same bundle key and item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PronunciationItem pli = (PronunciationItem) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoInfo", pli);
                startActivity(PronunciationEnglishDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Reads an asset as text by joining its lines with no separator, so line breaks are lost; an
     * empty file gives an empty string, and any failure to open or read gives null.
     */
    public String getFromAssets(String fileName){
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";

            while((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }



    /**
     * Order matters: the adapter replaces the titles at positions 10, 11 and 14 to 17, whose
     * stored titles here are placeholders equal to their position, so inserting or moving an entry
     * shifts which lecture gets which symbol title.
     */
    private void constructVideoData() {
        videoData.add(new PronunciationItem("发音连读1", "file:///android_asset/1.html", "http://www.e-say.com.cn/upload/18946419/soundlink.wmv"));
        videoData.add(new PronunciationItem("发音连读2", "file:///android_asset/2.html", "http://www.e-say.com.cn/upload/18946420/soundlink2.wmv"));
        videoData.add(new PronunciationItem("/r/和/l/音的辨别 ", "file:///android_asset/3.html", "http://www.e-say.com.cn/upload/18946421/rl.wmv"));
        videoData.add(new PronunciationItem("/w/和/v/音的辨别", "file:///android_asset/4.html", "http://www.e-say.com.cn/upload/18946422/wv.wmv"));
        videoData.add(new PronunciationItem("/m/和/n/音的辨别 ", "file:///android_asset/5.html", "http://www.e-say.com.cn/upload/18946430/mn.wmv"));
        videoData.add(new PronunciationItem("/θ/和/s/音的辨别 ", "file:///android_asset/6.html", "http://www.e-say.com.cn/upload/18946431/s.wmv"));
        videoData.add(new PronunciationItem("单词音节重读 ", "file:///android_asset/7.html", "http://www.e-say.com.cn/upload/18946432/stress.wmv"));
        videoData.add(new PronunciationItem("字母t的发音", "file:///android_asset/8.html", "http://www.e-say.com.cn/upload/19109859/t.wmv"));
        videoData.add(new PronunciationItem("英语元音字母在单词中的基本语音 ", "file:///android_asset/9.html", "http://www.e-say.com.cn/upload/19170074/basic1.wmv"));
        videoData.add(new PronunciationItem("/i: / 和 /i/ 的发音", "file:///android_asset/10.html", "http://www.e-say.com.cn/upload/19684573/01.wmv"));
        videoData.add(new PronunciationItem("10", "file:///android_asset/11.html", "http://www.e-say.com.cn/upload/19684580/02.wmv"));
        videoData.add(new PronunciationItem("11", "file:///android_asset/12.html", "http://www.e-say.com.cn/upload/19945616/05.wmv"));
        videoData.add(new PronunciationItem("/u/ 和 /u:/ 的发音", "file:///android_asset/13.html", "http://www.e-say.com.cn/upload/19945626/006.wmv"));
        videoData.add(new PronunciationItem("/ai/ 和 /ei/ 的发音", "file:///android_asset/14.html", "http://www.e-say.com.cn/upload/19945636/07.wmv"));
        videoData.add(new PronunciationItem("14", "file:///android_asset/15.html", "http://www.e-say.com.cn/upload/19945672/08.wmv"));
        videoData.add(new PronunciationItem("15", "file:///android_asset/16.html", "http://www.e-say.com.cn/upload/19946754/09.wmv"));
        videoData.add(new PronunciationItem("16", "file:///android_asset/17.html", "http://www.e-say.com.cn/upload/19946792/003.wmv"));
        videoData.add(new PronunciationItem("17", "file:///android_asset/18.html", "http://www.e-say.com.cn/upload/19946795/004.wmv"));
    }

    @Override
    protected void initData() {
        videoData = new ArrayList<PronunciationItem>();
        listView = (ListView) findViewById(R.id.poplist);

        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PronunciationItem videoInfo = (PronunciationItem) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoInfo", videoInfo);
                startActivity(PronunciationEnglishDetailActivity.class, bundle);
            }
        });
        // The list is filled after the adapter is attached and no change notification is sent;
        // this works because the ListView first asks for getCount at layout, which happens after
        // onCreate returns, so later additions would need notifyDataSetChanged.
        constructVideoData();
    }

    /**
     * Serves videoData by position, so item ids equal positions and getItem returns the
     * PronunciationItem that the click handlers cast.
     */
    class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoData.size();
        }

        @Override
        public Object getItem(int position) {
            return videoData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder	holder;
            // Inflates only when no recycled row is offered; the ViewHolder kept in the view tag
            // spares later findViewById calls.
            if (convertView == null) {
                convertView  = LayoutInflater.from(mContext).inflate(R.layout.item_english_pro_lecture, null);
                holder  = new ViewHolder();
                holder.lessontitle 	= (TextView) convertView.findViewById(R.id.lessontitle);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // titles with phonetic symbols are drawn from drawable resources
            if (position ==10) {
                // Html.fromHtml calls imageGetter once per img tag and draws the returned drawable
                // inline between the surrounding slashes and text.
                holder.lessontitle.setText(Html.fromHtml("/e/  和 /<img src=\"2130837516\" />/的发音", imageGetter, null));
            } else if (position ==11) {
                holder.lessontitle.setText(Html.fromHtml("/<img src=\"2130837724\" />/ 和 /<img src=\"2130837724\" />:/的发音", imageGetter, null));
            } else if (position ==14) {
                holder.lessontitle.setText(Html.fromHtml("/au/ 和 /<img src=\"2130837724\" />u/的发音", imageGetter, null));
            } else if (position ==15) {
                holder.lessontitle.setText(Html.fromHtml("/i<img src=\"2130837724\" />/ 和 /<img src=\"2130837563\" /><img src=\"2130837724\" />/的发音", imageGetter, null));
            } else if (position ==16) {
                holder.lessontitle.setText(Html.fromHtml("/<img src=\"2130837504\" />/ 和 /<img src=\"2130837505\" />:/的发音", imageGetter, null));
            } else if (position ==17) {
                holder.lessontitle.setText(Html.fromHtml("/<img src=\"2130837680\" /> 和 /<img src=\"2130837680\" />:/的发音", imageGetter, null));
            }else {
                // For position 0, for example, this shows the first title from constructVideoData
                // unchanged.
                holder.lessontitle.setText(videoData.get(position).getTitle());
            }
            return convertView;
        }
    }

    /**
     * Holds a row's title view so a recycled row can be refilled without looking it up again.
     */
    static class ViewHolder {
        TextView lessontitle;
    }
}
