/*
 * Shows a level report from the first entry of the shared experience list. For five skills it
 * shows a comment and a star rating, then the overall level and its description. onCreate binds
 * the views, attaches the scroll button and fills the views through initData. A tap on the scroll
 * button moves the report back to near its top.
 */
package com.dorberix.easylesson.ui.experience;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.ExperienceSituation;
import com.dorberix.easylesson.model.TestLevel;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;

import java.util.List;

public class LevelReportActivity extends BaseActivity {

	private RatingBar	rb_speaking;
	private RatingBar	rb_listening;
	private RatingBar	rb_pronunciation;
	private RatingBar	rb_vocabulary;
	private RatingBar	rb_grammar;
	private TextView	tv_speaking;
	private TextView	tv_listening;
	private TextView	tv_pronunciation;
	private TextView	tv_vocabulary;
	private TextView	tv_grammar;
	private TextView	tv_level;
	private TextView	tv_level_desc;
	private ImageView	iv_scroll_up;
	private TextView	tv_overallcomment;
	private ScrollView	sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_result_level_report);
		findViewIds();
		setListener();
		initData();
	}

	/**
	 * The scroll waits 300 ms after the tap, then moves to y = 1, one pixel below the top.
	 */
	private void setListener() {
		iv_scroll_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sv.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv.scrollTo(0, 1);
					}
				}, 300);
			}
		});
	}

	private void findViewIds() {
		rb_speaking = (RatingBar) findViewById(R.id.rb_speaking);
		rb_listening = (RatingBar) findViewById(R.id.rb_listening);
		rb_pronunciation = (RatingBar) findViewById(R.id.rb_pronunciation);
		rb_vocabulary = (RatingBar) findViewById(R.id.rb_vocabulary);
		rb_grammar = (RatingBar) findViewById(R.id.rb_grammar);
		tv_speaking = (TextView) findViewById(R.id.tv_speaking);
		tv_listening = (TextView) findViewById(R.id.tv_listening);
		tv_pronunciation = (TextView) findViewById(R.id.tv_pronunciation);
		tv_vocabulary = (TextView) findViewById(R.id.tv_vocabulary);
		tv_grammar = (TextView) findViewById(R.id.tv_grammar);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_level_desc = (TextView) findViewById(R.id.tv_level_desc);
		tv_overallcomment = (TextView) findViewById(R.id.tv_overallcomment);
		iv_scroll_up = (ImageView) findViewById(R.id.iv_scroll_up);
		sv = (ScrollView) findViewById(R.id.sv);
	}

	@Override
	protected void initData() {
		fillUI(BaseApplication.experienceSituation);
	}

	/**
	 * Each skill pairs a text, trimmed before display, with a level string parsed by
	 * Float.valueOf, so "3.5" gives three and a half stars. A null text, or a level that is null
	 * or not a number, throws here and leaves the remaining fields unset.
	 */
	protected void fillUI(List<ExperienceSituation> data) {
		// The list must be non-empty and its first entry must hold a test level.
		TestLevel level = data.get(0).getTestlevel();

		String speaking = level.getSpeaking();
		String speakinglevel = level.getSpeakinglevel();
		tv_speaking.setText(speaking.trim());
		rb_speaking.setRating(Float.valueOf(speakinglevel));

		String listening = level.getListening();
		String listeninglevel = level.getListeninglevel();
		tv_listening.setText(listening.trim());
		rb_listening.setRating(Float.valueOf(listeninglevel));

		String pronunciation = level.getPronunciation();
		String pronunciationlevel = level.getPronunciationlevel();
		tv_pronunciation.setText(pronunciation.trim());
		rb_pronunciation.setRating(Float.valueOf(pronunciationlevel));

		String vocabulary = level.getVocabulary();
		String vocabularylevel = level.getVocabularylevel();
		tv_vocabulary.setText(vocabulary.trim());
		rb_vocabulary.setRating(Float.valueOf(vocabularylevel));

		String grammar = level.getGrammar();
		String grammarlevel = level.getGrammarlevel();
		tv_grammar.setText(grammar.trim());
		rb_grammar.setRating(Float.valueOf(grammarlevel));

		String testlevel = level.getTestlevel();
		String leveldescription = level.getLeveldescription();
		// The level number is shown with an Lv prefix, so 4 becomes Lv4.
		tv_level.setText("Lv" + testlevel);
		tv_level_desc.setText(leveldescription.trim());
	}
}
