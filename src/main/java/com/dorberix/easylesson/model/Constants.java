/*
 * Holds app-wide settings as public static, non-final fields that any class can read or reassign
 * at runtime.
 */
package com.dorberix.easylesson.model;

public class Constants {
	/**
	 * stoken, name and ID start empty and refresh starts false; nothing here assigns them again.
	 */
	public static String stoken = "";
	public static boolean refresh = false;

	public static String NORMALLESSION = "常规课程";
	public static String FREELESSION = "享自由课程";

	public static String YY = "http://www.school.example/yy.jsp";
	public static String APP1 = "http://www.school.example/app1.jsp";
	public static String APP2 = "http://www.school.example/app2.jsp";
	public static String BASEROOT = "http://www.school.example";
	public static String APP1_BIG = "http://www.school.example/app1_big.jsp";
	public static String APP2_BIG = "http://www.school.example/app2_big.jsp";

	public static String INTRODUCE = "http://m.school.example/advantage.html";

	public static String name = "";
	public static String ID = "";

	public static String SITE_URL = "http://www.school.example";
	/**
	 * These three codes are kept as strings, not ints.
	 */
	public static String EMAIL_USER_TO_TEACHER = "1";
	public static String EMAIL_USER_TO_SA = "20";
	public static String EMAIL_USER_TO_KEFU = "6";
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static String VIDEO_ROOT = "http://lms.school.example/lms/upload/";
	public static String BOOK_URL = "http://www.school.example";
	public static String REGISTER_URL = "http://api.school.example/regisger/register.do";


}
