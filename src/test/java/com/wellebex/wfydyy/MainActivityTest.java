/*
 * Prints each shown text of the start screen, then checks that the outpatient and inpatient
 * entries open a fee form whose card hint tells them apart, and that the patients entry opens
 * sign-in until a phone is signed in, after which it lists three patients.
 */
package com.wellebex.wfydyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.wfydyy.activity.MainActivity;
import com.wellebex.wfydyy.activity.user.SigninActivity;
import com.wellebex.wfydyy.manager.UserManager;

import org.junit.Test;

/** The start: prints what the start screen shows, then opens each of its entries. */
public class MainActivityTest extends AppTest {

	/**
	 * Walks the view tree depth first and prints only TextViews still shown, in brackets so that
	 * an empty text stays visible.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.isShown()) {
			System.out.println("[" + ((TextView) v).getText() + "]");
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		MainActivity main = start();
		print(main.getWindow().getDecorView());
		assertEquals("门诊号", ((TextView) open(main, R.id.main_outpatient).findViewById(R.id.fee_user_card)).getHint());
		assertEquals("住院号", ((TextView) open(main, R.id.main_inpatient).findViewById(R.id.fee_user_card)).getHint());
		assertTrue(open(main, R.id.main_patients) instanceof SigninActivity);
		UserManager.setSignin(main, "13800000001");
		assertEquals(3, list(open(main, R.id.main_patients)).getCount());
	}
}
