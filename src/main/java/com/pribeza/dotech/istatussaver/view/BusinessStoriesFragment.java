/*
 * Hosts a two-tab pager of child fragments whose icon tabs scale in one after another, and shows a
 * banner and header text when the activity is ready. onCreateView inflates the layout into
 * rootView. onActivityCreated then wires a SavedPagerAdapter to the ViewPager and links the
 * TabLayout to it, so the layout must already exist at that point.
 */
package com.pribeza.dotech.istatussaver.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.SavedPagerAdapter;
import com.pribeza.dotech.istatussaver.util.AdManager;

public class BusinessStoriesFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    SavedPagerAdapter pagerAdapter;
    View rootView;
    final int[] tabIcons = {
            R.drawable.ic_images_48dp,
            R.drawable.ic_video_48dp
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A banner failure is printed and ignored, so the pager is still set up.
        try {
            AdManager.showBanner(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.headerText.setText("WABusiness Stories");
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new SavedPagerAdapter(getChildFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Icons are set by index, so the adapter must supply at least two pages. getTabAt returns
        // null for a tab that does not exist.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // Two density-independent pixels: on a screen with density 3.0 the indicator is 6 pixels
        // high.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));

        // The tab strip is the TabLayout's first child, and each of its children is one tab view.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            vgTab.setScaleX(0);
            vgTab.setScaleY(0);
            // Tab j grows from zero to full size after a delay of 750 + 150·j ms. Tab 0 starts at
            // 750 ms and tab 1 at 900 ms, and each takes 450 ms.
            vgTab.animate().scaleX(1).scaleY(1).setStartDelay(750 + (j * 150)).setInterpolator(new FastOutSlowInInterpolator()).setDuration(450).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.today_story_tabs, container, false);
       return rootView;
    }
}
