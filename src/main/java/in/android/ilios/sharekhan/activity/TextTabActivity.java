/*
 * Builds the launcher screen: a toolbar with a white title, a ViewPager whose pages come from
 * TabsAdapter, and a SlidingTabLayout tied to that pager, with every tab indicator in white.
 * onCreate also fetches the app's shared analytics tracker, which setScreenName then uses to
 * report screen views. setScreenName therefore works only after onCreate has run.
 */
package in.android.ilios.sharekhan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.fragment.IntroFragment;
import in.android.ilios.sharekhan.fragment.LoginFragment;
import in.android.ilios.sharekhan.fragment.NotificationFragment;
import in.android.ilios.sharekhan.ui.SlidingTabLayout;
import in.android.ilios.sharekhan.utils.AppUtil;

/**
 * The launcher: Introduction, Login and Notifications tabs over a ViewPager.
 */
public class TextTabActivity extends LMSBaseActivity {

    private static final String TAG = TextTabActivity.class.getSimpleName();
    /**
     * Sets both the page count and the tab labels, so its order must match the cases in
     * TabsAdapter.getItem.
     */
    private static final String[] TITLES = { "Introduction", "Login", "Notifications" };
    /**
     * Set in onCreate from LMSApplication.getDefaultTracker, so it is null before then.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LMSApplication application = (LMSApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.text_tab_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE;
            }
        });
        slidingTabLayout.setViewPager(viewPager);
    }

    /**
     * Logs the name, sets it on the tracker and sends one screen-view hit that carries it.
     */
    public void setScreenName(String name) {
        AppUtil.LogMsg(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 get fixed pages; every other position, including 2, gets
            // NotificationFragment, so a title added to TITLES without its own case would show
            // notifications. FragmentPagerAdapter calls this only when a page's fragment isn't
            // already held.
            switch (position) {
                case 0:
                    return new IntroFragment();
                case 1:
                    return new LoginFragment();
                default:
                    return new NotificationFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes TITLES directly, so a position outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }
    }
}
