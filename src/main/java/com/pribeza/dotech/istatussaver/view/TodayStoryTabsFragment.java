/*
 * Hosts the stories screen's tabbed pager. It shows a banner ad, sets the main activity's header
 * text, and fills a ViewPager from StatusPagerAdapter through this fragment's child fragment
 * manager. The TabLayout is linked to the pager and gets icons on its first two tabs and a white
 * indicator. Each tab view then scales in from zero after a staggered delay.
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
import com.pribeza.dotech.istatussaver.StatusPagerAdapter;
import com.pribeza.dotech.istatussaver.util.AdManager;

public class TodayStoryTabsFragment extends Fragment {
    StatusPagerAdapter tabsAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    View rootView;
    final int[] tabIcons = {R.drawable.image_pressed,R.drawable.video_pressed};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ad failures are printed so the rest of the setup still runs.
        try {
            AdManager.showBanner(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
        MainActivity.headerText.setText("WA Stories");

        viewPager=(ViewPager)rootView.findViewById(R.id.viewPager);
        // Using the child fragment manager nests the pages in this fragment, so they follow its
        // lifecycle.
        tabsAdapter = new StatusPagerAdapter(getChildFragmentManager());
        tabsAdapter.notifyDataSetChanged();
        viewPager.setAdapter(tabsAdapter);

        tabLayout =  (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns null for a missing tab, so the pager must supply at least two pages.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);


        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // Converts 2 dp to pixels; at density 3.0 this gives 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * this.getResources().getDisplayMetrics().density));


        // Pop the tabs in one after another
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        // Tab j starts after 750 + 150 * j ms and runs for 450 ms, so tab 0 animates from 750 to
        // 1200 ms and tab 1 from 900 to 1350 ms.
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            vgTab.setScaleX(0f);
            vgTab.setScaleY(0f);
            vgTab.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(750+(j*150))
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(450)
                    .start();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView=inflater.inflate(R.layout.today_story_tabs, viewGroup, false);
        return rootView;

    }
}
