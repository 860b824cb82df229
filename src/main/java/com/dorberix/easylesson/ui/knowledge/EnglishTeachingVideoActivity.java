/*
 * Lists sixteen fixed grammar lessons and opens the tapped one's web page. initData finds the list
 * view, attaches VideoAdapter, sets the click handler and then fills videoData through
 * constructVideoData, so the adapter and the handler read the same list. A tap reads the item's
 * link and passes it as the "url" string extra to WebViewActivity.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.TeachingViedo;
import com.dorberix.easylesson.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EnglishTeachingVideoActivity extends BaseActivity{

    /**
     * Filled once in initData and not changed afterwards; an entry's index is both its row
     * position and its item id.
     */
    private List<TeachingViedo> videoData;
    private ListView listView;
    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_teaching_video);
        // initData also assigns listView, so nothing may use the list view before this call.
        initData();
    }

    /**
     * Each entry pairs a display name with a web page link, and the insertion order is the order
     * shown on screen.
     */
    private void constructVideoData() {
        videoData.add(new TeachingViedo("突破语法 Lesson1", "http://v.youku.com/v_show/id_XMjQ0NjI4MjQ0.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson2", "http://v.youku.com/v_show/id_XMjQ0NjI4OTU2.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson3", "http://v.youku.com/v_show/id_XMjQ0NjI5Mzcy.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson4", "http://v.youku.com/v_show/id_XMjQ0NjI5NzI4.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson5", "http://v.youku.com/v_show/id_XMjQ0NjMwMDQ0.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson6", "http://v.youku.com/v_show/id_XMjQ0NjMwMjky.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson7", "http://v.youku.com/v_show/id_XMjQ0NjMwNjYw.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson8", "http://v.youku.com/v_show/id_XMjQ0NjMxMDA4.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson9", "http://v.youku.com/v_show/id_XMjQ0NjMxMzM2.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson10", "http://v.youku.com/v_show/id_XMjQ0NjMxNjcy.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson11", "http://v.youku.com/v_show/id_XMjQ0NjMyMTgw.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson12", "http://v.youku.com/v_show/id_XMjQ0NjMyNDgw.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson13", "http://v.youku.com/v_show/id_XMjQ0NjMyODIw.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson14", "http://v.youku.com/v_show/id_XMjQ0NjMzMzI0.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson15", "http://v.youku.com/v_show/id_XMjQ0NjMzNjM2.html"));
        videoData.add(new TeachingViedo("突破语法 Lesson16", "http://v.youku.com/v_show/id_XMjQ0NjMzOTM2.html"));
    }

    @Override
    protected void initData() {
        videoData = new ArrayList<TeachingViedo>();
        listView = (ListView) findViewById(R.id.poplist);

        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because getItem returns the TeachingViedo stored at this
                // position.
                TeachingViedo videoInfo = (TeachingViedo) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();

                // Only the link string is passed, not the TeachingViedo itself, so the next screen
                // gets just the URL under "url".
                bundle.putString("url", videoInfo.getLink());
                startActivity(WebViewActivity.class, bundle);
            }
        });
        // Filled after the adapter is attached with no change notification; this works because the
        // ListView first reads getCount at layout, after onCreate has returned.
        constructVideoData();
    }

    class VideoAdapter extends BaseAdapter{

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
                convertView  = LayoutInflater.from(mContext).inflate(R.layout.item_english_teaching_video, null);
                holder  = new ViewHolder();
                holder.lessontitle 	= (TextView) convertView.findViewById(R.id.lessontitle);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The name is set on every call, so a recycled row always shows the name for its
            // current position.
            holder.lessontitle.setText(videoData.get(position).getName());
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
