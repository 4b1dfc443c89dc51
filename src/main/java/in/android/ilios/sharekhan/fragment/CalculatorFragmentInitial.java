/*
 * Collects a date of birth, a policy start date and a scope, checks the dates, and maps the year
 * gap between them to an age band before moving to a second calculator screen. The two DatePickers
 * report changes through onDateChanged into day, month and year string fields. The Next button
 * runs getValues to join these into year-month-day strings, then getAgeBand checks them against
 * today and getAgeBandVlookUp picks the band. Only a gap under 50 moves on to
 * CalculatorSecondScreen; otherwise the screen shows the medical message or a recheck text and
 * stays.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.utils.AppConstants;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.CustomSpinnerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalculatorFragmentInitial extends LMSBaseFragment implements DatePicker.OnDateChangedListener
{
	View view;
	private RadioGroup radioPlan;
	private Spinner spScope;
	/**
	 * Day, month and year are kept as strings with a 1-based month; an empty string means not yet
	 * set.
	 */
	public String mUserDate = "", mUserMonth = "", mUserYear = "";
	public String mPolicyDate = "", mPolicyMonth = "", mPolicyYear = "";
	/**
	 * getValues builds mDOB and mPolicyStartDate as year-month-day with no zero padding, for
	 * example 1990-3-7.
	 */
	public String mDOB = "", mPolicyStartDate = "", mScope = "";

	String[] strScope;
	RadioButton radioPlanBtn;
	DatePicker mDatePickerDob, mDatePickerPSD;
	Calendar now;
	int mTodayYear, mTodayMonth, mTodayDate, mAgeDifference, mPremium;
	double mdPremium;
	private TextView tvNext, tvAgeBand, tvMedicalMsg;
	/**
	 * mAllCorrect becomes true only once a year gap under 50 has been found.
	 */
	private boolean mAllValueFilled = false, mAllCorrect = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.calculator_initial, null);
		// The scope array must be loaded before initializeComponent, which hands it to the spinner
		// adapter.
		strScope = getResources().getStringArray(R.array.scope);
		((HomeActivity) getActivity()).hideActionSetting();
		initializeComponent();
		setListener();
		return view;
	}

	private void setListener()
	{
		tvNext.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// getValues builds mDOB and mPolicyStartDate, so it must run before getAgeBand
				// parses them.
				mAllValueFilled = getValues();
				if (mAllValueFilled)
					getAgeBand();

			}
		});
	}

	/**
	 * Passes the shown band text, the year gap, the scope and both date strings under these keys.
	 * Using replace with addToBackStack lets Back return to this fragment.
	 */
	protected void setSecondScreen()
	{
		Bundle bd = new Bundle();
		bd.putString("mAgeBand",
				tvAgeBand.getText().toString());
		bd.putInt("mAgeDifference", mAgeDifference);
		bd.putString("mScope", mScope);
		bd.putString("mPolicyStartDate", mPolicyStartDate);
		bd.putString("mDOB", mDOB);

		CalculatorSecondScreen mCalculatorSecondScreen = new CalculatorSecondScreen();
		mCalculatorSecondScreen.setArguments(bd);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, mCalculatorSecondScreen)
				.addToBackStack("back").commit();
	}

	protected void getAgeBand()
	{
		// getDateCompare runs here for the log and again below for the test; each call parses
		// afresh and changes no state.
		Log.e("getAgeBand", "....." + getDateCompare());
		// The checks run in order: birth date strictly before today, then policy start today or
		// later, then the two not equal. Any failure shows the recheck text and stops.
		if (getDateOfBirthCompare() == true)
		{

			if (getDateCompare() == true)
			{
				if (mDOB.equals(mPolicyStartDate))
				{
					tvAgeBand.setText("Recheck Data Entry");
				} else
				{
					Log.e("getAgeBand", ".....clear");

					getAgeBandVlookUp();
				}

			} else
			{
				// Recheck Data Entry
				tvAgeBand.setText("Recheck Data Entry");
			}
		} else
		{
			tvAgeBand.setText("Recheck Data Entry");
		}
	}

	private void getAgeBandVlookUp()
	{
		if (!mPolicyYear.equals("") && !mUserYear.equals(""))
		{

			// choosedYear policy start year selected by user
			// dobyear year of birth of whose behalf premium cost is being
			// calculated
			int choosedYear = Integer.parseInt(mPolicyYear);
			int dobyear = Integer.parseInt(mUserYear);
			// Only the years are subtracted, so months and days are ignored: a birth date of
			// 1990-12-31 with a policy starting 2024-1-1 gives 34. The checks in getAgeBand put
			// birth before today and policy start on or after today, so the gap here is never
			// negative.
			mAgeDifference = choosedYear - dobyear;

			// A gap of 0 means the birth date and the policy start fall in the same calendar year.
			if (mAgeDifference == 0)
			{
				tvAgeBand.setText("ReCheck Data entry");
				mAllCorrect = false;
			} else
			{
				Log.e("Main", mAgeDifference + "");

				// The equality half of each test is already covered by its <= half, so the chain
				// works as ordered upper bounds. For example, 36 fails the first test and lands in
				// "36 to 40 Years".
				if (mAgeDifference == 1 || mAgeDifference <= 35)

				{
					Log.e("Main", "Upto 35 Years " + mAgeDifference);
					tvAgeBand.setText("Upto 35 Years");
				} else if (mAgeDifference == 36 || mAgeDifference <= 40)

				{
					Log.e("Main", "36 to 40 Years " + mAgeDifference);
					tvAgeBand.setText("36 to 40 Years");
				} else if (mAgeDifference == 41 || mAgeDifference <= 45)

				{
					Log.e("Main", "41 to 45 Years " + mAgeDifference);
					tvAgeBand.setText("41 to 45 Years");
				} else if (mAgeDifference == 46 || mAgeDifference <= 50)

				{
					Log.e("Main", "46 to 50 Years " + mAgeDifference);
					tvAgeBand.setText("46 to 50 Years");
				} else if (mAgeDifference == 51 || mAgeDifference <= 55)

				{
					Log.e("Main", "51 to 55 Years " + mAgeDifference);
					tvAgeBand.setText("51 to 55 Years");
				} else if (mAgeDifference == 56 || mAgeDifference <= 60)

				{
					Log.e("Main", "56 to 60 Years " + mAgeDifference);
					tvAgeBand.setText("56 to 60 Years");
				} else if (mAgeDifference == 61 || mAgeDifference <= 65)

				{
					Log.e("Main", "61 to 65 Years " + mAgeDifference);
					tvAgeBand.setText("61 to 65 Years");
				} else if (mAgeDifference == 66 || mAgeDifference > 66)

				{
					Log.e("Main", "Entry Restricted to 65 yrs ONLY " + mAgeDifference);
					tvAgeBand.setText("Entry Restricted to 65 yrs ONLY");
				}

				// The medical cut-off is 50, which is not a band edge: a gap of exactly 50 shows
				// "46 to 50 Years" together with the medical message, and the screen does not move
				// on.
				if (mAgeDifference >= 50)
				{

					mAllCorrect = false;
					// show medical message
					tvMedicalMsg.setVisibility(View.VISIBLE);

				} else
				{
					// This branch is the only one that navigates, and it does so right after
					// setting the flag.
					mAllCorrect = true;
					tvMedicalMsg.setVisibility(View.GONE);
					if (mAllCorrect)
					{
						setSecondScreen();
					}
				}
			}

		} else
		{
			Toast.makeText(getActivity(), "Please Fill Entry", Toast.LENGTH_LONG)
					.show();

		}

	}

	/****************************** DATE COMPARE **************************************************/
	boolean getDateOfBirthCompare()
	{
		// Returns true only when the birth date is strictly before today; a later or equal date,
		// or a string the pattern cannot parse, leaves it false.
		boolean status = false;
		SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.OnlyDateFormat);
		Date date = new Date();
		// Formatting today and parsing it back with the same pattern drops any fields the pattern
		// does not carry, so both dates are compared at the same precision.
		String modifiedDate = new SimpleDateFormat(AppConstants.OnlyDateFormat).format(date);
		Date date1;
		Date date2;

		try
		{
			date1 = sdf.parse(modifiedDate);
			date2 = sdf.parse(mDOB);
			Log.e("date1", sdf.format(date1));
			Log.e("date2", sdf.format(date2));
			Log.e("date", "compare1 " + date1.compareTo(date2));

			if (date2.after(date1))
			{
				Log.e("compare1", "Date2 is after Date1");

			} else if (date2.before(date1))
			{
				Log.e("compare1", "Date2 is before Date1");
				status = true;

			} else if (date2.equals(date1))
			{
				Log.e("compare1", "Date1 is equal Date2");

			}
		} catch (ParseException e1)
		{
			e1.printStackTrace();
		}

		return status;
	}

	boolean getDateCompare()
	{
		// Returns true when the policy start is today or later and false when it is earlier. A
		// ParseException also leaves it false, so getAgeBand shows the recheck text.
		boolean status = false;
		SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.OnlyDateFormat);
		Date date = new Date();
		String modifiedDate = new SimpleDateFormat(AppConstants.OnlyDateFormat).format(date);
		Date date1;
		Date date2;

		try
		{
			date1 = sdf.parse(modifiedDate);
			date2 = sdf.parse(mPolicyStartDate);
			Log.e("date1", sdf.format(date1));
			Log.e("date2", sdf.format(date2));
			Log.e("date", "compare2 " + date1.compareTo(date2));

			if (date2.after(date1))
			{
				Log.e("compare2", "Date2 is after Date1");
				status = true;
			} else if (date2.before(date1))
			{
				Log.e("compare2", "Date2 is before Date1");
				status = false;
			} else if (date2.equals(date1))
			{
				Log.e("compare2", "Date1 is equal Date2");
				status = true;
			}
		} catch (ParseException e1)
		{
			e1.printStackTrace();
		}

		return status;
	}

	private void initializeComponent()
	{
		now = Calendar.getInstance();
		// DatePicker
		mDatePickerDob = (DatePicker) view.findViewById(R.id.dpDOB);
		mDatePickerPSD = (DatePicker) view.findViewById(R.id.dpPSD);
		// TextView
		tvNext = (TextView) view.findViewById(R.id.tvNext);
		// RadioGroup
		radioPlan = (RadioGroup) view.findViewById(R.id.radioPlan);
		// Spinner
		spScope = (Spinner) view.findViewById(R.id.spScope);

		// textView
		tvAgeBand = (TextView) view.findViewById(R.id.tvAgeBand);

		tvMedicalMsg = (TextView) view.findViewById(R.id.tvMedicalMsg);

		// Calendar.MONTH is 0-based, which is why the month is stored below as mTodayMonth + 1.
		mTodayDate = now.get(Calendar.DATE);
		mTodayMonth = now.get(Calendar.MONTH);
		mTodayYear = now.get(Calendar.YEAR);

		// Set once: when the view is rebuilt on Back from the second screen, the dates picked stay
		// and the pickers show them.
		if (mUserYear.equals(""))
		{
			mUserDate = mPolicyDate=  mTodayDate + "";
			mUserMonth = mPolicyMonth = ((mTodayMonth + 1)) + "";
			mUserYear = mPolicyYear = mTodayYear + "";
		}

		// DatePicker months are 0-based, so the stored 1-based month is reduced by one. Passing
		// this fragment as the listener sends later changes to onDateChanged.
		mDatePickerDob.init(Integer.parseInt(mUserYear), Integer.parseInt(mUserMonth) - 1,
				Integer.parseInt(mUserDate), CalculatorFragmentInitial.this);
		mDatePickerPSD.init(Integer.parseInt(mPolicyYear), Integer.parseInt(mPolicyMonth) - 1,
				Integer.parseInt(mPolicyDate), CalculatorFragmentInitial.this);
		spScope.setAdapter(new CustomSpinnerAdapter(getActivity(),
				R.layout.custom_spinner, strScope));

	}

	@Override
	public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
	{
		// Month from 0
		final int newMonth = monthOfYear + 1;
		final int viewId = view.getId();
		// The picker's id decides which set of fields gets written; a change from any other picker
		// is ignored.
		switch (viewId)
		{
			case R.id.dpDOB:
				mUserDate = String.valueOf(dayOfMonth);
				mUserMonth = String.valueOf(newMonth);
				mUserYear = String.valueOf(year);

				AppUtil.LogMsg("Cal", "DOB " + mUserYear + " " + mUserMonth + " " + mUserDate);

				break;
			case R.id.dpPSD:
				mPolicyDate = String.valueOf(dayOfMonth);
				mPolicyMonth = String.valueOf(newMonth);
				mPolicyYear = String.valueOf(year);

				AppUtil.LogMsg("Cal", "PSD " + mPolicyYear + " " + mPolicyMonth + " " + mPolicyDate);
				break;

		}
	}

	protected boolean getValues()
	{
		boolean status = true;

		// Spinner String
		mScope = String.valueOf(spScope.getSelectedItem());

		// String.valueOf turns a null spinner selection into "null", so mScope is never null here.
		// The check fails only when all seven values are empty at once; a single filled value is
		// enough to build the date strings.
		if (mUserDate.equals("") && mUserMonth.equals("") && mUserYear.equals("") && mPolicyDate.equals("")
				&& mPolicyMonth.equals("") && mPolicyYear.equals("") && mScope.equals(""))
		{
			Toast.makeText(getActivity(), "Please Fill Entry", Toast.LENGTH_LONG)
					.show();
			status = false;

		} else
		{
			AppUtil.LogMsg("Cal", "mDOB " + mUserYear + " " + mUserMonth + " " + mUserDate);
			// If the shared pattern cannot parse this unpadded form, the compare methods return
			// false and the recheck text shows.
			mDOB =( mUserYear + "-" + mUserMonth
					+ "-" + mUserDate);
			AppUtil.LogMsg("Cal", "mPolicyStartDate " + mPolicyYear + " " + mPolicyMonth + " " + mPolicyDate);
			mPolicyStartDate =( mPolicyYear
					+ "-" + mPolicyMonth + "-" + mPolicyDate);
			Log.e("DOb", mDOB + " -- " + mPolicyStartDate);
		}

		return status;

	}

}
