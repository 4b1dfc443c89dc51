/*
 * Drives the two-screen premium calculator in HomeActivity under Robolectric after a login. The
 * first screen reads two date pickers and a scope spinner. On Next it either writes an age band or
 * error text into tvAgeBand and stays, or opens CalculatorSecondScreen with the dates, band, scope
 * and age difference as arguments. Expected amounts are worked out again from the app's own
 * string-array rate tables through rate and band, so the assertions follow whatever those tables
 * hold. Each test starts from a fresh login, and all dates are relative to TODAY.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.CalculatorFragmentInitial;
import in.android.ilios.sharekhan.fragment.CalculatorSecondScreen;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends LmsTestSupport {

	/**
	 * Read once when the class loads, so every test and every date it derives share one day, and
	 * ages are counted back from it.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * DatePicker counts months from zero while LocalDate counts from one, hence the minus one: a
	 * March date is set as month 2.
	 */
	private static void date(HomeActivity home, int picker, LocalDate d) {
		((DatePicker) home.findViewById(picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Picks the dates (and scope) on the first screen and taps Next. */
	private static void next(HomeActivity home, LocalDate birth, LocalDate start, int scope) {
		date(home, R.id.dpDOB, birth);
		date(home, R.id.dpPSD, start);
		((Spinner) home.findViewById(R.id.spScope)).setSelection(scope);
		click(home, R.id.tvNext);
		// The condition is already true, so this step does not wait for the second screen. Callers
		// that need that screen wait for it themselves, as secondScreen does.
		waitFor(() -> true);
	}

	private static void select(HomeActivity home, int spinner, int position) {
		((Spinner) home.findViewById(spinner)).setSelection(position, false);
		waitFor(() -> true);
	}

	/**
	 * Turning a switch on puts it on its "No" text, which the second screen reads as the cover not
	 * taken, as the first test's switch loop shows.
	 */
	private static void check(HomeActivity home, int id) {
		((CompoundButton) home.findViewById(id)).setChecked(true);
	}

	/** The value of the table row whose key is given; the key must be in the key table. */
	private static int rate(HomeActivity home, int keys, int values, String key) {
		// Finds the key's position in the key array and reads the same position in the value
		// array, so the two arrays must stay parallel.
		int row = Arrays.asList(home.getResources().getStringArray(keys)).indexOf(key);
		// A missing key gives -1, and this assertion reports it by name instead of letting the
		// array read fail.
		assertTrue("no row " + key, row >= 0);
		// Table values are parsed as decimals and floored, so a stored 1234.75 is expected on
		// screen as 1234.
		return (int) Math.floor(Double.parseDouble(home.getResources().getStringArray(values)[row]));
	}

	private static String band(HomeActivity home, int age) {
		// The age is matched as its decimal string in R.array.age, and the band is read at the
		// same index of R.array.age_band. An age missing from the list gives -1, and the array
		// read then throws.
		int row = Arrays.asList(home.getResources().getStringArray(R.array.age)).indexOf(age + "");
		return home.getResources().getStringArray(R.array.age_band)[row];
	}

	/** Logs in, opens the calculator and goes on to the second screen for that age and scope. */
	private HomeActivity secondScreen(int age, int scope) {
		// With the policy start set to today and the birth date exactly age years back, the band
		// shown is the one for that age.
		HomeActivity home = login("asha", "secret1");
		EventsNotificationsTest.open(home, 4, CalculatorFragmentInitial.class);
		next(home, TODAY.minusYears(age), TODAY, scope);
		waitFor(() -> content(home) instanceof CalculatorSecondScreen);
		return home;
	}

	@Test
	public void firstScreenGivesBandAndOpensSecondScreenWithItsValues() {
		// Birth 30 years back falls in the Upto 35 Years band, and a start 20 days ahead keeps the
		// start date after today, which the first screen accepts.
		LocalDate birth = TODAY.minusYears(30);
		LocalDate start = TODAY.plusDays(20);
		HomeActivity home = login("asha", "secret1");
		EventsNotificationsTest.open(home, 4, CalculatorFragmentInitial.class);
		next(home, birth, start, 1);
		waitFor(() -> content(home) instanceof CalculatorSecondScreen);
		Bundle args = content(home).getArguments();
		assertEquals("Upto 35 Years", args.getString("mAgeBand"));
		// The expected difference subtracts years only and ignores months and days: a start in
		// year Y with birth in Y-30 gives 30.
		assertEquals(start.getYear() - birth.getYear(), args.getInt("mAgeDifference"));
		assertEquals("Family", args.getString("mScope"));
		// The date strings carry no zero padding, so the fifth of March is written with 3 and 5,
		// not 03 and 05.
		assertEquals(birth.getYear() + "-" + birth.getMonthValue() + "-" + birth.getDayOfMonth(), args.getString("mDOB"));
		assertEquals(start.getYear() + "-" + start.getMonthValue() + "-" + start.getDayOfMonth(),
				args.getString("mPolicyStartDate"));
		// Each switch says what the code reads from it: off is "Yes" (taken), on is "No".
		for (int id : new int[] { R.id.radioDelPrePost, R.id.radioExtPrePost, R.id.radioRoom, R.id.radioCriticalIllness,
				R.id.radioReInstatement, R.id.radioHospitalCash, R.id.radioExpenses, R.id.radioRecovery,
				R.id.radioLnTDisc, R.id.radioTwoYearDisc }) {
			SwitchButton sw = (SwitchButton) home.findViewById(id);
			assertEquals("Yes", sw.getTextOff().toString());
			assertEquals("No", sw.getTextOn().toString());
		}

		// Back on the first screen, Next again without touching the pickers keeps the dates picked.
		home.getSupportFragmentManager().popBackStackImmediate();
		// After the pop, the first screen comes back with its pickers as last set, so Next sends
		// the same date strings again.
		click(home, R.id.tvNext);
		waitFor(() -> content(home) instanceof CalculatorSecondScreen);
		assertEquals(args.getString("mDOB"), content(home).getArguments().getString("mDOB"));
		assertEquals(args.getString("mPolicyStartDate"), content(home).getArguments().getString("mPolicyStartDate"));
	}

	@Test
	public void firstScreenRechecksDatesAndKeepsFiftyAndOverForMedicalCheck() {
		HomeActivity home = login("asha", "secret1");
		EventsNotificationsTest.open(home, 4, CalculatorFragmentInitial.class);
		// With the pickers never set, Next gives the error text instead of a band.
		click(home, R.id.tvNext);
		assertEquals("Recheck Data Entry", text(home, R.id.tvAgeBand));
		// A birth date after the start date is rejected.
		next(home, TODAY.plusDays(1), TODAY, 0);
		assertEquals("Recheck Data Entry", text(home, R.id.tvAgeBand));
		// A start date before today is rejected even when the age is valid, and the medical
		// message stays hidden.
		next(home, TODAY.minusYears(30), TODAY.minusDays(1), 0);
		assertEquals("Recheck Data Entry", text(home, R.id.tvAgeBand));
		assertEquals(View.GONE, home.findViewById(R.id.tvMedicalMsg).getVisibility());

		// Ages from 50 up show their band and the medical message and keep the first screen; at 66
		// the entry-limit text takes the place of a band.
		String[][] bands = { { "50", "46 to 50 Years" }, { "51", "51 to 55 Years" }, { "65", "61 to 65 Years" },
				{ "66", "Entry Restricted to 65 yrs ONLY" } };
		for (String[] b : bands) {
			next(home, TODAY.minusYears(Integer.parseInt(b[0])), TODAY, 0);
			assertEquals(b[1], text(home, R.id.tvAgeBand));
			assertEquals(View.VISIBLE, home.findViewById(R.id.tvMedicalMsg).getVisibility());
			// Reading content right after next is enough here only because no screen change is
			// expected.
			assertTrue(content(home) instanceof CalculatorFragmentInitial);
		}
		// Ages below 50 go straight to the second screen with the band as an argument. Popping the
		// back stack returns to the first screen for the next age.
		String[][] under = { { "35", "Upto 35 Years" }, { "36", "36 to 40 Years" }, { "49", "46 to 50 Years" } };
		for (String[] b : under) {
			next(home, TODAY.minusYears(Integer.parseInt(b[0])), TODAY, 0);
			waitFor(() -> content(home) instanceof CalculatorSecondScreen);
			assertEquals(b[1], content(home).getArguments().getString("mAgeBand"));
			home.getSupportFragmentManager().popBackStackImmediate();
		}
	}

	@Test
	public void secondScreenAddsRidersAndDiscountsFromRateTables() {
		// Age 30 with scope position 1, which the first test shows is Family.
		HomeActivity home = secondScreen(30, 1);
		String band = band(home, 30);
		// Position 6 of the sum-insured spinner is the 15 Lacs entry, the label the rate keys
		// below use.
		select(home, R.id.spBSI, 6);
		assertEquals("15 Lacs", ((Spinner) home.findViewById(R.id.spBSI)).getSelectedItem());
		check(home, R.id.radioDelPrePost);
		// With this period switch turned on, the base premium is priced; the last test shows the
		// invalid text when no period switch is touched.
		click(home, R.id.tvPremium);
		// Premium keys join the age band, the scope name, a fixed segment and the sum-insured
		// label, and the result must match a row of Concatenate exactly.
		int premium = rate(home, R.array.Concatenate, R.array.Premium, band + "Family60-90N15 Lacs");
		assertEquals(premium + "", text(home, R.id.tvPremium));

		// Deductible position 1 is checked against a fixed key, so it relies on the band and scope
		// set above. The amount shown is what the total takes off.
		select(home, R.id.spDeductible, 1);
		int deductible = rate(home, R.array.deductible_concatenate, R.array.to_reduce, "Upto 35 YearsFamily25000");
		assertEquals(deductible + "", text(home, R.id.tvDeductible));

		// Reinstatement turned on means not taken. Critical illness, left off and so taken, is
		// therefore the priced rider, and the reinstatement field shows empty.
		check(home, R.id.radioReInstatement);
		click(home, R.id.tvOneYrFinalPremiumExclusiveTax);
		// Critical illness above 10 Lacs is priced at the 10 Lacs row.
		int ci = rate(home, R.array.CI_concatenate, R.array.CI_premium, band + "Family10 Lacs");
		int cash = rate(home, R.array.HC_concatenate, R.array.hc_premium, band + "Family");
		int expenses = rate(home, R.array.HC_concatenate, R.array.expenses, band + "Family");
		int recovery = rate(home, R.array.HC_concatenate, R.array.benefit_convalescence, band + "Family");
		assertEquals(ci + "", text(home, R.id.tvCritical));
		assertEquals("", text(home, R.id.tvReInstatement));
		assertEquals(cash + "", text(home, R.id.tvHospitalCash));
		assertEquals(expenses + "", text(home, R.id.tvExpenses));
		assertEquals(recovery + "", text(home, R.id.tvRecovery));
		// Worked example: premium 8000, critical illness 1500, hospital cash 300, expenses 200,
		// recovery 100 and deductible 1000 give 9100.
		int total = premium + ci + cash + expenses + recovery - deductible;
		assertEquals(total + "", text(home, R.id.tvOneYrFinalPremiumExclusiveTax));

		// Two-year discount on: the one-year total is not shown, the two-year one is.
		click(home, R.id.tvOneYrFinalPremiumInclusiveTax);
		// The 10% comes off the pre-tax total and is truncated, so a total of 9100 gives 910.
		int discount = (int) (total * 0.1);
		assertEquals(discount + "", text(home, R.id.tvLnTDisc));
		assertEquals("-", text(home, R.id.tvOneYrFinalPremiumInclusiveTax));
		// The two-year total takes off its 5% even before the one-year reset label is tapped.
		int twoYearDiscount = (int) ((total - discount) * 2 * 1.14 * 0.05);
		click(home, R.id.tvTwoYrFinalPremiumInclusiveTax);
		assertEquals((int) ((total - discount) * 2 * 1.14 - twoYearDiscount) + "",
				text(home, R.id.tvTwoYrFinalPremiumInclusiveTax));
		// The reset label fills in the discount amount itself; the two-year total stays the same
		// afterwards.
		click(home, R.id.tvReSetOneYrIn);
		assertEquals(twoYearDiscount + "", text(home, R.id.tvTwoYrDisc));
		click(home, R.id.tvTwoYrFinalPremiumInclusiveTax);
		assertEquals((int) ((total - discount) * 2 * 1.14 - twoYearDiscount) + "",
				text(home, R.id.tvTwoYrFinalPremiumInclusiveTax));

		// Two-year discount off: the one-year total with tax is the pre-tax total less the 10%.
		check(home, R.id.radioTwoYearDisc);
		// From the example, 8190 times 1.14 is 9336.6, shown as 9336.
		click(home, R.id.tvOneYrFinalPremiumInclusiveTax);
		assertEquals((int) ((total - discount) * 1.14) + "", text(home, R.id.tvOneYrFinalPremiumInclusiveTax));
		click(home, R.id.tvTwoYrFinalPremiumInclusiveTax);
		assertEquals("-", text(home, R.id.tvTwoYrFinalPremiumInclusiveTax));

		// The 10% discount switched off after it was worked out: no discount is taken off.
		check(home, R.id.radioLnTDisc);
		// The discount field is cleared and the whole total is used: 9100 times 1.14 gives 10374.
		click(home, R.id.tvOneYrFinalPremiumInclusiveTax);
		assertEquals("", text(home, R.id.tvLnTDisc));
		assertEquals((int) (total * 1.14) + "", text(home, R.id.tvOneYrFinalPremiumInclusiveTax));
	}

	@Test
	public void secondScreenRefusesBothPeriodsOffAndBothRiders() {
		// Age 40 with scope position 0, which the rate keys below name Individual.
		HomeActivity home = secondScreen(40, 0);
		String band = band(home, 40);
		// Sum-insured position 8 shows the second screen's medical message and position 2 hides
		// it. Position 2 is the 3 Lacs row priced below.
		select(home, R.id.spBSI, 8);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvMedicalMsgSecond).getVisibility());
		select(home, R.id.spBSI, 2);
		assertEquals(View.GONE, home.findViewById(R.id.tvMedicalMsgSecond).getVisibility());
		// No period switch is touched here, so the premium shows the invalid text and adds nothing
		// to the totals below.
		click(home, R.id.tvPremium);
		assertEquals("Invalid Selection Pre/Post", text(home, R.id.tvPremium));

		// With both riders left taken, each shows the either-or text and neither is priced.
		click(home, R.id.tvOneYrFinalPremiumExclusiveTax);
		assertEquals("Opt either CI / Reinstate", text(home, R.id.tvCritical));
		assertEquals("Opt either CI / Reinstate", text(home, R.id.tvReInstatement));

		// Critical illness off: the reinstatement rider is priced; hospital cash off counts 0.
		check(home, R.id.radioCriticalIllness);
		check(home, R.id.radioHospitalCash);
		click(home, R.id.tvOneYrFinalPremiumExclusiveTax);
		// Reinstatement rows are keyed by band, scope and sum insured, so the 3 Lacs chosen at
		// position 2 picks the row.
		int reinstate = rate(home, R.array.SI_concatenate, R.array.SI_premium, band + "Individual3 Lacs");
		assertEquals("", text(home, R.id.tvCritical));
		assertEquals(reinstate + "", text(home, R.id.tvReInstatement));
		assertEquals("", text(home, R.id.tvHospitalCash));
		// The total has no base premium, deductible or hospital cash: the premium was invalid, no
		// deductible was chosen and hospital cash is off.
		int total = reinstate + rate(home, R.array.HC_concatenate, R.array.expenses, band + "Individual")
				+ rate(home, R.array.HC_concatenate, R.array.benefit_convalescence, band + "Individual");
		assertEquals(total + "", text(home, R.id.tvOneYrFinalPremiumExclusiveTax));

		// Both riders taken again: neither is priced and the last reinstatement amount is not added.
		((CompoundButton) home.findViewById(R.id.radioCriticalIllness)).setChecked(false);
		click(home, R.id.tvOneYrFinalPremiumExclusiveTax);
		assertEquals("Opt either CI / Reinstate", text(home, R.id.tvReInstatement));
		// Taking both riders again drops the reinstatement amount from the total, leaving expenses
		// plus recovery.
		assertEquals(total - reinstate + "", text(home, R.id.tvOneYrFinalPremiumExclusiveTax));
	}
}
