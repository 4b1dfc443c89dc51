/*
 * Runs the app's main screen: a navigation drawer whose entries swap fragments into content_frame
 * or open dialogs and other activities, plus an expandable list of the user's ongoing program
 * tracks inside the drawer. onCreate starts push registration, builds the views, fills the drawer
 * labels, shows the dashboard through selectItem(0), routes any notification extras, then checks
 * the app version. Each server call is a ServiceTask with this activity as listener, and onResult
 * sends each reply by method name to a handler. mCalculatorShow, set while the views are built,
 * picks both the drawer labels and the meaning of each drawer position in selectItem, so the two
 * must agree. The exit flag keeps onStop from sending the session log again after exit or logout
 * has already sent it.
 */
package in.android.ilios.sharekhan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.datatype.AllCommonResult;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.OnGoingProgramResult;
import in.android.ilios.sharekhan.datatype.PushNotificationResult;
import in.android.ilios.sharekhan.datatype.SavedVideoData;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.fragment.CalculatorFragmentInitial;
import in.android.ilios.sharekhan.fragment.ChangePasswordFragment;
import in.android.ilios.sharekhan.fragment.ChapterDetailFragment;
import in.android.ilios.sharekhan.fragment.DashBoardFragment;
import in.android.ilios.sharekhan.fragment.EventDetailFragment;
import in.android.ilios.sharekhan.fragment.EventListFragment;
import in.android.ilios.sharekhan.fragment.FeedFragmentTwo;
import in.android.ilios.sharekhan.fragment.HomeFragment;
import in.android.ilios.sharekhan.fragment.NotificationDetail;
import in.android.ilios.sharekhan.fragment.ProgramDetailFragment;
import in.android.ilios.sharekhan.fragment.PushNotificationListFragment;
import in.android.ilios.sharekhan.fragment.TestResultFragment;
import in.android.ilios.sharekhan.gcm.QuickstartPreferences;
import in.android.ilios.sharekhan.gcm.RegistrationIntentService;
import in.android.ilios.sharekhan.helper.ActionSettingsListener;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog.IGenericDialogListener;
import in.android.ilios.sharekhan.ui.ItemDecorationAlbumColumns;
import in.android.ilios.sharekhan.ui.SlidingTabLayout;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.utils.NavigationDrawerListener;
import in.android.ilios.sharekhan.viewadapter.ExpandableListAdapter;
import in.android.ilios.sharekhan.viewadapter.SavedVideoAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends LMSBaseActivity implements NavigationDrawerListener, ServiceTask.ServiceResultListener ,View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private LinearLayout llDrawerList;
    /**
     * Drawer labels used when the calculator entry is shown. The order must match the cases in the
     * calculator branch of selectItem, which also passes these strings to analytics as screen
     * names.
     */
    String[] values = { "Dashboard", "All Programs", "Test Results", "Events", "Calculator","Saved Videos", "Notification", "Change Password", "Happy Sheet", "Ask A Coach", "Log Out" };
    /**
     * Same labels without "Calculator", so every entry after "Events" sits one index lower than in
     * values. For example, "Saved Videos" is position 4 here and 5 there, and selectItem's other
     * branch uses the shifted numbers.
     */
    String[] valuesWithoutCalculator = { "Dashboard", "All Programs", "Test Results", "Events","Saved Videos", "Notification", "Change Password", "Happy Sheet", "Ask A Coach", "Log Out" };
    /**
     * Request code handed to the Play Services error dialog when the missing services can be
     * repaired by the user.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Listens for the local REGISTRATION_COMPLETE broadcast. It is created in
     * sendRegisterIdToServer, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    SystemBarTintManager tintManager;
    private Toolbar toolbar;
    ImageView imvToolBarImage;
    /**
     * Fragment chosen by the calculator branch of selectItem. When it is non-null after the
     * switch, it is committed with a back stack entry.
     */
    Fragment fragment = null;
    /**
     * Assigned inside selectItem. getVisibleFragment reads it, so it relies on selectItem(0) in
     * onCreate having run first.
     */
    FragmentManager fragmentManager;
    /**
     * The dashboard instance last placed by selectItem. onBackPressed compares the visible
     * fragment to it by identity to decide whether to offer to exit.
     */
    Fragment mDashBoardFragment = null;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Set to true by setToolBarImage when the cached user's calculator status is "1". Nothing
     * shown here sets it back to false.
     */
    boolean mCalculatorShow = false;
    /**
     * Receives taps on the settings and bookmark menu items. While it is null those taps reach
     * only the superclass.
     */
    ActionSettingsListener mActionSettingsListener;
    /**
     * Menu items captured in onCreateOptionsMenu. They stay null until the options menu has been
     * created.
     */
    MenuItem menuActionSetting;
    MenuItem menuBookMark;
    PushNotificationResult mNotificationResult;
    String mNotificationResultStr;
    /**
     * Set only together with exit, just before finish(), on exit or logout. The delayed runnable
     * in onBackPressed puts it back to false.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * True once exit or logout has already sent the session log, so onStop skips a second user_log
     * call.
     */
    boolean exit = false;
    SlidingTabLayout slidingTabLayout;
    /**
     * Holds the single ongoing program name as the only group header. listDataChild maps that name
     * to its track list for the drawer's expandable list.
     */
    ArrayList<String> listDataHeader = new ArrayList<String>();
    HashMap<String, ArrayList<OnGoingProgramResult.TrackList>> listDataChild = new HashMap<String, ArrayList<OnGoingProgramResult.TrackList>>();
    ArrayList<OnGoingProgramResult.TrackList> mOnGoingTrackList = new ArrayList<OnGoingProgramResult.TrackList>();
    AlertDialog.Builder builder;
    AlertDialog savedVideosDialog;
    private Tracker mTracker;
    /**
     * Recycler inside the saved-videos dialog. removeOfflineFromList rebinds its adapter, so
     * showSavedVideosDialog must have created it first.
     */
    RecyclerView rvSavedVideos;
    /**
     * Result of the date check for the saved video being examined. True means the entry is removed
     * from the cache.
     */
    boolean posNotAllowed;

    /**
     * Startup order matters. Push registration creates the receiver that onResume registers.
     * initialiseComponents finds the drawer views and sets mCalculatorShow, which setAdapters and
     * selectItem both read. selectItem(0) then shows the dashboard and sets fragmentManager before
     * any notification routing replaces content_frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LMSApplication application = (LMSApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Runs before setContentView. It only creates the receiver and may start the registration
        // service, so it needs no views.
        sendRegisterIdToServer();
        setContentView(R.layout.home_activity);
        // The translucent status flag lets content draw under the status bar. That is why
        // initialiseComponents pads the toolbar by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        initialiseComponents();

        setAdapters();

        setListeners();
        selectItem(0);
        // A "DO" extra of "SHARE" always goes to the share handler. Any other value routes the
        // notification only when its JSON extra is present. Without a "DO" extra, the notification
        // extras are ignored.
        if (getIntent().getStringExtra("DO") != null) {
            if (getIntent().getStringExtra("DO").equals("SHARE")) {
                manageShareNotification();
            } else {
                if (getIntent().getStringExtra("KEY_NOTIFICATION_DATA_JSON") != null) {
                    manageNotification();
                }
            }
        }
        // Shows a progress dialog. handleUpdateVersion hides it when the reply arrives.
        callUpdateVersion();
    }

    /**
     * Sends one screen-view hit to the analytics tracker under the given name. selectItem passes
     * the drawer label of the chosen entry.
     */
    public void setScreenName(String name) {
        AppUtil.LogMsg(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Posts update_app_version with an empty user id and expects an AllCommonResult. The reply
     * reaches onResult, then handleUpdateVersion, which compares version strings.
     */
    private void callUpdateVersion() {
        showProgressDialog("");
        AllParams params = new AllParams();
        params.setUser_id("");
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("update_app_version");
        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(AllCommonResult.class);
        serviceTask.execute();
    }

    /**
     * Requests the user's ongoing program. It is called at startup from setToolBarImage and again
     * each time the drawer opens. The reply is parsed as OnGoingProgramResult and handled by
     * handleOnGoingProgram.
     */
    private void callOnGoingProgram(String userId) {

        AppUtil.LogMsg(TAG, "CallMenuOngoingProgram");
        AllParams params = new AllParams();
        params.setUser_id(userId);
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("menu_ongoing_program");
        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(OnGoingProgramResult.class);
        serviceTask.execute();
    }

    /**
     * Parses the notification JSON and opens the matching screen, like manageNotification. It then
     * always offers a share chooser, even when the type matched no branch. For example, type
     * "event" with eventId "42" opens event 42 and then the chooser.
     */
    private void manageShareNotification() {
        AppUtil.LogMsg(TAG,"Share");
        mNotificationResultStr = getIntent().getStringExtra("KEY_NOTIFICATION_DATA_JSON");
        Gson gson = AppUtil.getCustomGson();
        mNotificationResult = gson.fromJson(mNotificationResultStr, PushNotificationResult.class);
        AppUtil.LogMsg(TAG, "onResult on notification in activity : " + gson.toJson(mNotificationResult));
        if (mNotificationResult.getType().equals("event")) {
            // getEventId must be a decimal string, or Integer.parseInt throws
            // NumberFormatException before anything opens.
            openEventDetail(Integer.parseInt(mNotificationResult.getPath().getEventId()));
        } else if (mNotificationResult.getType().equals("program")) {
            openProgramDetail(mNotificationResult.getPath().getProgramId(), mNotificationResult.getPath().getName());
        } else if (mNotificationResult.getType().equals("company")) {
            openNotificationDetail(mNotificationResult.getPath().getNotification_id());
        } else if(mNotificationResult.getType().equals("ask_a_coach")){
            AppUtil.LogMsg(TAG, "ask_a_coach");
            openAskACoach();
        }
        else if(mNotificationResult.getType().equals("daily_alert")){
            AppUtil.LogMsg(TAG, "daily_alert");
            AppUtil.showMessageDialog(this, 15, R.string.message, mNotificationResult.getTitle(), R.string.ok);
        }

        //sharing implementation to any thirdparty
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the title, a newline, then the description.
        String shareBody = mNotificationResult.getTitle()+"\n"+mNotificationResult.getDescription();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Learning App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        AppUtil.LogMsg(TAG,"Start Share");
        // createChooser makes the system show the app picker every time instead of reusing a
        // default app.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Parses the notification JSON from the launch intent and opens the screen for its type. Types
     * not listed here are ignored.
     */
    private void manageNotification() {
        mNotificationResultStr = getIntent().getStringExtra("KEY_NOTIFICATION_DATA_JSON");
        Gson gson = AppUtil.getCustomGson();
        mNotificationResult = gson.fromJson(mNotificationResultStr, PushNotificationResult.class);
        AppUtil.LogMsg(TAG, "onResult on notification in activity : " + gson.toJson(mNotificationResult));
        if (mNotificationResult.getType().equals("event")) {
            openEventDetail(Integer.parseInt(mNotificationResult.getPath().getEventId()));
        } else if (mNotificationResult.getType().equals("program")) {
            openProgramDetail(mNotificationResult.getPath().getProgramId(), mNotificationResult.getPath().getName());
        } else if (mNotificationResult.getType().equals("company")) {
            openNotificationDetail(mNotificationResult.getPath().getNotification_id());
        } else if(mNotificationResult.getType().equals("ask_a_coach")){
            AppUtil.LogMsg(TAG, "ask_a_coach");
            openAskACoach();
        }
        else if(mNotificationResult.getType().equals("daily_alert")){
            AppUtil.LogMsg(TAG, "daily_alert");
            // Dialog id 15 comes back to onButtonClick, whose branch for it takes no action, so
            // this dialog only displays the title.
            AppUtil.showMessageDialog(this, 15, R.string.message, mNotificationResult.getTitle(), R.string.ok);
        }
    }


    /**
     * Ask A Coach is a separate activity. It is started on top of this one rather than placed in
     * content_frame.
     */
    private void openAskACoach() {

        Intent newInt=new Intent(this,AskACoachActivity.class);
        startActivity(newInt);
    }


    /**
     * The detail is pushed with a back stack entry named "back", so pressing back returns to the
     * fragment it replaced. String concatenation turns a null id into the text "null".
     */
    private void openNotificationDetail(String notification_id) {
        Bundle bundle = new Bundle();
        bundle.putString("NotificationId", notification_id + "");
        NotificationDetail mNotificationDetail = new NotificationDetail();
        FragmentManager fragmentManager = getSupportFragmentManager();
        mNotificationDetail.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.content_frame, mNotificationDetail).addToBackStack("back").commit();
    }


    /**
     * The int id is turned back into a string for the fragment's arguments. The commit adds no
     * back stack entry, so pressing back here skips the dashboard exit dialog and falls to the
     * default back handling.
     */
    private void openEventDetail(int event_id) {
        Bundle bundle = new Bundle();
        bundle.putString("EventId", event_id + "");
        EventDetailFragment mEventDetailFragment = new EventDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        mEventDetailFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.content_frame, mEventDetailFragment).commit();
    }

    /**
     * Replaces content_frame with the program detail for the given id and name, with no back stack
     * entry.
     */
    private void openProgramDetail(String programId, String programName) {

        Bundle bundle = new Bundle();
        bundle.putString("ProgramIdPosition", programId);
        bundle.putString("ProgramNamePosition",programName);
        ProgramDetailFragment mProgramDetailFragment = new ProgramDetailFragment();
        mProgramDetailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.content_frame, mProgramDetailFragment).commit();

    }

    /**
     * The program id comes from the Ongoing_ProgramId preference that handleOnGoingProgram stores.
     * A track opened from the drawer list therefore belongs to the last ongoing program fetched.
     * It is pushed under the "backPg" back stack name.
     */
    private void openTrackDetail(String trackId) {
        Bundle bundle = new Bundle();
        bundle.putString("TrackId", trackId);
        bundle.putString("ProgramId", AppUtil.getSharePreferenceString("Ongoing_ProgramId", this));
        ChapterDetailFragment mChapterDetailFragment = new ChapterDetailFragment();
        mChapterDetailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mChapterDetailFragment).addToBackStack("backPg").commit();
    }


    /**
     * Builds the receiver before the Play Services check, so onResume always has a non-null
     * receiver to register. The registration service starts only when checkPlayServices returns
     * true.
     */
    private void sendRegisterIdToServer() {

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
            }
        };

        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Fills the drawer list with one of the two label arrays, chosen by mCalculatorShow. The
     * choice must match the branch selectItem takes, or a tap would open a different entry than
     * its label.
     */
    private void setAdapters() {
        if (mCalculatorShow) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, values);
            mDrawerList.setAdapter(adapter);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, valuesWithoutCalculator);
            mDrawerList.setAdapter(adapter);

        }

    }

    /**
     * Paired with onPause, so the receiver gets registration broadcasts only while this activity
     * is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }


    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A recoverable error shows the system
     * repair dialog and returns false. An unrecoverable one logs, finishes the activity and also
     * returns false.
     */
    private boolean checkPlayServices() {

        boolean isAvailable = true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                // finish() only schedules closing. This method still returns false, and onCreate
                // goes on with the rest of its setup.
                finish();
            }

            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * A tap on the drawer list passes its row index straight to selectItem. The index is read
     * against whichever label array setAdapters bound.
     */
    private void setListeners() {
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
    }

    /**
     * Looks up the views, then ties the toolbar to the drawer. It ends with setToolBarImage, which
     * sets mCalculatorShow for setAdapters, the next step in onCreate.
     */
    private void initialiseComponents() {


        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_header_bg);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navdrawerList);
        llDrawerList = (LinearLayout) findViewById(R.id.navdrawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imvToolBarImage = (ImageView) findViewById(R.id.imvToolBarImage);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        if (toolbar != null) {
            // The top padding pushes the toolbar's content below the translucent status bar.
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);


        initNavDrawer(toolbar);

        // Every tab gets a white indicator, whatever its position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE;
            }
        });
        // This runs inside onCreate before layout, so toolbar.getHeight() is normally 0 and the
        // padding is usually just the status bar height.
        llDrawerList.setPadding(0, getStatusBarHeight() + toolbar.getHeight(), 0, 0);
        llDrawerList.setBackgroundColor(getResources().getColor(R.color.top_header_bg));
        toolbar.setBackgroundColor(getResources().getColor(R.color.top_header_bg));
        slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.top_header_bg));
        setToolBarImage();

    }

    /**
     * Ties the drawer to the toolbar's toggle icon. Opening the drawer fetches the ongoing program
     * again for the cached user, so the expandable list shows current tracks. Both open and close
     * invalidate the options menu. syncState sets the icon to match the drawer's current state.
     */
    public void initNavDrawer(Toolbar toolbar) {
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                User user = AppUtil.getCachedUser();
                callOnGoingProgram(user.getId());
                supportInvalidateOptionsMenu();
            }

        };
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Builds a new adapter over the shared header list and child map each time a program reply
     * arrives. It also re-sets the child click listener.
     */
    private void setExpandableAdapter() {
        if (listDataHeader != null && listDataChild != null) {
            listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
            expListView.setAdapter(listAdapter);
        }
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // Finds the tapped track by taking the group's header name and then the child
                // index in that header's list.
                OnGoingProgramResult.TrackList track = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                openTrackDetail(track.getTrackId());
                mDrawerLayout.closeDrawer(llDrawerList);
                // Returning false leaves the click unconsumed. The track detail has already been
                // opened and the drawer closed.
                return false;

            }
        });

    }

    /**
     * Maps the first header to the current track list. handleOnGoingProgram adds exactly one
     * header just before calling this, so get(0) has an element.
     */
    private void prepareListData() {
        if (listDataHeader != null && listDataChild != null) {
            AppUtil.LogMsg(TAG, "listDataheader name: " + listDataHeader.get(0));
            listDataChild.put(listDataHeader.get(0), mOnGoingTrackList); // Header, Child data
        }
    }

    /**
     * Needs a cached user. It loads the company image into the toolbar, starts the ongoing-program
     * request and turns the calculator entry on only when the status equals "1". Any other value
     * leaves mCalculatorShow unchanged.
     */
    public void setToolBarImage() {
        User user = AppUtil.getCachedUser();
        ImageLoader.getInstance().displayImage(user.getCompanyImage(), imvToolBarImage);
        callOnGoingProgram(user.getId());
        if (user.getCalculatorStatus().equals("1"))
            mCalculatorShow = true;
    }

    /**
     * Maps a drawer position to a screen. The numbers mean different things in the two branches:
     * position 4 is Calculator with the calculator entry and Saved Videos without it. In the
     * calculator branch the drawer closes only for the dashboard and for positions that set
     * fragment. The other branch closes it after every position.
     */
    public void selectItem(int position) {

        Bundle args = new Bundle();
        if (mCalculatorShow) {
            // Cleared so that entries opening a dialog or activity do not recommit a fragment left
            // by an earlier selection.
            fragment = null;

            switch (position) {
                case 0:
                    mDashBoardFragment = new DashBoardFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mDashBoardFragment).commit();
                    // The dashboard is committed directly above without a back stack entry.
                    mDrawerLayout.closeDrawer(llDrawerList);
                    setScreenName(values[position]);
                    break;
                case 1:
                    fragment = new HomeFragment();
                    setScreenName(values[position]);
                    break;
                case 2:
                    fragment = new TestResultFragment();
                    setScreenName(values[position]);
                    break;
                case 3:
                    fragment = new EventListFragment();
                    setScreenName(values[position]);
                    break;
                case 4:
                    fragment = new CalculatorFragmentInitial();
                    setScreenName(values[position]);
                    break;
                case 5:
                    // Saved Videos opens a dialog rather than a fragment, so fragment stays null
                    // and nothing is committed below.
                    showSavedVideosDialog();
                    setScreenName(values[position]);
                    break;
                case 6:
                    fragment = new PushNotificationListFragment();
                    setScreenName(values[position]);
                    break;
                case 7:
                    fragment = new ChangePasswordFragment();
                    setScreenName(values[position]);
                    break;
                case 8:
                    fragment = new FeedFragmentTwo();
                    setScreenName(values[position]);
                    break;
                case 9:

                    Intent newInt=new Intent(this,AskACoachActivity.class);
                    setScreenName(values[position]);
                    startActivity(newInt);
                    break;
                // Dialog id 8 is answered in onButtonClick, where Yes logs the user out.
                case 10: AppUtil.showMessageDialog(this, 8, R.string.log_out, "Do you want to Log out?", R.string.yes, R.string.no);
                    break;
                default:
                    break;
            }
            // Each fragment chosen above is pushed under "back_", so pressing back returns to the
            // previous screen.
            if (fragment != null) {
                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back_").commit();
                mDrawerLayout.closeDrawer(llDrawerList);
            }

        } else {
            // Same screens as above but written out per case with the shifted positions. The
            // dashboard again gets no back stack entry, and the others are pushed under "back_".
            switch (position) {
                case 0:
                    mDashBoardFragment = new DashBoardFragment();
                    setScreenName(valuesWithoutCalculator[position]);
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mDashBoardFragment).commit();
                    break;
                case 1:
                    HomeFragment mHomeFragment=new HomeFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mHomeFragment).addToBackStack("back_").commit();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 2:
                    TestResultFragment mTestResultFragment=new TestResultFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame,mTestResultFragment).addToBackStack("back_").commit();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 3:
                    EventListFragment mEventListFragment=new EventListFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mEventListFragment).addToBackStack("back_").commit();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 4:
                    showSavedVideosDialog();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 5:
                    PushNotificationListFragment mPushNotificationListFragment=new PushNotificationListFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mPushNotificationListFragment).addToBackStack("back_").commit();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 6:
                    ChangePasswordFragment mChangePasswordFragment=new ChangePasswordFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mChangePasswordFragment).addToBackStack("back_").commit();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 7:
                    FeedFragmentTwo mFeedFragmentTwo=new FeedFragmentTwo();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFeedFragmentTwo).addToBackStack("back_").commit();
                    setScreenName(valuesWithoutCalculator[position]);
                    break;
                case 8:
                    Intent newInt=new Intent(this,AskACoachActivity.class);
                    setScreenName(valuesWithoutCalculator[position]);
                    startActivity(newInt);
                    break;
                case 9:
                    AppUtil.showMessageDialog(this, 8, R.string.log_out, "Do you want to Log out?", R.string.yes, R.string.no);
                    break;

                default:
                    break;
            }
            // Closes the drawer for every position in this branch, including the dialog and
            // activity entries.
            mDrawerLayout.closeDrawer(llDrawerList);
        }
    }

    /**
     * Returns whatever fragment currently fills content_frame. It relies on fragmentManager having
     * been set by selectItem.
     */
    public Fragment getVisibleFragment() {
        Fragment mFrag = fragmentManager.findFragmentById(R.id.content_frame);
        AppUtil.LogMsg(TAG, "Activity " + mFrag);

        return mFrag;
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(llDrawerList);
    }

    /**
     * Shows both the settings and bookmark items. Unlike hideActionSetting it does not check for
     * null, so call it only after onCreateOptionsMenu.
     */
    public void showActionSetting() {
        menuActionSetting.setVisible(true);
        menuBookMark.setVisible(true);
    }


    /**
     * Back first closes an open drawer. On the dashboard it asks before exiting. Everywhere else
     * it uses default handling, which pops a back stack entry when there is one.
     */
    @Override
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            closeDrawer();
        } else {
            Fragment mFrag = getVisibleFragment();

            // An identity check: only the exact dashboard instance from the last selectItem
            // counts, not just any DashBoardFragment.
            if (mFrag == mDashBoardFragment) {

                // Yes sends the session log and sets both flags, so onStop does not send it again,
                // then finishes. No just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("Confirm action")
                        .setMessage("Do you want to Exit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendExitTimeToServer();
                                doubleBackToExitPressedOnce = true;
                                exit = true;
                                finish();
                            }
                        }).setNegativeButton("No", null).show();

                // show() returns at once, so this check sees the flag as it was before the dialog
                // is answered. When it is false, a reset to false is scheduled 5000 ms later.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                            AppUtil.LogMsg(TAG, "doubleBackToExitPressedOnce here false");
                        }
                    }, 5 * 1000);
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Logs an app session as user id, company id, type "app", a start time from the LauncherTime
     * preference and the current time as end. The result type is null and onResult has no branch
     * for user_log, so the reply is not handled.
     */
    public void sendExitTimeToServer(){
        User user=AppUtil.getCachedUser();
        AllParams mAllParams=new AllParams();
        mAllParams.setUser_id(user.getId());
        mAllParams.setType("app");
        mAllParams.setCompany_id(user.getCompanyId());
        mAllParams.setStart_time(AppUtil.getSharePreferenceString("LauncherTime", this));
        mAllParams.setEnd_time(AppUtil.getCurrentTime());
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("user_log");
        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mAllParams);
        serviceTask.setResultType(null);
        serviceTask.execute();

    }

    /**
     * Sends the session log whenever the activity stops without exit set, for example when another
     * activity covers it or the app goes to the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(!exit){
                sendExitTimeToServer();
        }

    }

    /**
     * Safe to call before the menu exists. Each item is hidden only once onCreateOptionsMenu has
     * captured it.
     */
    public void hideActionSetting() {

        if (menuActionSetting != null) {
            menuActionSetting.setVisible(false);
        }

        if (menuBookMark != null) {
            menuBookMark.setVisible(false);
        }
    }

    /**
     * Captures both action items and hides them at once, so they appear only after
     * showActionSetting is called.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        menuActionSetting = menu.findItem(R.id.action_settings);
        menuBookMark = menu.findItem(R.id.action_bookmark);
        hideActionSetting();
        return true;
    }

    /**
     * The drawer toggle handles the toolbar's home tap while its indicator is enabled. Otherwise
     * the switch opens the drawer for home, or forwards settings and bookmark taps to the
     * registered listener. For those, the superclass's answer becomes the return value.
     */
    @Override
    @SuppressLint("InlinedApi")
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    mDrawerLayout.openDrawer(Gravity.START | Gravity.LEFT);
                    return handled;
                case R.id.action_settings:
                    if (getActionSettingsListener() != null) {
                        getActionSettingsListener().onSettingListener();
                    }
                    break;
                case R.id.action_bookmark:
                    if (getActionSettingsListener() != null) {
                        getActionSettingsListener().onBookMark();
                    }
                    break;
                default:
                    break;
            }

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * The toggle needs the new configuration to redraw its icon after changes such as rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sets or clears only the translucent status bit and leaves the other window flags as they
     * were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is missing, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Answers the generic dialogs by id. Ids not listed are passed to the superclass. For ids 8,
     * 15 and 16, any button other than Yes does nothing and still counts as handled.
     */
    @Override
    public boolean onButtonClick(int aDialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
        boolean handled = true;

        // 8: logout, 15: daily alert, 16: app update
        if (aDialogId == 8) {
            if (aButtonType == IGenericDialogListener.ButtonType.EButtonYes) {
                // The session log and the logout request are built before
                // clearAppSharedPreference, while LauncherTime and the user's details can still be
                // read. The flags stop onStop from logging again as the activity finishes.
                sendExitTimeToServer();
                doubleBackToExitPressedOnce = true;
                exit = true;
                notifyToserver();
                AppUtil.clearAppSharedPreference();
                Intent landingIntent = new Intent(this, TextTabActivity.class);
                startActivity(landingIntent);
                finish();
            }
        } else if (aDialogId == 15) {
            if (aButtonType == IGenericDialogListener.ButtonType.EButtonYes) {

            }
        } else if(aDialogId
                == 16){
            // Yes on the update prompt opens the app's store listing. "Not now" simply dismisses
            // it.
            if(aButtonType == IGenericDialogListener.ButtonType.EButtonYes){
                AppUtil.openAppInPlaystore(this);
            }
        }
        else {
            handled = super.onButtonClick(aDialogId, aButtonType);
        }

        return handled;
    }


    /**
     * Posts logout for the cached user's id. Its result type is null and onResult has no branch
     * for "logout", so the reply is not used.
     */
    private void notifyToserver(){
        AllParams params=new AllParams();
        User user=AppUtil.getCachedUser();
        params.setUser_id(user.getId());
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("logout");
        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(null);
        serviceTask.execute();


    }


    /**
     * True unlocks the drawer and shows the hamburger indicator. False locks the drawer closed and
     * hides the indicator, so a swipe cannot open it. syncState redraws the icon either way.
     */
    public void setDrawerState(boolean isEnabled) {
        if ( isEnabled ) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.syncState();

        }
        else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.syncState();
        }
    }

    @Override
    public void onNavListener() {

    }

    public ActionSettingsListener getActionSettingsListener() {
        return mActionSettingsListener;
    }

    /**
     * Fragments register here to get settings and bookmark taps. A new listener replaces the
     * previous one.
     */
    public void setActionSettingsListener(ActionSettingsListener mActionSettingsListener) {
        this.mActionSettingsListener = mActionSettingsListener;
    }

    /**
     * Sends each reply to its handler by API method name. Replies with a null serviceUrl and
     * replies to user_log or logout match no branch.
     */
    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {
        if (serviceUrl != null && serviceMethod.equalsIgnoreCase("menu_ongoing_program")) {
            handleOnGoingProgram(resultObj);
        }
        if(serviceUrl !=null && serviceMethod.equalsIgnoreCase("update_app_version")){
            handleUpdateVersion(resultObj);
        }
        if(serviceUrl !=null && serviceMethod.equalsIgnoreCase("remove_offline_video")){
            handleRemoveOffline(resultObj);
        }

    }

    /**
     * Hides the progress dialog that sendToRemoveFromList showed. The local cache was already
     * updated before the request was sent.
     */
    private void handleRemoveOffline(Object resultObj) {
        hideProgressDialog();
        if(resultObj!=null){
            AllCommonResult mAllCommonResult  = (AllCommonResult)    resultObj;
            if(mAllCommonResult.getStatus().equals("1")){


            }

        }

    }

    /**
     * Hides the startup progress dialog. The update prompt (dialog 16) appears only when the
     * status is "1" and the installed version string differs exactly from the server's. For
     * example, "1.2" against "1.10" differs and prompts, whichever is newer.
     */
    private void handleUpdateVersion(Object resultObj) {
        hideProgressDialog();
        if (resultObj != null) {
            AllCommonResult mAllCommonResult = (AllCommonResult) resultObj;
            if (mAllCommonResult.getStatus().equals("1")) {
                AppUtil.LogMsg(TAG,"Version APP "+AppUtil.getApplicationVersion(this));

                if(!AppUtil.getApplicationVersion(this).equals(mAllCommonResult.getVersion())){
                    AppUtil.showMessageDialog(this, 16, R.string.message, "Update Available! Do you want to update now?", R.string.yes,R.string.not_now);

                }

            }
        }
    }


    /**
     * Rebuilds the drawer's program list from the reply. A reply without a home list changes
     * nothing. A reply without a track list keeps the previously fetched tracks under the new
     * program name.
     */
    private void handleOnGoingProgram(Object resultObj) {
        hideProgressDialog();
        if (resultObj != null) {
            OnGoingProgramResult mOnGoingProgramResult = (OnGoingProgramResult) resultObj;
            Gson gson = AppUtil.getCustomGson();
            AppUtil.LogMsg(TAG, gson.toJson(resultObj));
            if (mOnGoingProgramResult.getHomeList() != null) {
                AppUtil.LogMsg(TAG, "listheaderData: " + mOnGoingProgramResult.getHomeList().getProgramData());
                // Cleared so the header list always holds one program name. prepareListData relies
                // on this when it reads index 0.
                listDataHeader.clear();
                listDataHeader.add(mOnGoingProgramResult.getHomeList().getProgramData().getProgramName());
                // Stored so openTrackDetail can send the ongoing program's id with a tapped track.
                AppUtil.storeSharedPreference("Ongoing_ProgramId",mOnGoingProgramResult.getHomeList().getProgramData().getProgramId(),this);
                AppUtil.storeSharedPreference("Ongoing_ProgramName",mOnGoingProgramResult.getHomeList().getProgramData().getProgramName(),this);
                if (mOnGoingProgramResult.getHomeList().getTrackList() != null) {
                    mOnGoingTrackList = mOnGoingProgramResult.getHomeList().getTrackList();
                    AppUtil.LogMsg(TAG, "Child size " + mOnGoingTrackList.size());
                }
                prepareListData();
                setExpandableAdapter();
            }

        }

    }


    /**
     * Shows a dialog listing saved videos from the cached list. Before the adapter is attached,
     * every entry that AppUtil.getDateCompare reports as expired is deleted from the cache.
     */
    private void showSavedVideosDialog(){

        // Lists files in the external cache directory; getExternalCacheDir can return null when
        // external storage is unavailable, and then no files are listed.
        File externalCacheDir = getApplicationContext().getExternalCacheDir();

        File[] files = externalCacheDir == null ? new File[0] : externalCacheDir.listFiles();
        String contentText="";
        if (files.length == 0) {
            contentText="No Files Found";
        }

        for (File file : files) {
            contentText=contentText+file.getName();
        }
        Gson gson = AppUtil.getCustomGson();
        ArrayList<SavedVideoData> mSavedVideo=AppUtil.getSavedVideoCachedArrayList();
        AppUtil.LogMsg(TAG,gson.toJson(mSavedVideo));
        // The dialog from create() is used only for its layout inflater. builder.show() then
        // displays a dialog built from the same builder with the inflated view.
        builder = new AlertDialog.Builder(this);
        savedVideosDialog = builder.create();
        View dialogLayout = savedVideosDialog.getLayoutInflater().inflate(R.layout.saved_video_list, null);
        rvSavedVideos = (RecyclerView) dialogLayout.findViewById(R.id.rvSavedList);
        rvSavedVideos.setHasFixedSize(true);
        // Spacing comes from the margin_5dp dimension, and the column count from the
        // photo_list_preview_columns integer resource.
        rvSavedVideos.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.margin_5dp),
                getResources().getInteger(R.integer.photo_list_preview_columns)));
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(this);
        rvSavedVideos.setLayoutManager(mLayoutManager);
        builder.setView(dialogLayout);
        // The dialog appears before the adapter is attached. If the cached list is null, it stays
        // on screen with an empty list.
        builder.show();
        if(mSavedVideo!=null){
            // Removing by index shifts later items down in the cache and in this copy alike, so i
            // steps back to check the entry that moved into the removed one's place.
            for(int i=0;i<mSavedVideo.size();i++){
                // Compares each entry's saved date against its expiry date. For example, with [A,
                // B, C] and only B expired, i=1 removes B, steps back to 0, then rises to 1 and
                // checks C.
                posNotAllowed =AppUtil.getDateCompare(mSavedVideo.get(i).getVideoSavedDate(),mSavedVideo.get(i).getVideoExpiryDate());
             if(posNotAllowed){
                 AppUtil.removeVideoFromPosition(i);
                 mSavedVideo.remove(i--);
             }
            }
            // Reloads the list from the cache after pruning, so the adapter shows what was
            // actually kept.
            ArrayList<SavedVideoData> mSavedVideonew=AppUtil.getSavedVideoCachedArrayList();
            SavedVideoAdapter savedVideoAdapter = new SavedVideoAdapter(mSavedVideonew, this,this);
            rvSavedVideos.setAdapter(savedVideoAdapter);

        }

    }

    /**
     * Click handler for the saved-video rows, which get this activity as their listener. Each
     * row's tag must hold its position as an Integer, because the cast unboxes it.
     */
    @Override
    public void onClick(View v) {
        int item_position = (int) v.getTag();
        switch (v.getId()){
            case R.id.imvRemove:
                // Removal needs a connection because the server is told in the same step. Offline,
                // the entry stays and a toast explains why.
                if(AppUtil.isConnectingToInternet(this)){
                    removeOfflineFromList(item_position);
                }else{
                    AppUtil.showToastMsg("Connect to internet if you want to enable this feature", this);
                }
                break;
            default:break;
        }

    }

    /**
     * Removes one saved video from the server and then from the cache, and rebinds the dialog's
     * list.
     */
    public void removeOfflineFromList(int item_position) {

        // Must run before the local removal: it reads the entry at item_position from the cache.
        // After removal that index would point at the next video.
        sendToRemoveFromList(item_position);
        AppUtil.removeVideoFromPosition(item_position);
        // Rereads the cache and sets a new adapter so the rows and their position tags match the
        // shortened list.
        ArrayList<SavedVideoData> mSavedVideo=AppUtil.getSavedVideoCachedArrayList();
        if(mSavedVideo!=null){
            SavedVideoAdapter savedVideoAdapter = new SavedVideoAdapter(mSavedVideo, this,this);
            rvSavedVideos.setAdapter(savedVideoAdapter);

        }
    }

    /**
     * Sends the selected video's track, program and video ids with the user id to
     * remove_offline_video. item_position must be within the cached list's size. The progress
     * dialog shown here is hidden by handleRemoveOffline.
     */
    public void sendToRemoveFromList(int item_position) {
        showProgressDialog("");
        ArrayList<SavedVideoData> savedVideos = AppUtil.getSavedVideoCachedArrayList();
        SavedVideoData mSavedVideoDataPosition = savedVideos.get(item_position);
        User user=AppUtil.getCachedUser();
        AllParams mAllParams=new AllParams();
        mAllParams.setUser_id(user.getId());
        mAllParams.setTrack_id(mSavedVideoDataPosition.getTrack_id());
        mAllParams.setProgram_id(mSavedVideoDataPosition.getProgram_id());
        mAllParams.setVideo_id(mSavedVideoDataPosition.getVideo_id());
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("remove_offline_video");
        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mAllParams);
        serviceTask.setResultType(AllCommonResult.class);
        serviceTask.execute();

    }


}
