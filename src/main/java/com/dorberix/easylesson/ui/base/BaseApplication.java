/*
 * Acts as the application object. onCreate sets a process-wide singleton and context. Static state
 * is shared between screens: the chosen teacher, email, experience and order lists. Fixed tables
 * map level numbers to advice texts and grammar ids to topic names. Activities are tracked in a
 * list that the exit methods finish in bulk. httpRetry logs in again with credentials kept in
 * SharedPreferences, puts the fresh session token into the given URL and replays it, reporting to
 * the caller's callback.
 */
package com.dorberix.easylesson.ui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Email;
import com.dorberix.easylesson.model.ExperienceSituation;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.attend.SelectAgeRangeActivity;
import com.dorberix.easylesson.ui.attend.SelectTeachingMaterialActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.MD5;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {

	public static BaseApplication mBaseApplication = null;
	
	private static Context mContext;
	
	// 试听课-选中的老师名字在首页用
	public static String teachername = null;
	// 试听课-选中的老师ID
	public static String teacherid = null;
	//申请码
	public static Email email =null;
	
	public static String emailType;

	// 经验情况 用户选择固化了审核通过
	public static List<ExperienceSituation> experienceSituation = new ArrayList<ExperienceSituation>();
	/**
	 * Keys 1 to 5 are fluency levels; each value is a short level label, an '@', then a longer
	 * advice text.
	 */
	private static HashMap<Integer, String> fluentDescription = new HashMap<Integer, String>();
	private static HashMap<Integer, String> comprehensionDescription = new HashMap<Integer, String>();
	static {
		fluentDescription.put(
				1,
				"不会说英语@英语说话的流畅程度，基本要求就是能连读、不费力地交谈。首先要有在语音、词汇和语法上的基本功。该阶段，多听，多说，多积累词汇，掌握基本语法，为说流利英语准备！");
		fluentDescription
				.put(2,						
						"只会说简单的单词@英语流利连贯性意味着“话”能达意并做到很好组织语言所提出的特定要求。 其一是语义关联，回答问题不能答非所问、颠三倒四、顾左右而言他；应紧扣主题、切中题意，以达到语义上的连接。其二是指语言形式上的连贯--即能恰当地使用逻辑联系语等来表现话语结构上的衔接，以便听话人抓住你的思想脉络。");
		fluentDescription.put(3, "可以使用简单的单词造简单句@学习如何按照“主题句思维”的模式，展开话题。英美人的思维模式属于“分析性思维”（ Analytical Thinking Pattern）。他们在表达时习惯于“演绎推理”（Deductive Reasoning）。在语篇上，表现为“主题句思维”的模式，即一个语段必须有一个主题，所有的语句都是围绕主题句或主题思想展开叙述。因此，在回答需要展开叙述的问题时，应首先点出主题，如提出观点、表明态度等，然后再提供具体细节，如列举现象、解释内容和意义、陈述理由、提供依据、引证比较以及提出建议。");
		fluentDescription
				.put(4,								
						"可以造长句，但仍有问题@交流是一个意义的协商过程，所以说话者可以检测自己的话是否被理解，有时必须重复或进一步解释，也就是，说话者必须调整自己的话语以确保被理解。注意句子之间 的意义联系以及语句之间的排列符合逻辑顺序。要使话语连贯，考虑句与句子之间意义上的联系以及语句之间 的排列符合逻辑顺序。 学会运用逻辑联系语组织话语。为使表达具有连贯性，也就是条理清楚、逻辑性强，还要熟悉连接句子、段落及整段话语的逻辑联系语。 ");
		fluentDescription
				.put(5,										
						"非常流利@在不影响语言清晰的前提下，语速快些是可以的。但如果为了追求流利而牺牲了语言的清晰和思考的时间是不划算的。保持语速和语调的均匀、顺畅才是更重要的。放慢语速有助于组织语言、控制情绪，进而使自己的表达或讲话（Presentation）给人一种沉着有序的印象。 ");

		comprehensionDescription.put(1,
				"听不懂@好的听力理解是进行有效交流的重要，开始尝试听些慢速英语，有必要进行听写练习。尽量不去将所听到的英语直接翻译成中文，在头脑中进行翻译转换后，会直接影响到理解时间与理解的程度，养成听英语的习惯。");
		comprehensionDescription.put(2,
				"只能理解简单的单词@尝试听懂大意，不用只专注于细节的内容，特别是在没有完全听懂大意的时候。尽量不去重复对方说的话。当我们使用母语交流的时候，我们一般不会去重复对方说的话，同样，要想在有限的交流时间内，理解更多，交流更深入，尽量用英语去思考，去理解英语(comprehension English in English)。");
		comprehensionDescription.put(3,
				"可以理解50%@抓住关键词，把握理解大意，可以进一步理解对方要说的一些细节。用英语交流比单纯被动地听英语CD更能使自己更认真地去听，去理解。另外，在听对方讲英语的时候，需要更加注重对英语的语音、节奏、语调、音高和重音的把握，从而进一步增进对话语的理解，提高英语听说能力。 ");
		comprehensionDescription.put(4,
				"可以理解70%左右@可以大部分听懂对方，陌生的话题或者生词会影响到理解的深度。要进一步熟悉自己感兴趣的话题，对陌生的话题也需略知一二，丰富自己的话题库，可以适当地整理下自己比较熟悉与不熟悉的话题。采用头脑风暴（Brainstorming）的方式来不断地丰富话题相关的词汇。 ");
		comprehensionDescription.put(5,
				"完全理解@基本上可以听懂对方，是成功语言交流的第一步。为了更好地提升自己的英语交流能力，还需要训练迅速反应的能力。敏感地捕捉到所听内容话语的目的，并迅速作出反应，流利地用英语表达出来。听说能力提高了，离流利顺畅交流的目标又进一步了。 ");

	}
	/**
	 * Looks the level up in fluentDescription; a key outside 1 to 5 returns null from the map, not
	 * the empty string, because the assignment replaces the initial value.
	 */
	public static String getExperienceSituationFluent(int experience) {
		String description = "";
		try {
			description = fluentDescription.get(experience);
		} catch (Exception e) {

		}
		return description;

	}

	/**
	 * Same lookup against comprehensionDescription, keyed 1 to 5; unknown levels give null.
	 */
	public static String getComprehensionSituationFluent(int comprehension) {
		String description = "";
		try {
			description = comprehensionDescription.get(comprehension);
		} catch (Exception e) {

		}
		return description;
	}

	// 语法
	private static HashMap<Integer, String> grammarDescription = new HashMap<Integer, String>();
	public static List<Order>orderList = new ArrayList<Order>();
	static {
		grammarDescription.put(2, "Count and Noncount nouns");
		grammarDescription.put(1, "Determiners(a/an/the/my/these/first/many/much)");
		grammarDescription.put(3, "Auxiliary verbs");
		grammarDescription.put(4, "Simple Present tense ");
		grammarDescription.put(5, "Present Perfect");
		grammarDescription.put(6, "Past tense");
		grammarDescription.put(7, "Future tense");
		grammarDescription.put(8, "Modals");
		grammarDescription.put(9, "Infinitives");
		grammarDescription.put(10, "Making Comparisons");
		grammarDescription.put(11, "Conjunction");
		grammarDescription.put(12, "Direct speech");
		grammarDescription.put(13, "Relative clause");
		grammarDescription.put(14, "Passive");
		grammarDescription.put(15, "Subjunctive mood");
		
	}
	public static String getGrammarPoint(String grammarID) {
		// grammarID must parse as an integer: Integer.valueOf runs before the try, so a
		// non-numeric string throws NumberFormatException to the caller. For example "4" gives
		// "Simple Present tense " with its trailing space, and "16" gives null.
		int gID = Integer.valueOf(grammarID);
		String description = "";
		try {
			description = grammarDescription.get(gID);
		} catch (Exception e) {

		}
		return description;
	}	
	

	// 所有的Activity成员
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Returns the instance stored by onCreate; it constructs a new object only if onCreate has not
	 * yet run.
	 */
	public static BaseApplication getInstance() {
		if (mBaseApplication == null) {
			mBaseApplication = new BaseApplication();
		}
		return mBaseApplication;
	}

	/**
	 * Nothing in this class removes entries, so the list keeps every activity ever added.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stores this instance and the application context so getInstance and getContext work from
		// static code; both stay unset until this runs.
		mBaseApplication = this;
		mContext = getApplicationContext();

		// Adds the access key to HttpUtils.commonParams; httpRetry mixes the same constant into
		// utoken.
		HttpUtils.commonParams.put("accessKey", "1234567812345678");
	}

	/**
	 * 退出所有的Activity
	 */
	public void exit() {
		// Each tracked activity is finished before System.exit(0) ends the whole process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * 退出去设置课程界面
	 */
	public void exitToSetCourseActivity() {
		for (Activity activity : activityList) {
			// Only the two course-setup screens are closed; all other activities stay open.
			if (activity instanceof SelectAgeRangeActivity
					|| activity instanceof SelectTeachingMaterialActivity) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出所有的Activity，除了指定类型
	 */
	public void exitAndKeepOne(Class<?> keepActivity) {
		for (int i = 0; i < activityList.size(); i++) {
			// Compares exact classes, so a subclass of keepActivity is finished too, while every
			// instance of keepActivity itself is kept.
			if (activityList.get(i).getClass() != keepActivity) {
				activityList.get(i).finish();
			}
		}
	}

	/**
	 * Soft references let the garbage collector reclaim avatar bitmaps under memory pressure, so
	 * get() on a reference may return null and the bitmap then has to be loaded again.
	 */
	public HashMap<String, SoftReference<Bitmap>> mAvatarCache = new HashMap<String, SoftReference<Bitmap>>();		

	public static Context getContext() {
		return mContext;
	}
	
	// 利用SharedPreference中保存的账号密码重新登录,再重新请求
	public void httpRetry(final Context context, final String url, final Map<String, Object> bizTextParams, final HttpUtils.RequestCallback callback) {
		// 尝试获取登陆的一些信息
		SharedPreferences spf = SharedPreferencesHelper.get();
		// Missing stored credentials default to empty strings, which are still sent in the login
		// request.
		String account = spf.getString("account", "");
		String password = spf.getString("password", "");
		
		Map<String, Object> requestParams = new HashMap<String, Object>();
		
		String timestamp = System.currentTimeMillis() + "";
		// The token is the MD5 of the account, the MD5 of the password, the access key constant
		// and the millisecond timestamp joined together; the same timestamp is sent as t.
		String utoken = MD5.encrypByMd5(account + MD5.encrypByMd5(password) + "1234567812345678" + timestamp);
		requestParams.put("utoken", utoken);
		requestParams.put("loginid", account);
		requestParams.put("t", timestamp);
	
		// Login runs with the application context, while the replay later uses the caller's
		// context.
		HttpUtils.requestPreTxServer(mContext, "login.do", requestParams, new HttpUtils.RequestCallback() {
			
			@Override
			public void onSuccess(JSONObject data) {
				if (data != null) {
					try {
						// Any status other than success only shows a toast, and the caller's
						// callback is not invoked. A missing status or stoken key lands in the
						// JSONException catch, also without a callback.
						if (data.getString("status").equals("success")) {
							Constants.stoken = data.getString("stoken");
				
							//把url中的旧stoken换成新的,按完整URL重新请求
							String oldToken = url.split("stoken=")[1].split("&")[0];
							String url_ = url.replace("stoken=" + oldToken, "stoken=" + Constants.stoken);
							
							// Replays the full rewritten URL with null parameters, so the original
							// callback receives the replayed result.
							HttpUtils.requestPreTxServer1(context, url_, null, callback);
						} else {
							Toast.makeText(mContext, "请求异常，请重新登陆", Toast.LENGTH_LONG).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFail(String retCode, String retMsg) {
				System.out.println();				
				// A failed login is passed straight to the original callback with the login's code
				// and message.
				callback.onFail(retCode, retMsg);
			}
		});
	}
}
