/*
 * Static store, shared across the process, of the latest WhatsApp folder scan: one list per
 * category plus a running file count and kilobyte total per category. Scanners add to the counters
 * and either replace or extend the lists; clearAll returns everything to empty and zero so a fresh
 * scan starts from nothing.
 */
package com.pribeza.dotech.istatussaver.m;

import java.util.ArrayList;

public class MediaRegistry {
    public static ArrayList<VideoEntry> videoItems = new ArrayList<>();
    public static ArrayList<MediaFile> imageFiles = new ArrayList<>();
    public static ArrayList<MediaFile> pendingItems = new ArrayList<>();
    public static ArrayList<MediaFile> voiceFiles = new ArrayList<>();
    public static ArrayList<MediaFile> audioFiles = new ArrayList<>();
    public static ArrayList<MediaFile> wallpaperFiles = new ArrayList<>();
    public static ArrayList<MediaFile> pendingFiles = new ArrayList<>();
    /**
     * Totals are sums of per-file sizes already rounded down to kilobytes, so three 700-byte files
     * add 0 here.
     */
    public static long videoSizeKb = 0;
    public static long voiceSizeKb = 0;
    public static long imageSizeKb = 0;
    public static long audioSizeKb = 0;
    public static long wallpaperSizeKb = 0;
    public static long databaseSizeKb = 0;
    public static long videoCount = 0;
    public static long audioCount = 0;
    public static long voiceCount = 0;
    public static long imageCount = 0;
    public static long wallpaperCount = 0;
    public static long databaseCount = 0;
    public static long documentSizeKb = 0;
    public static long documentCount = 0;

    /**
     * Lists are emptied in place, so any code holding a reference to one of these list objects
     * sees it empty too.
     */
    public static void clearAll() {
        videoItems.clear();
        imageFiles.clear();
        pendingItems.clear();
        voiceFiles.clear();
        audioFiles.clear();
        wallpaperFiles.clear();
        pendingFiles.clear();
        databaseSizeKb = 0;
        videoSizeKb = 0;
        audioSizeKb = 0;
        imageSizeKb = 0;
        voiceSizeKb = 0;
        wallpaperSizeKb = 0;
        documentSizeKb = 0;
        databaseCount = 0;
        videoCount = 0;
        audioCount = 0;
        imageCount = 0;
        voiceCount = 0;
        wallpaperCount = 0;
        documentCount = 0;
    }
}
