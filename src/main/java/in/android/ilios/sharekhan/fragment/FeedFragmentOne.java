/*
 * First feedback step: it shows the participant details form and a date field picked from a
 * calendar dialog. Clicking the date row builds a CalendarPickerView inside an AlertDialog, limits
 * it to one year either side of today and writes the chosen date into tvDate. The Next button
 * copies every field's text into this fragment's String fields and replaces content_frame_feedback
 * with FeedFragmentTwo.
 */
package in.android.ilios.sharekhan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.CalendarPickerView;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FeedFragmentOne extends LMSBaseFragment implements
		View.OnClickListener {
	public String TAG = FeedFragmentOne.class.getSimpleName();
	View view;
	private String name, location, department, company, program, contactNo,
			email, date, venue;
	private TextView etName, etLocation, etDepartment, etCompany, etProgram,
			etContactNo, etEmail, tvDate, etVenue;
	Button btnNext1;
	private LinearLayout llDate;
	private Dialog mDialogCalender;
	AlertDialog mAlertDialog;
	/**
	 * Recreated by each showCalendarInDialog call; onClick relies on that call having set it
	 * before init.
	 */
	private CalendarPickerView dialogView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.feedback_one, null);
		initializeComponent();
		return view;
	}

	private void initializeComponent() {

		etName = (TextView) view.findViewById(R.id.etName);
		etLocation = (TextView) view.findViewById(R.id.etLocation);
		etDepartment = (TextView) view.findViewById(R.id.etDepartment);
		etCompany = (TextView) view.findViewById(R.id.etCompany);
		etProgram = (TextView) view.findViewById(R.id.etProgram);
		etContactNo = (TextView) view.findViewById(R.id.etContactNo);
		etEmail = (TextView) view.findViewById(R.id.etEmail);
		etVenue = (TextView) view.findViewById(R.id.etVenue);
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		llDate = (LinearLayout) view.findViewById(R.id.llDate);
		btnNext1 = (Button) view.findViewById(R.id.btnNext1);
		btnNext1.setOnClickListener(this);
		llDate.setOnClickListener(this);
	}

	/**
	 * Not called. The year bounds computed here are local and never used.
	 */
	void setCalenderDialog() {
		mDialogCalender = new Dialog(getActivity());
		mDialogCalender.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogCalender.setContentView(R.layout.dialog_calender);
		mDialogCalender.setCancelable(true);
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llDate:
			// Bounds run from one year back to one year ahead of now: same day and month, with the
			// year minus one and plus one.
			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);
			// showCalendarInDialog must run first because it creates dialogView; init then runs on
			// the already shown dialog, and today becomes the initial selection.
			showCalendarInDialog();
			dialogView.init(lastYear.getTime(), nextYear.getTime())
					.withSelectedDate(new Date());

			break;

		case R.id.btnNext1:
			// The method only copies the texts, so the move to the next step follows on every
			// click.
			checkAllfields();
			FeedFragmentTwo mFeedFragmentTwo = new FeedFragmentTwo();
			FragmentManager fragmentManager = getFragmentManager();
			// This step uses content_frame_feedback, while the later steps replace content_frame.
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame_feedback, mFeedFragmentTwo)
					.commit();
			break;

		default:
			break;
		}

	}

	/**
	 * Reads each view's current text, including tvDate, which keeps its layout text until a date
	 * is picked.
	 */
	private void checkAllfields() {
		name = etName.getText().toString();
		location = etLocation.getText().toString();
		department = etDepartment.getText().toString();
		company = etCompany.getText().toString();
		program = etProgram.getText().toString();
		contactNo = etContactNo.getText().toString();
		email = etEmail.getText().toString();
		venue = etVenue.getText().toString();
		date = tvDate.getText().toString();
	}

	private void showCalendarInDialog() {
		// Inflating with a null root and attach false returns the layout's root view itself, which
		// the cast to CalendarPickerView relies on.
		dialogView = (CalendarPickerView) getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_calender, null, false);

		mAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(
				"Choose Date").setView(dialogView).setNeutralButton("Dismiss",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The picked date is shown in tvDate, read into date with the other fields.
						Log.e(TAG, "Selected time in millis: "
								+ dialogView.getSelectedDate().getTime());
						// The field gets the date formatted with AppConstants.OnlyDateFormat,
						// while the log and toast show raw epoch milliseconds.
						tvDate.setText(new SimpleDateFormat(AppConstants.OnlyDateFormat)
								.format(dialogView.getSelectedDate()));
						String toast = "Selected: "
								+ dialogView.getSelectedDate().getTime();
						Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT)
								.show();
						dialogInterface.dismiss();
					}
				}).create();
		// fixDialogDimens is called from onShow, after the dialog window exists.
		mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Log.d(TAG, "onShow: fix the dimens!");
				dialogView.fixDialogDimens();
			}
		});
		mAlertDialog.show();
	}
}
