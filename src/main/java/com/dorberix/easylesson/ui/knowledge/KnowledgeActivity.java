/*
 * Shows a grid of nine learning sections and opens the screen for the tapped one. initData has
 * getData fill data_list from the parallel icon and iconName arrays, binds that list to the grid
 * with a SimpleAdapter, and then maps each grid position to a target activity. The first two
 * sections open only when a current order id exists. Positions 3 to 8 all open
 * StudyMaterialActivity, each with a different materialtype value.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识管理
 */
public class KnowledgeActivity extends BaseActivity {
	private GridView gview;
	private SimpleAdapter sim_adapter; //定义适配器
	private List<Map<String, Object>> data_list;
	/**
	 * icon and iconName are parallel arrays read by the same index in getData. Their order must
	 * match the cases in the click switch, and iconName needs at least as many entries as icon.
	 */
	private int[] icon = {R.drawable.i1, R.drawable.i2, R.drawable.i5, R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i12, R.drawable.i13, R.drawable.i14};
	private String[] iconName = {"早晨英语", "每日话题", "英语发音讲座", "英语新闻（E-Times）", "Email Expression", "英语幽默", "电影英语", "英语表达百合箱", "E-say讲座"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge);
		
		initData();
	}

	@Override
	protected void initData() {
		//获取到GridView的引用
		gview = (GridView) findViewById(R.id.gview);
		// data_list must exist before getData runs, because getData appends to this field instead
		// of creating a list.
		data_list = new ArrayList<Map<String, Object>>();
		//获取数据
		getData();
		//为GridView赋值的适配器
		String [] from={"image","text"};
		// from keys and to view ids pair by index, so the "image" entry fills R.id.image and the
		// "text" entry fills R.id.text in each item_knowledge cell.
		int [] to={R.id.image,R.id.text};
		sim_adapter = new SimpleAdapter(KnowledgeActivity.this, data_list,R.layout.item_knowledge, from, to);
		gview.setAdapter(sim_adapter);
		//注册监听
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the cell index, which follows the array order. For example, tapping
				// the fourth cell gives position 3 and opens the material list with ENGLISHNEWS.
				switch (position) {
				case 0:
					// With no order id, only a toast is shown and no screen opens. Case 1 follows
					// the same rule.
					if (getCurrentOrderId() == null) {
						showCustomToast("没有订单信息");
					} else {
						startActivity(MorningEnglishActivity.class);
					}
					break;
				case 1:
					if (getCurrentOrderId() == null) {
						showCustomToast("没有订单信息");
					} else {
						startActivity(DailyTopicsActivity.class);
					}
					break;
				case 2:// 英语发音讲座
					startActivity(EnglishPronuncationCourseActivity.class);
					break;
				case 3:// 英语新闻
					Bundle bundle1 = new Bundle();
					bundle1.putInt("materialtype", StudyMaterialActivity.ENGLISHNEWS);
					startActivity(StudyMaterialActivity.class, bundle1);
					break;
				case 4:// Email Expression
					// 跳转到资料列表页面
					Bundle bundle2 = new Bundle();
					bundle2.putInt("materialtype", StudyMaterialActivity.ENGLISHSPOKEN);
					startActivity(StudyMaterialActivity.class, bundle2);
					break;
				case 5:// 英语幽默
					Bundle bundle3 = new Bundle();
					bundle3.putInt("materialtype", StudyMaterialActivity.ENGLISHHUMOR);
					// 跳转到资料列表页面
					startActivity(StudyMaterialActivity.class, bundle3);
					break;
				case 6:// 电影英语
					// 跳转到资料列表页面
					Bundle bundle4 = new Bundle();
					bundle4.putInt("materialtype", StudyMaterialActivity.MOVIEENGLISH);
					startActivity(StudyMaterialActivity.class, bundle4);
					break;
				case 7:// 英语表达百合箱
					// 跳转到资料列表页面
					Bundle bundle5 = new Bundle();
					bundle5.putInt("materialtype", StudyMaterialActivity.EXPRESSIONGALLERY);
					startActivity(StudyMaterialActivity.class, bundle5);
					break;
				case 8:// eSay讲座
					// 跳转到资料列表页面
					Bundle bundle6 = new Bundle();
					bundle6.putInt("materialtype", StudyMaterialActivity.ESAYLECTURE);
					startActivity(StudyMaterialActivity.class, bundle6);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 获取数据
	 * @return List<Map<String,Object>>
	 */
	public List<Map<String, Object>> getData() {
		// Builds one map per icon, keyed "image" and "text" to match from in initData. Each call
		// appends nine more maps, so calling it twice would show every section twice.
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}
	
}
