/*
 * Differs from StatusVideosFragment only in its status folder. newInstance stores the tab index
 * under "tab_position", the key the tests use to find pager pages.
 */
package com.pribeza.dotech.istatussaver.view;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * The business status videos: StatusVideosFragment over the WhatsApp Business status folder.
 */
public class TodayStoriesFragment extends StatusVideosFragment {
    {
        // The instance initializer runs after the superclass constructor, so this folder replaces
        // the inherited value before any later lifecycle call.
        waStatusDir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp Business/Media/.Statuses/");
    }

    public static TodayStoriesFragment newInstance(int position) {
        TodayStoriesFragment fragment = new TodayStoriesFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
