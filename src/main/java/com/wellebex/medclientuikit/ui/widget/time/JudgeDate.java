/*
 * Checks text against the pattern strictly: non-lenient parsing rejects 2024-02-30, and the
 * end-index check rejects trailing characters such as 2024-02-01x.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
