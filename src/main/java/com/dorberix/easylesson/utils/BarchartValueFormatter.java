/*
 * Formats chart values as whole numbers followed by a percent sign, so 42.6 becomes "43 %".
 */
package com.dorberix.easylesson.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class BarchartValueFormatter implements ValueFormatter {
	private DecimalFormat mFormat = new DecimalFormat("#");
	 @Override
	    public String getFormattedValue(float value) {  //自己格式化需要显示的数据 
	        return mFormat.format(value) + " %";
	    } 
}
