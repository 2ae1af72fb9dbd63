package com.pribeza.dotech.istatussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import com.pribeza.dotech.istatussaver.view.StatusVideosFragment;
import com.pribeza.dotech.istatussaver.view.TodayStoryImagesFragment;

/**
 * Two fixed pages. Position 0 shows TodayStoryImagesFragment; every other position shows
 * StatusVideosFragment.
 */
public class StatusPagerAdapter extends m {
    public StatusPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public int d() {
        return 2;
    }

    @Override
    public Fragment t(int position) {
        if (position == 0) {
            return TodayStoryImagesFragment.newInstance(position);
        }
        return StatusVideosFragment.newInstance(position);
    }


}
