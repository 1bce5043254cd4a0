/*
 * Checks the fee-query flows against the test server. The outpatient form opens a fee list, the
 * inpatient form opens its stays and then a stay's fees, and each form refills from the last
 * query. Missing fields, empty replies and a stopped server each show their own sign, and the date
 * wheels clamp the day to the month and ignore a cancel.
 */
package com.wellebex.wfydyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.wellebex.wfydyy.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeeQueryTest extends AppTest {
	/**
	 * The ID number typed into the inpatient form; the outpatient form hides this field.
	 */
	private static final String IC = "370702198505052329";

	private static Activity submit(Activity form, String name, String card, String ic) throws Exception {
		type(form, R.id.fee_user_name, name);
		type(form, R.id.fee_user_card, card);
		type(form, R.id.user_ic_card, ic);
		// The submit click leaves any screen it started queued on form, for next to pick up.
		click(form, R.id.fee_submit_button);
		return form;
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void outpatientQueryListsTheFeesOfTheRangeAndKeepsThePatient() throws Exception {
		MainActivity main = start();
		Activity form = open(main, R.id.main_outpatient);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		// The form opens on a range from one month ago to today.
		assertEquals(f.format(monthAgo.getTime()), text(form, R.id.user_date_start));
		assertEquals(f.format(Calendar.getInstance().getTime()), text(form, R.id.user_date_end));
		assertEquals(View.GONE, shown(form, R.id.user_ic_card));
		// An outpatient query without an ID number goes straight to the fee list.
		Activity detail = next(submit(form, "张三", "M0001", ""));
		assertEquals("查询结果", text(detail, R.id.title_text));
		assertEquals(2, list(detail).getCount());
		assertEquals("挂号费", row(detail, 0, R.id.item_fee_list_name));
		// Opening the form again shows the patient of the last query.
		form = open(main, R.id.main_outpatient);
		assertEquals("张三", text(form, R.id.fee_user_name));
		assertEquals("M0001", text(form, R.id.fee_user_card));
	}

	@Test
	public void missingFieldsShowTheTipUntilClosed() throws Exception {
		MainActivity main = start();
		Activity outpatient = open(main, R.id.main_outpatient);
		submit(outpatient, "张三", "", "");
		// A missing card keeps the form open and shows the tip.
		assertEquals(View.VISIBLE, shown(outpatient, R.id.fee_tip_layout_close));
		click(outpatient, R.id.fee_success_tip_close);
		assertEquals(View.GONE, shown(outpatient, R.id.fee_tip_layout_close));
		Activity inpatient = open(main, R.id.main_inpatient);
		// The inpatient form also needs the ID number, so an empty one shows the tip.
		submit(inpatient, "李四", "Z0001", "");
		assertEquals(View.VISIBLE, shown(inpatient, R.id.fee_tip_layout_close));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void dateWheelsWriteTheChosenDayWithinItsMonth() throws Exception {
		Activity form = open(start(), R.id.main_outpatient);
		type(form, R.id.user_date_start, "2024-01-31");
		// The wheels open on the field's own date, 2024-01-31.
		click(form, R.id.user_date_start);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("选择时间", shadowOf(dialog).getTitle());
		NumberPicker month = dialog.findViewById(R.id.month);
		assertEquals(1, month.getValue());
		assertEquals(31, ((NumberPicker) dialog.findViewById(R.id.day)).getValue());
		click(form, R.id.user_date_start);
		// A second click at once opens no new dialog.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		month.setValue(2);
		press(DialogInterface.BUTTON_POSITIVE);
		// February 2024 has 29 days, so day 31 becomes min(31, 29) = 29.
		assertEquals("2024-02-29", text(form, R.id.user_date_start));
		String end = text(form, R.id.user_date_end);
		// The looper clock moves a second on before the next click on a date field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(form, R.id.user_date_end);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setValue(2000);
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancel keeps the old end date, though the year wheel was moved to 2000.
		assertEquals(end, text(form, R.id.user_date_end));
		// A text that is no real date opens the wheels on today.
		type(form, R.id.user_date_end, "2024-02-30");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(form, R.id.user_date_end);
		NumberPicker year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), year.getValue());
	}

	@Test
	public void inpatientQueryListsStaysAndTheFeesOfTheChosenDay() throws Exception {
		MainActivity main = start();
		Activity form = open(main, R.id.main_inpatient);
		// The inpatient form has no date range.
		assertEquals(View.GONE, shown(form, R.id.timeselect));
		Activity stays = next(submit(form, "李四", "Z0001", IC));
		assertEquals("我的费用", text(stays, R.id.title_text));
		assertEquals(2, list(stays).getCount());
		// The rows of the stay list title each stay by its number.
		assertEquals("住院号: Z0001", row(stays, 1, R.id.item_check_list_title));
		tap(stays, 1);
		// Tapping a stay opens the fees of that stay.
		Activity detail = next(stays);
		assertEquals(1, list(detail).getCount());
		assertEquals("护理费", row(detail, 0, R.id.item_fee_list_name));
		// The ID number is kept for the next inpatient query too.
		assertEquals(IC, text(open(main, R.id.main_inpatient), R.id.user_ic_card));
	}

	@Test
	public void emptyResultsShowTheNoDataImage() throws Exception {
		MainActivity main = start();
		Activity detail = next(submit(open(main, R.id.main_outpatient), "王五", "M0009", ""));
		// These cards give empty lists, so each list screen shows the no-data image.
		assertEquals(View.VISIBLE, shown(detail, R.id.img_no_data));
		Activity stays = next(submit(open(main, R.id.main_inpatient), "李四", "Z0009", IC));
		assertEquals(View.VISIBLE, shown(stays, R.id.img_no_data));
	}

	@Test
	public void anUnreachableServerShowsTheErrorImageAndRequestFail() throws Exception {
		MainActivity main = start();
		// Stopping the server makes every request fail to connect.
		server.stop();
		Activity detail = next(submit(open(main, R.id.main_outpatient), "张三", "M0001", ""));
		assertEquals(View.VISIBLE, shown(detail, R.id.img_error));
		assertEquals(main.getString(R.string.request_fail), toast());
		Activity form = submit(open(main, R.id.main_inpatient), "李四", "Z0001", IC);
		// The inpatient form sends a request of its own, so its failure adds the second toast and
		// opens no stays screen.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		server.start(8088);
	}
}
