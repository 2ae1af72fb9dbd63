/*
 * Serializable record of one scanned file: its absolute path, its size in whole kilobytes and, for
 * images only, its file name.
 */
package com.pribeza.dotech.istatussaver.m;

import java.io.Serializable;

public class MediaFile implements Serializable{

    public String path;

    public String name;
    
    public long size;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
