/*
 * Shows a PDF, whose URL comes in the intent, through the Google Docs viewer in a WebView, and
 * logs how long it was open. onCreate stores the entry time in shared preferences. When back is
 * pressed with no WebView history left, sendExitTimeToServer posts that start time, the current
 * time, and the track, program and company ids under the user_log method. onResult is empty, so
 * the reply to that request is not used. The screen view is reported to the analytics tracker on
 * creation.
 */
package in.android.ilios.sharekhan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

public class MyPdfViewActivity extends LMSBaseActivity implements
		ServiceTask.ServiceResultListener {

	WebView mWebView;
	private Tracker mTracker;
	String url, track_id, programId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LMSApplication application = (LMSApplication) getApplication();
		mTracker = application.getDefaultTracker();
		setScreenName("PDF Read");

		url = getIntent().getStringExtra("PDF_URL");
		track_id = getIntent().getStringExtra("track_id");
		programId = getIntent().getStringExtra("ProgramId");
		// Kept in shared preferences rather than a field, and read back as the start time when the
		// user leaves.
		AppUtil.storeSharedPreference("PDFEntryTime",
				AppUtil.getCurrentTime(), this);
		AppUtil.LogMsg("MyPDF URL", "https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
		mWebView = new WebView(this);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// The PDF URL is percent-encoded so it travels as a single url query parameter of the
		// viewer address.
		mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
		// Only a warning; the page has already been requested either way.
		if (AppUtil.hasWhiteSpace(url)) {
			AppUtil.showToastMsg(
					"May be your PDF name contains space. Please check.", this);
		}
		setContentView(mWebView);

	}

	public void sendExitTimeToServer() {

		User mUser = AppUtil.getCachedUser();

		AllParams mAllParams = new AllParams();
		mAllParams.setUser_id(mUser.getId());
		mAllParams.setType("pdf");
		mAllParams.setTrack_id(track_id);
		mAllParams.setProgram_id(programId);
		mAllParams.setCompany_id(mUser.getCompanyId());
		mAllParams.setStart_time(AppUtil.getSharePreferenceString(
				"PDFEntryTime", this));
		mAllParams.setEnd_time(AppUtil.getCurrentTime());
		ServiceTask mServiceTask = new ServiceTask();
		mServiceTask.setApiMethod("user_log");
		mServiceTask.setApiUrl("https://lms.example/apis/");
		mServiceTask.setListener(this);
		mServiceTask.setParamObj(mAllParams);
		mServiceTask.setResultType(null);
		mServiceTask.execute();

	}

	public void onBackPressed() {
		// Back first steps through pages opened inside the viewer; only when none remain is the
		// exit time sent and the activity closed.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			AppUtil.LogMsg("pdf", "else");
			sendExitTimeToServer();
			super.onBackPressed();
			
		}
	}

	public void setScreenName(String screenName) {
		AppUtil.LogMsg("PDF", "Setting screen name: " + screenName);
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onResult(String aUrl, String aServiceMethod, int httpStatusCode,
			Type aTypeOfT, Object aResultObj) {

	}
}
