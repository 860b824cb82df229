/*
 * Lists study materials of one category, fetched in slices from the "study-materials.do" endpoint,
 * with pull-to-refresh and load-more. The launching intent's "materialtype" int chooses both the
 * header title and the type code sent to the server. getData builds the request from the type, the
 * current offset and a fixed limit of 20, and its callback either replaces or extends materialList
 * before notifying the adapter. onRefresh resets the offset to 0 and onLoadMore advances it by 20;
 * each also sets a flag that skips the loading dialog for that one request. Tapping a row opens
 * StudyMaterialDetailActivity with the chosen Material.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Material;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.HeaderView;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudyMaterialActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener{
    //适配器
    private MaterialAdapter adapter;
    //Data
    private List<Material> materialList;
    private LoadMoreListView listView;
    //刷新
    private SwipeRefreshLayout swipe_container;
    /**
     * Item offset sent as "from", not a page number: 0, then 20, 40 and so on.
     */
    private int page = 0;
    /**
     * Set by onRefresh or onLoadMore and cleared by the next getData, so each one silences the
     * loading dialog for a single request only.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private HeaderView header;

    /**
     * Static, so it is shared by every instance and readable from other classes; getData
     * overwrites it from the current intent on each call.
     */
    public static int materialtype;
    /**
     * Index values compared with the intent's "materialtype"; each one is paired with the matching
     * *_TYPE code below.
     */
    public static final int MOVIEENGLISH = 0;
    public static final int ENGLISHNEWS = 1;
    public static final int ENGLISHSPOKEN = 2;
    public static final int ENGLISHHUMOR = 3;
    public static final int EXPRESSIONGALLERY = 4;
    public static final int ESAYLECTURE  =5;
    public static final int PRONUNCIATIONCOURSE = 6;
    /**
     * Server type codes sent as the request's "type" parameter.
     */
    public static final String MOVIEENGLISH_TYPE = "23";
    public static final String ENGLISHNEWS_TYPE = "15";
    public static final String ENGLISHSPOKEN_TYPE = "19";
    public static final String ENGLISHHUMOR_TYPE = "22";
    public static final String EXPRESSIONGALLERY_TYPE = "4";
    public static final String ESAYLECTURE_TYPE  ="12";
    public static final String PRONUNCIATIONCOURSE_TYPE = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_english);


       initData();
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        listView = (LoadMoreListView) findViewById(R.id.list_study_material);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_study_material_container);
        swipe_container.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        //Adapter
        materialList = new ArrayList<>();
        adapter = new MaterialAdapter();
        // The adapter reads materialList directly, so the list has to exist before the adapter is
        // attached.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition returns the Material held by the adapter at that row, which is
                // passed on as the "material" extra.
                Material material = (Material)adapterView.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("material",material);
                startActivity(StudyMaterialDetailActivity.class, bundle);
            }
        });
        //初始化网络请求
        getData();

    }
    private void getData() {

        header = (HeaderView) findViewById(R.id.header);
        // A missing extra gives -1, which sets no title and leaves type null; PRONUNCIATIONCOURSE
        // also has no title branch, so the header keeps its current title.
        materialtype = getIntent().getIntExtra("materialtype",-1);
        if (materialtype == ENGLISHNEWS) {
            header.setTitle("英语新闻（E-Times）");
        }else if (materialtype == ENGLISHSPOKEN) {
            header.setTitle("英语口语");
        }else if (materialtype == ENGLISHHUMOR) {
            header.setTitle("英语幽默");
        }else if (materialtype == MOVIEENGLISH) {
            header.setTitle("电影英语");
        }else if (materialtype == EXPRESSIONGALLERY) {
            header.setTitle("英语表达百宝箱");
        }else if (materialtype == ESAYLECTURE) {
            header.setTitle("E-say讲座");
        }

        // Any materialtype outside 0 to 6 leaves type null, and the null is put into the request
        // map as it is.
        String type =null;
        if (materialtype == MOVIEENGLISH ) {
            type =MOVIEENGLISH_TYPE;
        }else if(materialtype == ENGLISHNEWS){
            type = ENGLISHNEWS_TYPE;
        }else if(materialtype == ENGLISHSPOKEN){
            type = ENGLISHSPOKEN_TYPE;
        }else if (materialtype ==ENGLISHHUMOR){
            type = ENGLISHHUMOR_TYPE;
        }else if (materialtype == EXPRESSIONGALLERY){
            type = EXPRESSIONGALLERY_TYPE;
        }else if (materialtype ==ESAYLECTURE){
            type  = ESAYLECTURE_TYPE;
        }else if (materialtype==PRONUNCIATIONCOURSE){
            type = PRONUNCIATIONCOURSE_TYPE;
        }

        // Only a plain first load shows the dialog; a refresh or load-more clears its flag here,
        // so the following plain call shows the dialog again.
        if (!isLoadMore && !isRefresh) {
            showLoadingDialog("加载数据");
        }else {
            isLoadMore = false;
            isRefresh = false;
        }

        Map<String, Object> bizTextParams = new HashMap<>();
        bizTextParams.put("stoken", Constants.stoken);
         bizTextParams.put("type", type);
        // With "limits" at 20, a from value of 40 asks for the slice that starts at item 40.
        bizTextParams.put("from", page + "");
        bizTextParams.put("limits", "20");
        HttpUtils.requestPreTxServer(mContext, "study-materials.do", bizTextParams, new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                // The refresh spinner and the load-more state are reset before parsing, so they
                // also end when json is null.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                listView.onLoadMoreComplete();

                if (json != null) {
                    try {
                        Type typeOfDest = new TypeToken<List<Material>>(){}.getType();
                        Result<Material> result = HttpUtils.getBeanList(json, typeOfDest, false);

                        // An offset of 0 replaces the list, while later offsets append. For
                        // example, a refresh replaces everything with the first 20 items, and a
                        // load-more at offset 20 appends the next 20.
                        if (page == 0) {
                            materialList.clear();
                        }
                        materialList.addAll(result.getData());

                                        // Posted to the UI thread because both the adapter
                                        // notification and the dialog change view state.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                dismissLoadingDialog();
                                            }
                                        });
                    } catch (Exception e) {
                        // A parse error prints the stack trace and closes the dialog without
                        // notifying the adapter.
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }

                }
            }

            @Override
            public void onFail(String retCode, String retMsg) {
                // On failure the spinner and dialog are closed and the list is left unchanged.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Advances by the request limit, so the next request starts after the items already
        // loaded.
        page += 20;
        getData();
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        // Offset 0 makes the success callback clear the list before adding the new items.
        page =0;
        getData();
    }


    //适配器
    class MaterialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return materialList.size();
        }

        @Override
        public Object getItem(int i) {
            return materialList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are recycled: a new row is inflated only when none is passed in, and its text
            // views are cached in a ViewHolder stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_popenglish, null);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(holder);
            }else{

                holder = (ViewHolder) view.getTag();
            }
            Material result = materialList.get(i);
            holder.title.setText(result.getTitle());
            holder.time.setText(result.getCreatedate());
            return view;
        }

    }

    class ViewHolder {
        TextView title;
        TextView time;

    }
}
