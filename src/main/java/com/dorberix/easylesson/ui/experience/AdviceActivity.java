/*
 * Shows the result of one evaluation: once the layout is set, every result view is looked up, the
 * scroll button is wired, and the first entry of BaseApplication.experienceSituation is rendered.
 * Grammar codes 1–22 are turned into description strings and packed, in order and without gaps,
 * into the grammar description rows. Pronunciation, vocabulary and grammar-level items each keep a
 * fixed row, which is shown with its text or hidden when the value is empty. Comprehension and
 * fluency scores are mapped through BaseApplication to "level@description" strings and split
 * across two labels each. A null evaluation shows only a toast and leaves every row as the layout
 * defines it.
 */
package com.dorberix.easylesson.ui.experience;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Evaluation;
import com.dorberix.easylesson.model.ExperienceSituation;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看评测结果
 */
public class AdviceActivity extends BaseActivity
{
	/**
	 * Five pronunciation rows, one for each of the evaluation's Pronunciation1–5 fields; fillUI
	 * either shows a row with its text or sets it GONE.
	 */
	private TextView tv_speaking_1, tv_speaking_2, tv_speaking_3, tv_speaking_4, tv_speaking_5;
	/**
	 * Five vocabulary rows, one for each of Vocabulary1–5, handled by the same show-or-GONE rule
	 * as the pronunciation rows.
	 */
	private TextView tv_vocabulary_1, tv_vocabulary_2, tv_vocabulary_3, tv_vocabulary_4, tv_vocabulary_5;
	/**
	 * Level and description labels for comprehension and fluency, filled from the two halves of a
	 * "level@description" string.
	 */
	private TextView tv_comprehension_level, tv_comprehension_desc, tv_fluent_level, tv_fluent_desc;
	/**
	 * Six grammar-level rows tied one-to-one to the GrammarC1–GrammarC6 fields, so a value always
	 * lands in the row with its own number.
	 */
	private TextView tv_grammarC1, tv_grammarC2, tv_grammarC3, tv_grammarC4, tv_grammarC5, tv_grammarC6;
	/**
	 * Button that scrolls the page back near its top, using the ScrollView below.
	 */
	private ImageView iv_scroll_up;
	private ScrollView sv;
	/**
	 * Twenty-two grammar description rows; unlike the other rows they are filled by position in
	 * gramDescList, not by field number, and only the first gramDescList.size() of them are
	 * changed.
	 */
	private TextView tv_grammarC1_desc, tv_grammarC2_desc, tv_grammarC3_desc, tv_grammarC4_desc, tv_grammarC5_desc;
	private TextView tv_grammarC6_desc, tv_grammarC7_desc, tv_grammarC8_desc, tv_grammarC9_desc, tv_grammarC10_desc,
			tv_grammarC11_desc, tv_grammarC12_desc, tv_grammarC13_desc, tv_grammarC14_desc, tv_grammarC15_desc;
	private TextView tv_grammarC16_desc, tv_grammarC17_desc, tv_grammarC18_desc, tv_grammarC19_desc, tv_grammarC20_desc,
			tv_grammarC21_desc, tv_grammarC22_desc;

	/**
	 * Filled by fillUI in grammar-field order and never cleared here, so a second fillUI call
	 * would append after the first call's entries.
	 */
	private List<String> gramDescList = new ArrayList<String>();// 语法词典，每条特征对应的语法名称

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: the layout must be set before findViewIds, and the views must be
		// found before setListener and initData use the fields, or those fields are still null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_result_advice);
		findViewIds();
		setListener();
		initData();
	}

	private void setListener()
	{
		iv_scroll_up.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The scroll runs 300 ms after the tap through the ScrollView's message queue, and
				// it moves to y = 1, one pixel below the very top, rather than to 0.
				sv.postDelayed(new Runnable()
				{
					public void run()
					{
						sv.scrollTo(0, 1);
					}
				}, 300);
			}
		});
	}

	private void findViewIds()
	{
		tv_speaking_1 = (TextView) findViewById(R.id.tv_speaking_1);
		tv_speaking_2 = (TextView) findViewById(R.id.tv_speaking_2);
		tv_speaking_3 = (TextView) findViewById(R.id.tv_speaking_3);
		tv_speaking_4 = (TextView) findViewById(R.id.tv_speaking_4);
		tv_speaking_5 = (TextView) findViewById(R.id.tv_speaking_5);

		tv_vocabulary_1 = (TextView) findViewById(R.id.tv_vocabulary_1);
		tv_vocabulary_2 = (TextView) findViewById(R.id.tv_vocabulary_2);
		tv_vocabulary_3 = (TextView) findViewById(R.id.tv_vocabulary_3);
		tv_vocabulary_4 = (TextView) findViewById(R.id.tv_vocabulary_4);
		tv_vocabulary_5 = (TextView) findViewById(R.id.tv_vocabulary_5);

		tv_comprehension_level = (TextView) findViewById(R.id.tv_comprehension_level);
		tv_comprehension_desc = (TextView) findViewById(R.id.tv_comprehension_desc);
		tv_fluent_level = (TextView) findViewById(R.id.tv_fluent_level);
		tv_fluent_desc = (TextView) findViewById(R.id.tv_fluent_desc);

		tv_grammarC1 = (TextView) findViewById(R.id.tv_grammarC1);
		tv_grammarC2 = (TextView) findViewById(R.id.tv_grammarC2);
		tv_grammarC3 = (TextView) findViewById(R.id.tv_grammarC3);
		tv_grammarC4 = (TextView) findViewById(R.id.tv_grammarC4);
		tv_grammarC5 = (TextView) findViewById(R.id.tv_grammarC5);
		tv_grammarC6 = (TextView) findViewById(R.id.tv_grammarC6);

		iv_scroll_up = (ImageView) findViewById(R.id.iv_scroll_up);
		sv = (ScrollView) findViewById(R.id.sv);

		// 补充
		tv_grammarC1_desc = (TextView) findViewById(R.id.tv_grammarC1_desc);
		tv_grammarC2_desc = (TextView) findViewById(R.id.tv_grammarC2_desc);
		tv_grammarC3_desc = (TextView) findViewById(R.id.tv_grammarC3_desc);
		tv_grammarC4_desc = (TextView) findViewById(R.id.tv_grammarC4_desc);
		tv_grammarC5_desc = (TextView) findViewById(R.id.tv_grammarC5_desc);
		tv_grammarC6_desc = (TextView) findViewById(R.id.tv_grammarC6_desc);
		tv_grammarC7_desc = (TextView) findViewById(R.id.tv_grammarC7_desc);
		tv_grammarC8_desc = (TextView) findViewById(R.id.tv_grammarC8_desc);
		tv_grammarC9_desc = (TextView) findViewById(R.id.tv_grammarC9_desc);
		tv_grammarC10_desc = (TextView) findViewById(R.id.tv_grammarC10_desc);
		tv_grammarC11_desc = (TextView) findViewById(R.id.tv_grammarC11_desc);
		tv_grammarC12_desc = (TextView) findViewById(R.id.tv_grammarC12_desc);
		tv_grammarC13_desc = (TextView) findViewById(R.id.tv_grammarC13_desc);
		tv_grammarC14_desc = (TextView) findViewById(R.id.tv_grammarC14_desc);
		tv_grammarC15_desc = (TextView) findViewById(R.id.tv_grammarC15_desc);
		tv_grammarC16_desc = (TextView) findViewById(R.id.tv_grammarC16_desc);
		tv_grammarC17_desc = (TextView) findViewById(R.id.tv_grammarC17_desc);
		tv_grammarC18_desc = (TextView) findViewById(R.id.tv_grammarC18_desc);
		tv_grammarC19_desc = (TextView) findViewById(R.id.tv_grammarC19_desc);
		tv_grammarC20_desc = (TextView) findViewById(R.id.tv_grammarC20_desc);
		tv_grammarC21_desc = (TextView) findViewById(R.id.tv_grammarC21_desc);
		tv_grammarC22_desc = (TextView) findViewById(R.id.tv_grammarC22_desc);
	}

	@Override
	protected void initData()
	{
		// Reads the list held statically in BaseApplication; it must already hold at least one
		// entry, because fillUI calls get(0) without a size check, so an empty list throws
		// IndexOutOfBoundsException and a null list throws NullPointerException.
		fillUI(BaseApplication.experienceSituation);
	}

	/**
	 * 填充数据
	 * 
	 * @param data
	 */
	protected void fillUI(List<ExperienceSituation> data)
	{
		// Only the first situation is used; any later entries in the list are ignored.
		Evaluation evaluation = data.get(0).getEvaluation();// 获取评测结果evaluation
		if (evaluation != null)
		{
			// Each non-empty grammar code from 1 to 22 is mapped by
			// BaseApplication.getGrammarPoint to its description and appended, so the list follows
			// field order but empty fields leave no gap; the list ends up with at most 22 entries.
			if (Tools.isNotEmpty(evaluation.getGrammar1()))
			{
				String desc1 = BaseApplication.getGrammarPoint(evaluation.getGrammar1());
				gramDescList.add(desc1);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar2()))
			{
				String desc2 = BaseApplication.getGrammarPoint(evaluation.getGrammar2());
				gramDescList.add(desc2);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar3()))
			{
				String desc3 = BaseApplication.getGrammarPoint(evaluation.getGrammar3());
				gramDescList.add(desc3);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar4()))
			{
				String desc4 = BaseApplication.getGrammarPoint(evaluation.getGrammar4());
				gramDescList.add(desc4);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar5()))
			{
				String desc5 = BaseApplication.getGrammarPoint(evaluation.getGrammar5());
				gramDescList.add(desc5);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar6()))
			{
				String desc6 = BaseApplication.getGrammarPoint(evaluation.getGrammar6());
				gramDescList.add(desc6);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar7()))
			{
				String desc7 = BaseApplication.getGrammarPoint(evaluation.getGrammar7());
				gramDescList.add(desc7);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar8()))
			{
				String desc8 = BaseApplication.getGrammarPoint(evaluation.getGrammar8());
				gramDescList.add(desc8);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar9()))
			{
				String desc9 = BaseApplication.getGrammarPoint(evaluation.getGrammar9());
				gramDescList.add(desc9);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar10()))
			{
				String desc10 = BaseApplication.getGrammarPoint(evaluation.getGrammar10());
				gramDescList.add(desc10);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar11()))
			{
				String desc11 = BaseApplication.getGrammarPoint(evaluation.getGrammar11());
				gramDescList.add(desc11);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar12()))
			{
				String desc12 = BaseApplication.getGrammarPoint(evaluation.getGrammar12());
				gramDescList.add(desc12);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar13()))
			{
				String desc13 = BaseApplication.getGrammarPoint(evaluation.getGrammar13());
				gramDescList.add(desc13);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar14()))
			{
				String desc14 = BaseApplication.getGrammarPoint(evaluation.getGrammar14());
				gramDescList.add(desc14);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar15()))
			{
				String desc15 = BaseApplication.getGrammarPoint(evaluation.getGrammar15());
				gramDescList.add(desc15);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar16()))
			{
				String desc16 = BaseApplication.getGrammarPoint(evaluation.getGrammar16());
				gramDescList.add(desc16);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar17()))
			{
				String desc17 = BaseApplication.getGrammarPoint(evaluation.getGrammar17());
				gramDescList.add(desc17);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar18()))
			{
				String desc18 = BaseApplication.getGrammarPoint(evaluation.getGrammar18());
				gramDescList.add(desc18);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar19()))
			{
				String desc19 = BaseApplication.getGrammarPoint(evaluation.getGrammar19());
				gramDescList.add(desc19);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar20()))
			{
				String desc20 = BaseApplication.getGrammarPoint(evaluation.getGrammar20());
				gramDescList.add(desc20);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar21()))
			{
				String desc21 = BaseApplication.getGrammarPoint(evaluation.getGrammar21());
				gramDescList.add(desc21);
			}
			if (Tools.isNotEmpty(evaluation.getGrammar22()))
			{
				String desc22 = BaseApplication.getGrammarPoint(evaluation.getGrammar22());
				gramDescList.add(desc22);
			}

			// Entry i goes to row i+1. For example, if only Grammar2 and Grammar5 are set, their
			// descriptions land in tv_grammarC1_desc and tv_grammarC2_desc, and rows 3–22 keep the
			// visibility the layout gives them.
			for (int i = 0; i < gramDescList.size(); i++)
			{
				if (i == 0)
				{
					tv_grammarC1_desc.setVisibility(View.VISIBLE);
					tv_grammarC1_desc.setText(gramDescList.get(i));
				}
				if (i == 1)
				{
					tv_grammarC2_desc.setVisibility(View.VISIBLE);
					tv_grammarC2_desc.setText(gramDescList.get(i));
				}
				if (i == 2)
				{
					tv_grammarC3_desc.setVisibility(View.VISIBLE);
					tv_grammarC3_desc.setText(gramDescList.get(i));
				}
				if (i == 3)
				{
					tv_grammarC4_desc.setVisibility(View.VISIBLE);
					tv_grammarC4_desc.setText(gramDescList.get(i));
				}
				if (i == 4)
				{
					tv_grammarC5_desc.setVisibility(View.VISIBLE);
					tv_grammarC5_desc.setText(gramDescList.get(i));
				}
				if (i == 5)
				{
					tv_grammarC6_desc.setVisibility(View.VISIBLE);
					tv_grammarC6_desc.setText(gramDescList.get(i));
				}
				if (i == 6)
				{
					tv_grammarC7_desc.setVisibility(View.VISIBLE);
					tv_grammarC7_desc.setText(gramDescList.get(i));
				}
				if (i == 7)
				{
					tv_grammarC8_desc.setVisibility(View.VISIBLE);
					tv_grammarC8_desc.setText(gramDescList.get(i));
				}
				if (i == 8)
				{
					tv_grammarC9_desc.setVisibility(View.VISIBLE);
					tv_grammarC9_desc.setText(gramDescList.get(i));
				}
				if (i == 9)
				{
					tv_grammarC10_desc.setVisibility(View.VISIBLE);
					tv_grammarC10_desc.setText(gramDescList.get(i));
				}
				if (i == 10)
				{
					tv_grammarC11_desc.setVisibility(View.VISIBLE);
					tv_grammarC11_desc.setText(gramDescList.get(i));
				}
				if (i == 11)
				{
					tv_grammarC12_desc.setVisibility(View.VISIBLE);
					tv_grammarC12_desc.setText(gramDescList.get(i));
				}
				if (i == 12)
				{
					tv_grammarC13_desc.setVisibility(View.VISIBLE);
					tv_grammarC13_desc.setText(gramDescList.get(i));
				}
				if (i == 13)
				{
					tv_grammarC14_desc.setVisibility(View.VISIBLE);
					tv_grammarC14_desc.setText(gramDescList.get(i));
				}
				if (i == 14)
				{
					tv_grammarC15_desc.setVisibility(View.VISIBLE);
					tv_grammarC15_desc.setText(gramDescList.get(i));
				}
				if (i == 15)
				{
					tv_grammarC16_desc.setVisibility(View.VISIBLE);
					tv_grammarC16_desc.setText(gramDescList.get(i));
				}
				if (i == 16)
				{
					tv_grammarC17_desc.setVisibility(View.VISIBLE);
					tv_grammarC17_desc.setText(gramDescList.get(i));
				}
				if (i == 17)
				{
					tv_grammarC18_desc.setVisibility(View.VISIBLE);
					tv_grammarC18_desc.setText(gramDescList.get(i));
				}
				if (i == 18)
				{
					tv_grammarC19_desc.setVisibility(View.VISIBLE);
					tv_grammarC19_desc.setText(gramDescList.get(i));
				}
				if (i == 19)
				{
					tv_grammarC20_desc.setVisibility(View.VISIBLE);
					tv_grammarC20_desc.setText(gramDescList.get(i));
				}
				if (i == 20)
				{
					tv_grammarC21_desc.setVisibility(View.VISIBLE);
					tv_grammarC21_desc.setText(gramDescList.get(i));
				}
				if (i == 21)
				{
					tv_grammarC22_desc.setVisibility(View.VISIBLE);
					tv_grammarC22_desc.setText(gramDescList.get(i));
				}
			}

			// 口语发音已掌握
			if (Tools.isNotEmpty(evaluation.getPronunciation1()))
			{
				// A row is made visible with its text when the matching field is non-empty and set
				// GONE otherwise, so it takes no space. Rows 1–4 also reset alpha to fully opaque
				// in the GONE branch.
				tv_speaking_1.setVisibility(View.VISIBLE);
				tv_speaking_1.setText(evaluation.getPronunciation1());
			} else
			{
				tv_speaking_1.setVisibility(View.GONE);
				tv_speaking_1.setAlpha(1);
			}

			if (Tools.isNotEmpty(evaluation.getPronunciation2()))
			{
				tv_speaking_2.setVisibility(View.VISIBLE);
				tv_speaking_2.setText(evaluation.getPronunciation2());
			} else
			{
				tv_speaking_2.setVisibility(View.GONE);
				tv_speaking_2.setAlpha(1);
			}

			if (Tools.isNotEmpty(evaluation.getPronunciation3()))
			{
				tv_speaking_3.setVisibility(View.VISIBLE);
				tv_speaking_3.setText(evaluation.getPronunciation3());
			} else
			{
				tv_speaking_3.setVisibility(View.GONE);
				tv_speaking_3.setAlpha(1);
			}
			if (Tools.isNotEmpty(evaluation.getPronunciation4()))
			{
				tv_speaking_4.setVisibility(View.VISIBLE);
				tv_speaking_4.setText(evaluation.getPronunciation4());
			} else
			{
				tv_speaking_4.setVisibility(View.GONE);
				tv_speaking_4.setAlpha(1);
			}

			if (Tools.isNotEmpty(evaluation.getPronunciation5()))
			{
				tv_speaking_5.setVisibility(View.VISIBLE);
				tv_speaking_5.setText(evaluation.getPronunciation5());
			} else
			{
				tv_speaking_5.setVisibility(View.GONE);
			}

			// 词汇已掌握
			if (Tools.isNotEmpty(evaluation.getVocabulary1()))
			{
				// Vocabulary rows are fixed by field number, so an empty Vocabulary2 collapses row
				// 2 while row 3 still shows Vocabulary3.
				tv_vocabulary_1.setVisibility(View.VISIBLE);
				tv_vocabulary_1.setText(evaluation.getVocabulary1());
			} else
			{
				tv_vocabulary_1.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getVocabulary2()))
			{
				tv_vocabulary_2.setVisibility(View.VISIBLE);
				tv_vocabulary_2.setText(evaluation.getVocabulary2());
			} else
			{
				tv_vocabulary_2.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getVocabulary3()))
			{
				tv_vocabulary_3.setVisibility(View.VISIBLE);
				tv_vocabulary_3.setText(evaluation.getVocabulary3());
			} else
			{
				tv_vocabulary_3.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getVocabulary4()))
			{
				tv_vocabulary_4.setVisibility(View.VISIBLE);
				tv_vocabulary_4.setText(evaluation.getVocabulary4());
			} else
			{
				tv_vocabulary_4.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getVocabulary5()))
			{
				tv_vocabulary_5.setVisibility(View.VISIBLE);
				tv_vocabulary_5.setText(evaluation.getVocabulary5());
			} else
			{
				tv_vocabulary_5.setVisibility(View.GONE);
			}

			// 语法水平已掌握
			if (Tools.isNotEmpty(evaluation.getGrammarC1()))
			{
				// Grammar levels also use fixed rows, unlike the packed description rows above:
				// GrammarC3 is always shown in tv_grammarC3.
				tv_grammarC1.setVisibility(View.VISIBLE);
				tv_grammarC1.setText(evaluation.getGrammarC1());
			} else
			{
				tv_grammarC1.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getGrammarC2()))
			{
				tv_grammarC2.setVisibility(View.VISIBLE);
				tv_grammarC2.setText(evaluation.getGrammarC2());
			} else
			{
				tv_grammarC2.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getGrammarC3()))
			{
				tv_grammarC3.setVisibility(View.VISIBLE);
				tv_grammarC3.setText(evaluation.getGrammarC3());
			} else
			{
				tv_grammarC3.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getGrammarC4()))
			{
				tv_grammarC4.setVisibility(View.VISIBLE);
				tv_grammarC4.setText(evaluation.getGrammarC4());
			} else
			{
				tv_grammarC4.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getGrammarC5()))
			{
				tv_grammarC5.setVisibility(View.VISIBLE);
				tv_grammarC5.setText(evaluation.getGrammarC5());
			} else
			{
				tv_grammarC5.setVisibility(View.GONE);
			}
			if (Tools.isNotEmpty(evaluation.getGrammarC6()))
			{
				tv_grammarC6.setVisibility(View.VISIBLE);
				tv_grammarC6.setText(evaluation.getGrammarC6());
			} else
			{
				tv_grammarC6.setVisibility(View.GONE);
			}

			// 听力理解，"等级@描述"
			String comprehension = BaseApplication.getComprehensionSituationFluent(Integer.valueOf(evaluation.getComprehension()));
			// The level is the text before the first '@' and the description the text after it.
			// For "B@text" the labels get "B" and "text"; a string with no '@' makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			tv_comprehension_level.setText(comprehension.split("@")[0]);
			tv_comprehension_desc.setText(comprehension.split("@")[1]);

			// 口语流利度，"等级@描述"
			String fluent = BaseApplication.getExperienceSituationFluent(Integer.valueOf(evaluation.getFluency()));
			// Fluency follows the same split through getExperienceSituationFluent, with the same
			// need for an '@' in the returned string.
			tv_fluent_level.setText(fluent.split("@")[0]);
			tv_fluent_desc.setText(fluent.split("@")[1]);
		} else
		{
			// With no evaluation, none of the rows are touched and keep their layout defaults;
			// this toast is the only feedback the user gets.
			showShortToast("返回结果为空，请咨询客服");
		}

	}
}
