/*
 * Shows an ebook track as a swipeable series of HTML pages and reports reading progress and time
 * spent to the server. onStart records the entry time and requests the pages with the
 * "ebook_track" call. onResult then builds a MyPagerAdapter over them, wires page-change handling
 * and the numeric indicator, and jumps to a bookmark saved under "vpCurrentPage" plus the track
 * id. Each page is rendered in a WebView whose CSS font size comes from the "KEY_EBOOK_TEXTSIZE"
 * preference, which the settings dialog changes through a five-step seek bar before rebuilding the
 * adapter. Reaching the bottom of a page after a cancelled touch sends "update_media_process", and
 * releasing the back key sends a "user_log" timing record.
 */
package in.android.ilios.sharekhan.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllCommonResult;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.EbookResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.helper.ActionSettingsListener;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.CustomDrawableSeekBar;
import in.android.ilios.sharekhan.ui.FlipPageViewTransformer;
import in.android.ilios.sharekhan.ui.InteractiveScrollView;
import in.android.ilios.sharekhan.ui.NumericPageIndicator;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EbookFragment extends LMSBaseFragment implements ServiceTask.ServiceResultListener {
	public static final String TAG = EbookFragment.class.getSimpleName();
	/**
	 * Static, so one value is shared by every instance; it is written on page change, adapter
	 * rebuild and bookmark restore, and read by the bookmark action to save the reading position.
	 */
	public static int currentPage;
	View rootView;
	private ViewPager viewPager;
	private NumericPageIndicator pageIndicator;
	PagerAdapter mPagerAdapter;
	private PageListener pageListener;
	ArrayList<EbookResult.Ebook> marrList = new ArrayList<EbookResult.Ebook>();
	Context mActivity;
	CustomDrawableSeekBar sbEbook;
	Dialog mSizeDialog;
	String mSize;
	TextView tvEbookDone;
	/**
	 * These flags are shared by the listeners of every page, set by the WebView touch listener and
	 * the scroll view's bottom callback; together they decide when progress is sent.
	 */
	boolean isReachedBottom = false;
	boolean isTouchCancelled = false;
	String url;
	/**
	 * track_id is both the request key for the ebook and part of the bookmark preference key, so
	 * each track keeps its own bookmark.
	 */
	String track_id, program_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ebook_activity, container, false);
		initializeComponent();
		mActivity = getActivity();
		((HomeActivity) mActivity).setScreenName("Ebook Read");
		// Resets the stored size to "17" on every view creation, so the dialog and each page start
		// at 17px regardless of an earlier choice.
		AppUtil.storeSharedPreference("KEY_EBOOK_TEXTSIZE", "17", mActivity);
		// getArguments() must be non-null and carry these keys; callEbook and both server reports
		// read the values.
		track_id = getArguments().getString("track_id");
		program_id = getArguments().getString("ProgramId");
		((HomeActivity) getActivity()).showActionSetting();
		((HomeActivity) getActivity()).setActionSettingsListener(new ActionSettingsListener() {

			@Override
			public void onSettingListener() {
				setSizeDialog();
			}

			@Override
			public void onBookMark() {
				// Saves the position as a decimal string under a per-track key; the restore code
				// reads it back with Integer.parseInt, e.g. page index 4 is stored as "4".
				AppUtil.LogMsg(TAG, "set bookmark: " + currentPage);
				AppUtil.storeSharedPreference("vpCurrentPage" + track_id,
						"" + currentPage, mActivity);
			}
		});
		pageListener = new PageListener();
		return rootView;
	}

	@Override
	public void onStart() {
		// The entry time becomes the start_time later sent by sendTimingsToserver; because this
		// runs in every onStart, returning to the screen restarts the timing and refetches the
		// pages.
		AppUtil.storeSharedPreference("EbookEntryTime",
				AppUtil.getCurrentTime(), mActivity);
		callEbook();
		super.onStart();
	}

	public void restoreBookMarkPage() {

		// Nothing happens without a saved bookmark; otherwise the pager moves to it and the
		// indicator is rebound with the total page count.
		if (AppUtil.getSharePreferenceString("vpCurrentPage" + track_id, mActivity) != null) {
			AppUtil.LogMsg(TAG, "get bookmark: "
					+ AppUtil.getSharePreferenceString("vpCurrentPage"
							+ track_id, mActivity));
			viewPager.setCurrentItem(Integer.parseInt(AppUtil
					.getSharePreferenceString("vpCurrentPage" + track_id,
							mActivity)));
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setTextTemplate("Page: #i of " + marrList.size());
			pageIndicator.notifyDataSetChanged();
		}

	}

	protected void setSizeDialog() {

		AppUtil.LogMsg(TAG, "Size Dialog");
		mSizeDialog = new Dialog(mActivity, 89);
		mSizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSizeDialog.setContentView(R.layout.ebook_textsize_dialog);
		mSizeDialog.show();
		final WindowManager.LayoutParams params = mSizeDialog.getWindow()
				.getAttributes();
		// A dim amount of 0 leaves the pages behind the dialog undimmed while it is open.
		params.dimAmount = 0f;
		mSizeDialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);
		TextView tvBack = (TextView) mSizeDialog.findViewById(R.id.tvBack);
		sbEbook = (CustomDrawableSeekBar) mSizeDialog
				.findViewById(R.id.sbEbook);
		tvEbookDone = (TextView) mSizeDialog.findViewById(R.id.tvEbookDone);

		// Reads the stored size so the seek bar opens at the matching step.
		String mTextSize = AppUtil.getSharePreferenceString(
				"KEY_EBOOK_TEXTSIZE", mActivity);
		sbEbook.setProgress(manageProgressToSeekbar(mTextSize));
		sbEbook.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBar.setProgress(progress);
				seekBar.invalidate();
			}
		});
		tvEbookDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The size is stored before a new adapter is built because setWebView reads the
				// preference as each page is instantiated; pages already created by the old
				// adapter would keep the old size.
				mSize = manageProgress(sbEbook.getProgress());
				AppUtil.storeSharedPreference("KEY_EBOOK_TEXTSIZE", mSize,
						mActivity);
				mPagerAdapter = new MyPagerAdapter(getActivity(), marrList);
				viewPager.setAdapter(mPagerAdapter);
				currentPage = viewPager.getCurrentItem();
				mPagerAdapter.notifyDataSetChanged();
				mSizeDialog.dismiss();
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSizeDialog.dismiss();

			}

		});
	}

	/**
	 * Inverse of manageProgress: maps each of the five stored sizes to its bar position, e.g. "22"
	 * gives 68; any other string, including the "16" that manageProgress returns for an unlisted
	 * position, falls back to 5.
	 */
	private int manageProgressToSeekbar(String mTextSize) {
		int progress = 5;
		switch (mTextSize) {
		case "17":
			progress = 5;
			break;
		case "19":
			progress = 26;
			break;
		case "20":
			progress = 47;
			break;
		case "22":
			progress = 68;
			break;
		case "24":
			progress = 89;
			break;

		default:
			break;

		}
		return progress;
	}

	/**
	 * Inflates a WebView inside an InteractiveScrollView for each entry of its list; the last
	 * inflated views are kept in fields, so setWebView must run right after inflation in
	 * instantiateItem to act on the right page.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public String mTextSize = "17px";
		ArrayList<EbookResult.Ebook> marrList;
		Context mContext;
		LayoutInflater mLayoutInflater;
		WebView wvEbook;
		InteractiveScrollView scroll_view;
		View itemView;

		public MyPagerAdapter() {
			super();
		}

		public MyPagerAdapter(Context mContext, ArrayList<EbookResult.Ebook> marrList) {
			super();
			this.marrList = marrList;
			this.mContext = mContext;

		}

		@Override
		public int getCount() {

			return marrList.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = mLayoutInflater.inflate(R.layout.webview_pager_item,
					container, false);
			wvEbook = (WebView) itemView.findViewById(R.id.wvEbook);
			scroll_view = (InteractiveScrollView) itemView
					.findViewById(R.id.scroll_view);

			android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(itemView, layoutParams);
			EbookResult.Ebook mEbook = marrList.get(position);
			setWebView(mEbook.getData());

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		private void setWebView(String mHtmlData) {

			// The preference holds a bare number such as "19"; "px" is appended in the CSS below,
			// giving font-size:19px.
			mTextSize = AppUtil.getSharePreferenceString("KEY_EBOOK_TEXTSIZE",
					mContext);

			String finalHtml = "<html><head>"
					+ "<style type=\"text/css\">"
					+ "body{color: #e3e3e3; text-align:justify; line-height:20px; font-family:arial !important;font-size:"
					+ mTextSize
					+ "px;} "
					+ "span{color:#e3e3e3!important; font-family:arial !important;} "
					+ "p{color: #e3e3e3 !important; text-align:justify; margin:0 0 20px; padding:0; font-family:arial !important;}  "
					+ "img {max-width: 100%;} "
					+ "ul,ol{margin:0 0 20px 30px; padding:0;} "
					+ "ul ul,ol ul,ol ol,ul ol,ul ul ul,ol ul ul,ol ol ol,ul ol ul{margin-left:15px;} "
					+ "ul li,ol li{margin:0; padding:0;} "
					+ "ul[type=\"a\"] li{list-style:lower-alpha; font-family:arial !important;} "
					+ "ul[type=\"i\"] li{list-style:lower-roman; font-family:arial !important;} "
					+ "ol li{list-style:decimal;} "
					+ "h5{color:#e3e3e3!important;} "
					+ "</style></head><body>" + mHtmlData + "</body></html>";
			wvEbook.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8",
					null);

			wvEbook.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// Light-grey text on a transparent background lets the layout behind the WebView show
			// through.
			wvEbook.setBackgroundColor(Color.TRANSPARENT);

			scroll_view
					.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {

						@Override
						public void onBottomReached() {
							AppUtil.LogMsg("MyPagerAdapter", "onBottomReached ");
							// Trace: after ACTION_CANCEL isTouchCancelled is true, so reaching the
							// bottom sends progress and leaves both flags set; without it the else
							// branch runs, because isReachedBottom was just set, and clears both
							// flags.
							isReachedBottom = true;
							// progress is reported only when the bottom is reached after a cancelled touch
							if (isTouchCancelled && isReachedBottom) {
								AppUtil.LogMsg("MyPagerAdapter", "CallApi ");
								sendPageToMediaProcessApi();
							} else if (isTouchCancelled || isReachedBottom) {
								isTouchCancelled = false;
								isReachedBottom = false;
								AppUtil.LogMsg("MyPagerAdapter", "No use");
							}
						}
					});
			
			// A cancel arrives when a parent such as the scroll view takes over the gesture to
			// scroll; any other action clears both flags, so only a scroll that ends at the bottom
			// counts. Returning true consumes every event on the WebView.
			wvEbook.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AppUtil.LogMsg("detector", "detector 1 : " + event.getAction());
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						isTouchCancelled = true;
						
					} else {
						isTouchCancelled = false;
						isReachedBottom = false;
					}
					return true;
				}
			});
		}

		protected void sendPageToMediaProcessApi() {
			User user = AppUtil.getCachedUser();
			AllParams mAllParams = new AllParams();
			AppUtil.LogMsg(TAG, user.getId());
			mAllParams.setUser_id(user.getId());
			// current_length is 1-based: on the third page of a ten-entry list this sends "3" and
			// "10".
			mAllParams.setCurrent_length("" + (viewPager.getCurrentItem() + 1));
			mAllParams.setTotal_length("" + marrList.size());
			mAllParams.setType("ebook");
			mAllParams.setType_id(track_id);
			mAllParams.setProgram_id(program_id);
			mAllParams
					.setRemaining_days(AppUtil.getSharePreferenceString(
							"remaining_days", mActivity));

			/***
			 * Create serviceTask object and set the parameters
			 */
			ServiceTask serviceTask = new ServiceTask();
			serviceTask.setApiMethod("update_media_process");
			serviceTask.setApiUrl("https://lms.example/apis/");
			// The fragment receives the reply in onResult, which acts only on "ebook_track", so
			// this response is not processed further.
			serviceTask.setListener(EbookFragment.this);
			serviceTask.setParamObj(mAllParams);
			serviceTask.setResultType(AllCommonResult.class);
			serviceTask.execute();

		}

	}

	@Override
	public void onResume() {

		super.onResume();
		// The root view must be focusable and hold focus to receive key events through this
		// listener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					sendTimingsToserver();
				}
				// Returning false lets the back key continue to its normal handling after the
				// timing record is sent.
				return false;
			}
		});

	}

	protected void sendTimingsToserver() {
		User user = AppUtil.getCachedUser();
		AllParams mAllParams = new AllParams();
		mAllParams.setUser_id(user.getId());
		mAllParams.setCompany_id(user.getCompanyId());
		mAllParams.setType("ebook");
		// start_time is the value stored in onStart; end_time is the moment the back key is
		// released.
		mAllParams
				.setStart_time(AppUtil.getSharePreferenceString(
						"EbookEntryTime", mActivity));
		mAllParams.setEnd_time(AppUtil.getCurrentTime());
		mAllParams.setTrack_id(track_id);
		mAllParams.setProgram_id(program_id);

		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("user_log");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mAllParams);
		// No result type is set; onResult likewise ignores the "user_log" reply.
		serviceTask.setResultType(null);
		serviceTask.execute();

	}

	/**
	 * Maps the five seek-bar positions used by manageProgressToSeekbar back to sizes, e.g. 47
	 * gives "20"; any other position gives "16".
	 */
	public String manageProgress(int progress) {
		String size;
		switch (progress) {
		case 5:
			size = String.valueOf(17);
			break;
		case 26:
			size = String.valueOf(19);
			break;
		case 47:
			size = String.valueOf(20);
			break;
		case 68:
			size = String.valueOf(22);
			break;
		case 89:
			size = String.valueOf(24);
			break;

		default:
			size = String.valueOf(16);
			break;
		}

		return size;

	}

	private void initializeComponent() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		pageIndicator = (NumericPageIndicator) rootView
				.findViewById(R.id.pageIndicator);

	}

	private void callEbook() {
		AllParams params = new AllParams();
		params.setTrack_id(track_id);

		// The progress dialog stays up until onResult handles the "ebook_track" reply.
		showProgressDialog("");

		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("ebook_track");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		serviceTask.setResultType(EbookResult.class);
		serviceTask.execute();

	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		if (serviceMethod.equals("ebook_track")) {
			if (resultObj != null) {
				EbookResult mEbookResult = (EbookResult) resultObj;
				if (mEbookResult != null) {
					// The fetched list replaces the field, which changedPage, the indicator text
					// and the progress report use for the page total.
					marrList = mEbookResult.getEbook();

					mPagerAdapter = new MyPagerAdapter(getActivity(), marrList);
					viewPager.setAdapter(mPagerAdapter);
					// The page the new adapter shows; the bookmark below may move it.
					currentPage = viewPager.getCurrentItem();
					// Each reload replaces the listener of the previous one; the indicator adds its
					// own again below.
					viewPager.clearOnPageChangeListeners();
					viewPager
							.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									changedPage(position);
								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});

					pageIndicator.setViewPager(viewPager);
					viewPager.setPageTransformer(true,
							new FlipPageViewTransformer());

					if (AppUtil.getSharePreferenceString("vpCurrentPage"
							+ track_id, mActivity) != null) {
						AppUtil.LogMsg(TAG, "get bookmark: "
								+ AppUtil.getSharePreferenceString(
										"vpCurrentPage" + track_id, mActivity));
						// The bookmark is a page index stored as a string; setCurrentItem moves
						// the pager and changedPage styles the indicator and updates currentPage,
						// e.g. "4" opens the fifth page.
						viewPager.setCurrentItem(Integer.parseInt(AppUtil
								.getSharePreferenceString("vpCurrentPage"
										+ track_id, mActivity)));
						changedPage(Integer.parseInt(AppUtil
								.getSharePreferenceString("vpCurrentPage"
										+ track_id, mActivity)));
					}
				}

			}

			// Runs whether or not a result arrived, so a failed fetch still dismisses the dialog.
			hideProgressDialog();
		}
	}

	/**
	 * Sets the indicator's labels, colours and sizes and records the position; it is called on
	 * page selection and on bookmark restore.
	 */
	private void changedPage(int position) {

		pageIndicator.setTextTemplate("Page: #i of " + marrList.size());
		pageIndicator.setStartButtonText("|<");
		pageIndicator.setPreviousButtonText("<");
		pageIndicator.setNextButtonText(">");
		pageIndicator.setEndButtonText(">|");
		pageIndicator.setTextColor(Color.WHITE);
		pageIndicator.setPageNumberTextColor(Color.WHITE);
		pageIndicator.setPageNumberTextBold(true);
		currentPage = position;

		// Converts dp to pixels with rounding: at density 2.0, 16 * 2.0 + 0.5 = 32.5, which the
		// cast turns into 32.
		final float scale = getResources().getDisplayMetrics().density;
		pageIndicator.setTextSize((int) (16 * scale + 0.5f));
		pageIndicator.setTopPadding((int) (10 * scale + 0.5f));
		pageIndicator.setBottomPadding((int) (10 * scale + 0.5f));
		pageIndicator.setPressedButtonColor(Color.argb(128, 255, 255, 255));

		pageIndicator.setShowChangePageButtons(true);
	}

	/**
	 * On selection, records the position in currentPage, moves the pager there and refreshes the
	 * indicator text with the page total.
	 */
	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			AppUtil.LogMsg(TAG, "page selected " + position);
			
			currentPage = position;
			viewPager.setCurrentItem(position);
			pageIndicator.setTextTemplate("Page: #i of " + marrList.size());
			pageIndicator.notifyDataSetChanged();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AppUtil.LogMsg("detector", "detector ");
		return super.dispatchTouchEvent(ev);
	}
	

}
