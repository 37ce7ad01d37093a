/*
 * Builds settings for the Universal Image Loader and the Qiniu upload client. An integer type
 * picks the placeholder and corner rounding of the display options. The loader configuration uses
 * type 0 as its default display options, and a separate configuration covers uploads.
 */
package com.pritalio.weizi.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;

import java.io.File;

public class ImageConfigs {

    public static DisplayImageOptions createDisplayOptions(int type) {
        // Every type caches in memory and on disk, honours EXIF orientation and decodes with a
        // whole-number sample size in RGB_565 (2 bytes per pixel). It also clears the view before
        // loading and fades in over 100 ms.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(getPlaceholderRes(type)).showImageForEmptyUri(getPlaceholderRes(type)).showImageOnFail(getPlaceholderRes(type)).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100));
        // A later displayer call replaces the fade. Types 3 to 6 therefore get a
        // RoundedBitmapDisplayer with radius 10, 90, 0 and 0 and no fade-in, while any other type
        // keeps the fade.
        return type == 3 ? builder.displayer(new RoundedBitmapDisplayer(10)).build() : (type == 4 ? builder.displayer(new RoundedBitmapDisplayer(90)).build() : (type == 5 ? builder.displayer(new RoundedBitmapDisplayer(0)).build() : (type == 6 ? builder.displayer(new RoundedBitmapDisplayer(0)).build() : builder.build())));
    }

    private static int getPlaceholderRes(int type) {
        switch (type) {
            case 0:
            // Type 0 and any unknown type share the generic placeholder, so an out-of-range type
            // still shows a picture.
            default:
                return R.drawable.placeholder;
            case 1:
                return R.drawable.placeholder_square;
            case 2:
                return R.drawable.placeholder_usericonchat;
            case 3:
                return R.drawable.placeholder_square;
            case 4:
                return R.drawable.placeholder_usericonchat;
            case 5:
                return R.drawable.placeholder_square;
            case 6:
                return R.drawable.myself;
        }
    }

    public static ImageLoaderConfiguration createLoaderConfig(MyApplication app) {
        // Decoded images are kept at most 480x800, and three threads load with the newest request
        // first (LIFO). Files go to myApp/imgCache on external storage under MD5 names. Downloads
        // wait 5 s to connect and 30 s to read.
        return new ImageLoaderConfiguration.Builder(app).memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache()).memoryCacheSize(2097152).diskCacheSize(31457280).diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100).diskCache(new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory() + "/myApp/imgCache"))).defaultDisplayImageOptions(createDisplayOptions(0)).imageDownloader(new BaseImageDownloader(app, 5000, 30000)).writeDebugLogs().build();
    }

    public static Configuration createUploadConfig() {
        // Uploads over 524288 bytes (512 KB) go in 262144-byte (256 KB) chunks, with a 10 s
        // connect and 60 s response timeout, to a fixed zone.
        return new Configuration.Builder().chunkSize(262144).putThreshhold(524288).connectTimeout(10).responseTimeout(60).zone(FixedZone.zone0).build();
    }
}
