/*
 * Logs the string extra "param_name1" from its launching intent at info level when created; it
 * sets no layout and does nothing else.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TargetActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String param_name1 = getIntent().getExtras().getString("param_name1");
        Log.i("\u4ece\ufffd?\u77e5\u680f\u83b7\u53d6\u5230\u7684 ", param_name1);
    }
}
