/*
 * Supplies a two-page ViewPager: getCount fixes the page count at 2, and getItem builds a
 * BusinessStatusImagesFragment for position 0 and a TodayStoriesFragment for every other position,
 * passing the position to each factory.
 */
package com.pribeza.dotech.istatussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pribeza.dotech.istatussaver.view.BusinessStatusImagesFragment;
import com.pribeza.dotech.istatussaver.view.TodayStoriesFragment;

public class SavedPagerAdapter extends FragmentPagerAdapter {

    public SavedPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return BusinessStatusImagesFragment.newInstance(position);
        return TodayStoriesFragment.newInstance(position);
    }


}
