/*
 * Activity that, when created, reads the string extra param_name1 from its launching Intent and
 * only logs it.
 */
package com.dorberix.easylesson.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class TargetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// getExtras must return non-null here, so the launching Intent has to carry extras.
		Bundle bundle = intent.getExtras();
		String param = bundle.getString("param_name1");
		Log.i("从\ufffd?知栏获取到的 ", param);
	}
}
