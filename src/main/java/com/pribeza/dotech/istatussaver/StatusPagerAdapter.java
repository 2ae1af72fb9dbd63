/*
 * Feeds a two-page ViewPager: position 0 gets a TodayStoryImagesFragment and every other position
 * a StatusVideosFragment, each built by newInstance with its position, so getCount's fixed 2 must
 * stay in step with these branches.
 */
package com.pribeza.dotech.istatussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pribeza.dotech.istatussaver.view.StatusVideosFragment;
import com.pribeza.dotech.istatussaver.view.TodayStoryImagesFragment;

public class StatusPagerAdapter extends FragmentPagerAdapter {
    public StatusPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return TodayStoryImagesFragment.newInstance(position);
        }
        return StatusVideosFragment.newInstance(position);
    }


}
