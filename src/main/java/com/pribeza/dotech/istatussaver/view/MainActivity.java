/*
 * Hosts the navigation drawer and a frame container that shows one section fragment at a time,
 * starting with TodayStoryTabsFragment. onCreate schedules a daily broadcast, wires the toolbar
 * and drawer, applies a bundled font to the drawer titles and shows or hides optional drawer items
 * based on saved preferences. A drawer choice either replaces the fragment or starts another
 * activity, and it records navItemIndex and currentSection in static fields. The image pager
 * screens also raise and reset the static openCount to space out interstitials. Back must be
 * pressed twice within two seconds to leave.
 */
package com.pribeza.dotech.istatussaver.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.m.WaCleanerFragment;
import com.pribeza.dotech.istatussaver.deletedMsgGet.DeletedMsgFragment;
import com.pribeza.dotech.istatussaver.directmsg.DirectMsgFragment;
import com.pribeza.dotech.istatussaver.linkgenerator.LinkGeneratorActivity;
import com.pribeza.dotech.istatussaver.notification.MyReceiver;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.util.CustomTypefaceSpan;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Position of the checked item among the drawer's top-level items, read by
     * selectCheckedMenuItem. It is static, so it survives activity recreation.
     */
    public static int navItemIndex;
    /**
     * Static tag for the current drawer section: "today", "wbtoday" or "saved", as set by the
     * drawer listener.
     */
    public static String currentSection = "today";
    public static DrawerLayout drawer;
    public static Toolbar toolbar;
    public static TextView headerText;
    /**
     * Static count of screen opens. It is raised here and in the image pagers, which show an
     * interstitial and reset it to 0 once it passes 5.
     */
    public static int openCount = 0;
    FragmentTransaction fragmentTransaction;
    Fragment fragment;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    boolean backPressedOnce = false;
    private NavigationView navigationView;
    private View navHeader;

    /**
     * Looks the view up again on each call, so it does not depend on navigationView being
     * assigned. It throws if itemId is not in the drawer menu, because findItem then returns null.
     */
    private void hideMenuItem(int itemId) {
        navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(itemId).setVisible(false);
    }

    private void showMenuItem(int itemId) {
        navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(itemId).setVisible(true);

    }

    /**
     * navItemIndex picks an item by its position in the menu, not by its id, so it must stay below
     * the top-level item count.
     */
    private void selectCheckedMenuItem() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Reads the font file from assets on every call and spans the whole title, so a 5-character
     * title gets a span over 0 to 5.
     */
    private void applyMenuFont(MenuItem mi) {
        Typeface mTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "css/Poppins-Bold.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", mTypeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Any installed package with this name counts as present; NameNotFoundException means it is
     * absent.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the press and closes, and nothing else happens.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // A second back press within two seconds exits
        if (backPressedOnce) {
            AdManager.showInterstitial();
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, R.string.back_again, Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the reset runs on the same thread as
        // onBackPressed and needs no locking.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Targets 21:30:00 local time today and moves one day ahead if that time has passed. At 22:00
     * the first alarm is tomorrow at 21:30; at 09:00 it is today at 21:30. It then repeats daily.
     * The same request code and an equal intent give the same PendingIntent, so the call in each
     * onCreate replaces the existing alarm rather than adding another.
     */
    private void scheduleDailyAlarm() {
        long nowTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        long scheduledTime = calendar.getTimeInMillis();

        Intent intent;
        if (nowTime <= scheduledTime) {
            intent = new Intent(this, MyReceiver.class);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            scheduledTime = calendar.getTimeInMillis();
            intent = new Intent(this, MyReceiver.class);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, scheduledTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    private void setupNavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Cleared for items that start an activity or match no case, so the fragment
                // transaction below is skipped.
                boolean showFragment = true;
                switch (menuItem.getItemId()) {
                    case R.id.nav_WBtoday:
                        navItemIndex = 1;
                        currentSection = "wbtoday";
                        fragment = new BusinessStoriesFragment();
                        break;
                    case R.id.nav_deleted_msg:
                        navItemIndex = 6;
                        currentSection = "wbtoday";
                        fragment = new DeletedMsgFragment();
                        break;
                    case R.id.nav_direct_msg:
                        navItemIndex = 2;
                        currentSection = "wbtoday";
                        // This class is started as a separate activity, not placed in the frame
                        // container.
                        Intent intent = new Intent(MainActivity.this, DirectMsgFragment.class);
                        startActivity(intent);
                        showFragment = false;
                        break;
                    case R.id.nav_generate_link:
                        navItemIndex = 3;
                        currentSection = "wbtoday";
                        Intent intents = new Intent(MainActivity.this, LinkGeneratorActivity.class);
                        startActivity(intents);
                        showFragment = false;
                        break;
                    case R.id.nav_saved:
                        navItemIndex = 8;
                        currentSection = "saved";
                        fragment = new TodayTabsFragment();
                        break;
                    // Settings leaves navItemIndex and currentSection unchanged.
                    case R.id.nav_settings:
                        startActivity(new Intent(MainActivity.this, Settings_Activity.class));
                        showFragment = false;
                        break;
                    case R.id.nav_today:
                        navItemIndex = 0;
                        currentSection = "today";
                        fragment = new TodayStoryTabsFragment();
                        break;
                    case R.id.nav_wa_cleaner:
                        navItemIndex = 4;
                        currentSection = "wbtoday";
                        fragment = new WaCleanerFragment();
                        break;
                    case R.id.nav_whatsweb:
                        navItemIndex = 5;
                        currentSection = "wbtoday";
                        fragment = new WhatsWebFragment();
                        break;
                    // An unknown id resets the index to the first item and shows nothing new.
                    default:
                        navItemIndex = 0;
                        showFragment = false;
                        break;
                }
                // Only sections shown in the frame container replace the current fragment
                if (showFragment) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Runs any transactions still queued before this one is committed.
                    getSupportFragmentManager().executePendingTransactions();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.commit();
                }
                // This toggle is followed by setChecked(true), so the tapped item always ends up
                // checked.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);
                drawer.closeDrawers();
                return true;
            }
        });
        // The toggle links the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs on every creation; scheduleDailyAlarm explains why repeated calls do not stack
        // alarms.
        scheduleDailyAlarm();
        MainActivity.openCount++;
        AdManager.loadInterstitial(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerText = findViewById(R.id.header_txt);
        toolbar.setTitle("");
        // The toolbar must be the action bar, and drawer and navigationView must be set, before
        // setupNavigationDrawer runs, because it uses all three.
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        setupNavigationDrawer();
        // Every creation places TodayStoryTabsFragment in the frame container.
        fragment = new TodayStoryTabsFragment();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        getSupportFragmentManager().executePendingTransactions();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
        Menu menuNav = navigationView.getMenu();
        // Applies the font to each top-level item and, where an item has a submenu, to each item
        // of that submenu.
        for (int i = 0; i < menuNav.size(); i++) {
            MenuItem mi = menuNav.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    applyMenuFont(subMenu.getItem(j));
                }
            }
            applyMenuFont(mi);

        }
        // A fresh start checks the first item; after recreation the static value is kept.
        if (savedInstanceState == null) {
            navItemIndex = 0;
        }
        selectCheckedMenuItem();

        // With readAgain false, the XML defaults are written only if they have never been applied,
        // so user choices stay intact.
        PreferenceManager.setDefaultValues(this, R.xml.settings_pref, false);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean appInstalledOrNot = isPackageInstalled("com.whatsapp.w4b");
        // Each optional item is shown only when its preference is true, and false is the fallback.
        // The keys are read exactly as spelled.
        boolean showBusiness = sharedPrefs.getBoolean("disable_whatsappbusiness", false);
        if (showBusiness) {
            showMenuItem(R.id.nav_WBtoday);
        } else {
            hideMenuItem(R.id.nav_WBtoday);
        }
        boolean showWhatsWeb = sharedPrefs.getBoolean("disabe_whats_web", false);
        if (showWhatsWeb) {
            showMenuItem(R.id.nav_whatsweb);
        } else {
            hideMenuItem(R.id.nav_whatsweb);
        }
        boolean showWaCleaner = sharedPrefs.getBoolean("disabe_wa_cleaner", false);
        if (showWaCleaner) {
            showMenuItem(R.id.nav_wa_cleaner);
        } else {
            hideMenuItem(R.id.nav_wa_cleaner);
        }
        boolean showDirectMsg = sharedPrefs.getBoolean("disabe_direct_msg", false);
        if (showDirectMsg) {
            showMenuItem(R.id.nav_direct_msg);
        } else {
            hideMenuItem(R.id.nav_direct_msg);
        }
        boolean showDeletedMsg = sharedPrefs.getBoolean("disabe_deleted_msg", false);
        if (showDeletedMsg) {
            showMenuItem(R.id.nav_deleted_msg);
        } else {
            hideMenuItem(R.id.nav_deleted_msg);
        }
        // Runs after the preference checks, so a missing package hides this item even when its
        // preference is on.
        if(!appInstalledOrNot) {
            hideMenuItem(R.id.nav_WBtoday);
        }
    }
}
