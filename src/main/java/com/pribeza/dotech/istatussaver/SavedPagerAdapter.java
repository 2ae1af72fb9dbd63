package com.pribeza.dotech.istatussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import com.pribeza.dotech.istatussaver.view.BusinessStatusImagesFragment;
import com.pribeza.dotech.istatussaver.view.TodayStoriesFragment;

/**
 * Two fixed pages. Position 0 shows BusinessStatusImagesFragment; every other position shows
 * TodayStoriesFragment.
 */
public class SavedPagerAdapter extends m {

    public SavedPagerAdapter(i fm) {
        super(fm);
    }
    @Override
    public int d() {
        return 2;
    }

    @Override
    public Fragment t(int position) {
        if (position == 0)
            return BusinessStatusImagesFragment.newInstance(position);
        return TodayStoriesFragment.newInstance(position);
    }


}
