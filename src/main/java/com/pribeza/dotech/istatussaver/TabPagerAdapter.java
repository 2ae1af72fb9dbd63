/*
 * Supplies the two tabs of a fragment pager. Position 0 gets TodayImagesFragment and every other
 * position gets SavedVideosFragment, each built with its position passed to newInstance. getCount
 * fixes the count at two, so only positions 0 and 1 are requested.
 */
package com.pribeza.dotech.istatussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pribeza.dotech.istatussaver.view.SavedVideosFragment;
import com.pribeza.dotech.istatussaver.view.TodayImagesFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int arg0) {
        if (arg0 == 0) {
            return TodayImagesFragment.newInstance(arg0);
        } else {
            return SavedVideosFragment.newInstance(arg0);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }


}
