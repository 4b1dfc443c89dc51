/*
 * Third feedback step: seven checkboxes, a free-text "other" box tied to the seventh, and two text
 * lists for skills and real-life situations. The seventh box's listener shows or hides the
 * other-text box and sets mCheck7 at once, while the first six are read only when Next is clicked.
 * On Next all answers are stored as preference strings, "1" or "0" for the boxes, under
 * KEY_FEEDBACK_* keys that FeedFragmentForth later reads back to submit. The fragment is then
 * replaced by FeedFragmentForth on the back stack.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.utils.AppUtil;

public class FeedFragmentThird extends LMSBaseFragment implements
		View.OnClickListener {

	public static String TAG = FeedFragmentThird.class.getSimpleName();
	private CheckBox chk1, chk2, chk3, chk4, chk5, chk6, chk7;
	private EditText etOtherCheck, etListOfSituation, etListOfSkills;
	View view;
	private Button btnNext3;
	String mOther = "";
	String mListOfSkills = "";
	String mRealLifeSituation = "";
	/**
	 * Checkbox flags are kept as "1" or "0" strings, the format stored in preferences and sent
	 * with the feedback.
	 */
	String mCheck1 = "0";
	String mCheck2 = "0";
	String mCheck3 = "0";
	String mCheck4 = "0";
	String mCheck5 = "0";
	String mCheck6 = "0";
	String mCheck7 = "0";
	/**
	 * Assigned in onCreateView after the views are wired; used only by the preference writes in
	 * onClick.
	 */
	Context mActivity;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.feedback_third, null);
		initializeComponent();
		mActivity = getActivity();
		return view;
	}

	private void initializeComponent() {
		chk1 = (CheckBox) view.findViewById(R.id.chk1);
		chk2 = (CheckBox) view.findViewById(R.id.chk2);
		chk3 = (CheckBox) view.findViewById(R.id.chk3);
		chk4 = (CheckBox) view.findViewById(R.id.chk4);
		chk5 = (CheckBox) view.findViewById(R.id.chk5);
		chk6 = (CheckBox) view.findViewById(R.id.chk6);
		chk7 = (CheckBox) view.findViewById(R.id.chk7);
		etOtherCheck = (EditText) view.findViewById(R.id.etOtherCheck);
		etListOfSituation = (EditText) view
				.findViewById(R.id.etListOfSituation);
		etListOfSkills = (EditText) view.findViewById(R.id.etListOfSkills);
		btnNext3 = (Button) view.findViewById(R.id.btnNext3);
		chk7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// mCheck7 changes only here, since getFeedFormThirdDetails doesn't touch it, so
				// the stored value follows the box's last change.
				if (isChecked) {
					etOtherCheck.setVisibility(View.VISIBLE);
					mCheck7 = "1";
				} else {
					etOtherCheck.setVisibility(View.GONE);
					mCheck7 = "0";
				}
			}
		});
		btnNext3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext3:
			getFeedFormThirdDetails();
			if (mCheck7.equals("1")) {
				// Other text is required when the seventh box is ticked, and only equality with ""
				// is tested, so a single space passes; an empty box gets an error and the step
				// doesn't change.
				if (!etOtherCheck.getText().toString().equals("")) {
					mOther = etOtherCheck.getText().toString();
					AppUtil.storeSharedPreference("KEY_FEEDBACK_SKILLS",
							mListOfSkills, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_SITUATION",
							mRealLifeSituation, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK1",
							mCheck1, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK2",
							mCheck2, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK3",
							mCheck3, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK4",
							mCheck4, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK5",
							mCheck5, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK6",
							mCheck6, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK7",
							mCheck7, mActivity);
					AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK7_OTHER",
							mOther, mActivity);
					callFragment();
				} else {
					// Nothing is stored on this path, so any earlier saved values stay as they
					// were.
					etOtherCheck.setError("Should not be empty");
					mOther = "";
				}
			} else {
				AppUtil.storeSharedPreference("KEY_FEEDBACK_SKILLS",
						mListOfSkills, mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_SITUATION",
						mRealLifeSituation, mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK1", mCheck1,
						mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK2", mCheck2,
						mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK3", mCheck3,
						mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK4", mCheck4,
						mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK5", mCheck5,
						mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK6", mCheck6,
						mActivity);
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK7", mCheck7,
						mActivity);
				// Clearing mOther before storing overwrites any reason saved on an earlier pass
				// when box seven was ticked.
				mOther = "";
				AppUtil.storeSharedPreference("KEY_FEEDBACK_CHECK7_OTHER",
						mOther, mActivity);
				callFragment();
			}
			break;

		default:
			break;
		}
	}

	private void callFragment() {
		FeedFragmentForth mFeedFragmentForth = new FeedFragmentForth();
		FragmentManager fragmentManager = getFragmentManager();
		// Added to the back stack as "back", so Back returns here from FeedFragmentForth.
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, mFeedFragmentForth)
				.addToBackStack("back").commit();
	}

	/**
	 * Refreshes the two lists, the other text and flags 1 to 6 from the views; mOther read here is
	 * set again in both onClick branches.
	 */
	private void getFeedFormThirdDetails() {
		mRealLifeSituation = etListOfSituation.getText().toString();
		mListOfSkills = etListOfSkills.getText().toString();
		mOther = etOtherCheck.getText().toString();

		// Logs only the first box's checked state.
		AppUtil.LogMsg(TAG, chk1.isChecked() + "");
		if (chk1.isChecked()) {
			mCheck1 = "1";
		} else {
			mCheck1 = "0";
		}
		if (chk2.isChecked()) {
			mCheck2 = "1";
		} else {
			mCheck2 = "0";
		}
		if (chk3.isChecked()) {
			mCheck3 = "1";
		} else {
			mCheck3 = "0";
		}
		if (chk4.isChecked()) {
			mCheck4 = "1";
		} else {
			mCheck4 = "0";
		}
		if (chk5.isChecked()) {
			mCheck5 = "1";
		} else {
			mCheck5 = "0";
		}
		if (chk6.isChecked()) {
			mCheck6 = "1";
		} else {
			mCheck6 = "0";
		}
	}
}
