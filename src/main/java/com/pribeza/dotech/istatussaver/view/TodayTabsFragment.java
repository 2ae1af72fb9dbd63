/*
 * Hosts the saved-stories screen: a ViewPager of child fragments from TabPagerAdapter, linked to a
 * TabLayout with an image icon and a video icon. onActivityCreated shows a banner, sets the shared
 * header text, wires the pager and tabs, then animates each tab from zero scale to full size, one
 * after another.
 */
package com.pribeza.dotech.istatussaver.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.TabPagerAdapter;
import com.pribeza.dotech.istatussaver.util.AdManager;

public class TodayTabsFragment extends Fragment {
    View rootView;
    TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Icons for tab 0 and tab 1, in that order.
     */
    final int[] tabIcons = new int[]{R.drawable.ic_images_48dp, R.drawable.ic_video_48dp};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A banner failure is printed and does not stop the tabs from being set up.
        try {
            AdManager.showBanner(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        MainActivity.headerText.setText("Saved Stories");
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.viewPager);
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.pagerAdapter.notifyDataSetChanged();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Assumes the pager adapter supplies at least two pages; otherwise getTabAt returns null.
        this.tabLayout.getTabAt(0).setIcon(this.tabIcons[0]);
        this.tabLayout.getTabAt(1).setIcon(this.tabIcons[1]);


        this.tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // Converts 2 dp to pixels: at density 2.0 the indicator is 4 px tall.
        this.tabLayout.setSelectedTabIndicatorHeight((int) (2.0f * getResources().getDisplayMetrics().density));
        // The first child of the TabLayout is the strip holding one view per tab.
        ViewGroup slidingTabStrip = (ViewGroup) this.tabLayout.getChildAt(0);
        int tabCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(i);
            tab.setScaleX(0.0f);
            tab.setScaleY(0.0f);
            // Tabs grow in one after another: tab 0 starts at 750 ms and tab 1 at 900 ms, and each
            // takes 450 ms.
            tab.animate().scaleX(1.0f).scaleY(1.0f).setStartDelay((i * 150) + 750).setInterpolator(new FastOutSlowInInterpolator()).setDuration(450).start();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.today_story_tabs, container, false);
        // Enables vector drawables from resources before the tab icons are set in
        // onActivityCreated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        return this.rootView;
    }
}
