/*
 * Serializable record of one video found by the scanner: its absolute path, its size in whole
 * kilobytes and a small preview bitmap.
 */
package com.pribeza.dotech.istatussaver.m;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoEntry implements Serializable{

    public String path;

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap bitmap;

    public void setThumbnail(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long size;

    public void setSize(long size) {
        this.size = size;
    }

}
