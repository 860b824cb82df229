/*
 * Shows a list of generated labels that grows by 15 on each load-more and drops back to 15 on a
 * swipe refresh. initData wires the SwipeRefreshLayout and the LoadMoreListView to this activity,
 * sets the adapter and fills the first batch. onRefresh and onLoadMore both go through getData,
 * which appends to mList and notifies the adapter.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ReservationListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {
    private LoadMoreListView listView;
    private int page = 0;
    private ReservationListAdapter adapter;
    private SwipeRefreshLayout swipe_container;
    /**
     * Backing data for the adapter. It is created in initData before the first getData call, since
     * getData appends to it.
     */
    private List<String> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_list);

        initData();
    }

    @Override
    protected void initData() {
        // Views, listeners, list and adapter are all set up here rather than in onCreate, so this
        // must run before any refresh or load-more can arrive.
        listView = (LoadMoreListView) findViewById(R.id.list);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        mList = new ArrayList<>();
        adapter = new ReservationListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        getData();
    }

    /**
     * Appends 15 generated labels, from "教材1" to "教材15", on every call without clearing mList.
     * Each load-more therefore grows the list by 15; a refresh clears it first.
     */
    private void getData() {
        for (int i = 0; i < 15; i++) {
            mList.add("教材" + (i + 1));
        }
        // Tells the adapter that mList changed so the rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        page += 10;
        getData();
        // Tells the list that loading has finished, once the new batch is in.
        listView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        page = 0;
        // Clearing before getData means a refresh always ends at exactly 15 items, however many
        // pages were loaded before.
        mList.clear();
        getData();
        // Stops the refresh spinner after the list has been refilled.
        swipe_container.setRefreshing(false);
    }

    class ReservationListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and their lookups cached in the ViewHolder tag; recycled
            // rows reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reservation_list, null);
                holder = new ViewHolder();
                holder.ageRange = (TextView) convertView.findViewById(R.id.ageRange);
                holder.teachingMaterial = (TextView) convertView.findViewById(R.id.teachingMaterial);
                holder.topic = (TextView) convertView.findViewById(R.id.topic);
                holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.week = (TextView) convertView.findViewById(R.id.week);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.reservation = (TextView) convertView.findViewById(R.id.reservation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String topicName = mList.get(position);
            // Only ageRange receives text, the label at this position. The other holder views keep
            // whatever the layout gives them.
            holder.ageRange.setText(topicName);
            return convertView;
        }
    }

    class ViewHolder {
        TextView ageRange, teachingMaterial, topic, teacher, date, week, time, reservation;
    }
}
