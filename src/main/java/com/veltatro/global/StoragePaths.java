/*
 * Fixed paths under the external storage root, mostly inside a PrivacyPro folder. Interface fields
 * are implicitly public static final, so each path is built once, when PathConstants first
 * initialises, from the storage directory at that moment.
 */
package com.veltatro.global;

import android.os.Environment;

import java.io.File;

public interface StoragePaths {

    interface PathConstants {
        String externalRoot = Environment.getExternalStorageDirectory().getPath();

        // Subdirectories under externalRoot/PrivacyPro/
        String appDir = externalRoot + File.separator + "PrivacyPro";
        String cacheDir = appDir + File.separator + "cache";
        String imageCacheDir = appDir + File.separator + "image_cache";
        String imagesDir = appDir + File.separator + "images";
        String videosDir = appDir + File.separator + "videos";
        String imagesScanDir = appDir + File.separator + "images_scan";
        String cameraImagesDir = appDir + File.separator + "camera_images";

        // Downloads directory
        String downloadsSubdir = "PrivacyPro" + File.separator + "downloads";
        String downloadsDir = externalRoot + File.separator + downloadsSubdir;

        // Paths directly under externalRoot
        String toucherTestFile = externalRoot + File.separator + "toucher_test.txt";
        /**
         * This file and this folder lie directly under the storage root, outside appDir.
         */
        String sdcardRestoreDir = externalRoot + File.separator + "sdcard_restore";

        // Derived directories nested under imageCacheDir
        String wallpaperDir = imageCacheDir + File.separator + "wallpaper";
        String wallpaperCacheDir = imageCacheDir + File.separator + "wallpaper_cache";

        // Files in appDir
        String abTestFile = appDir + File.separator + "ab.txt";
        String logTestFile = appDir + File.separator + "logtest.txt";
        /**
         * The default ad control config is copied here by AdManager when its feature flag is on.
         */
        String ctrlFile = appDir + File.separator + "ctrl_file.txt";
    }
}
