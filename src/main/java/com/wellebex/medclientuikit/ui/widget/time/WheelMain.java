package com.wellebex.medclientuikit.ui.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.wellebex.wfydyy.R;

import java.util.Calendar;

/**
 * The year, month and day wheels of R.layout.timepicker. getTime keeps the day within the chosen
 * month, so 31 in a 30-day month gives the 30th.
 */
public class WheelMain {
	public int screenheight;
	private NumberPicker year;
	private NumberPicker month;
	private NumberPicker day;

	public WheelMain(View view) {
		year = view.findViewById(R.id.year);
		month = view.findViewById(R.id.month);
		day = view.findViewById(R.id.day);
		year.setMinValue(1900);
		year.setMaxValue(2100);
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		day.setMaxValue(31);
	}

	/** month is zero-based, as Calendar.MONTH. */
	public void initDateTimePicker(int y, int m, int d) {
		year.setValue(y);
		month.setValue(m + 1);
		day.setValue(d);
	}

	public String getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		int d = Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return String.format("%04d-%02d-%02d", year.getValue(), month.getValue(), d);
	}
}
