/*
 * Shortens titles longer than 16 characters for display; shorter or equal ones come back
 * unchanged.
 */
package com.dorberix.easylesson.download;

public class Tool {

	public static String regenerate_filename(String filename) {
		int max_len = 16;
		if (filename.length() > max_len) { // 标题长度大于16时，进行截断的处理
			// Keeps the first 8 and last 5 characters: a 20-character name becomes 8 + 3 + 5 = 16
			// characters.
			filename = filename.substring(0, max_len / 2)
					+ "..."
					+ filename.substring(filename.length() - (max_len / 2 - 3));
		}

		return filename;
	}

	public static String get_prefix_filename(String filename) {
		int max_len = 16;
		if (filename.length() > max_len) { // 标题长度大于16时，进行截断的处理
			filename = filename.substring(0, max_len / 2) + "...";
		}

		return filename;
	}
}
