/*
 * Pages through images given as path strings, one page per path, inside a ViewPager. Each page is
 * inflated from diaplay_image_viewpager_adapter, and Glide fills its Make_Touchy_ImageView, fitted
 * to the center. The page view itself is the key object: instantiateItem returns it,
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.pribeza.dotech.istatussaver;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pribeza.dotech.istatussaver.ownviews.Make_Touchy_ImageView;

import java.util.ArrayList;

//ImageSlider Adapter
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Overwritten by each instantiateItem call, so it holds only the most recently created page's
     * image.
     */
    Make_Touchy_ImageView imageView;
    private Activity activity;
    private ArrayList<String> imagePaths;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> fileNames) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the inflated layout's root to be a RelativeLayout, which destroyItem
        // also requires.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.diaplay_image_viewpager_adapter, container,
                false);


        imageView = viewLayout.findViewById(R.id.imgDisplay);
        // An exception thrown while starting the load is printed, and the page is still added
        // without an image.
        try {
            Glide.with(activity)
                    .load(imagePaths.get(position))
                    .fitCenter()
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ViewPager) container).addView(viewLayout);

        // The page must already be in the container when returned, or the pager has nothing to
        // show for this position.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
