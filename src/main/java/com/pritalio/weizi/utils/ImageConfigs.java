package com.pritalio.weizi.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.b.a.b.e_2;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;

import java.io.File;

public class ImageConfigs {

    public static com.b.a.b.c_2 createDisplayOptions(int type) {
        com.b.a.b.c_2.a_2 builder = new com.b.a.b.c_2.a_2().b(getPlaceholderRes(type)).c(getPlaceholderRes(type)).d(getPlaceholderRes(type)).b(true).c(true).e(true).a(com.b.a.b.a.d.IN_SAMPLE_INT).a(Bitmap.Config.RGB_565).a(true).a(new com.b.a.b.c.b_2(100));
        // Types 3 to 6 add a corner-rounding displayer to the shared builder; types 5 and 6 pass
        // 0, any other type gets no rounding.
        return type == 3 ? builder.a(new com.b.a.b.c.c_2(10)).d() : (type == 4 ? builder.a(new com.b.a.b.c.c_2(90)).d() : (type == 5 ? builder.a(new com.b.a.b.c.c_2(0)).d() : (type == 6 ? builder.a(new com.b.a.b.c.c_2(0)).d() : builder.d())));
    }

    /**
     * Any type outside 1 to 6, including negatives, falls back to the plain placeholder.
     */
    private static int getPlaceholderRes(int type) {
        switch (type) {
            case 0:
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

    public static e_2 createLoaderConfig(MyApplication app) {
        // Decoded images are capped at 480x800; the memory cache gets 2097152 bytes (2 MB) and the
        // disk cache 31457280 bytes (30 MB), under external storage "/myApp/imgCache".
        return new e_2.a_2(app).a(480, 800).a(480, 800, null).a(3).b(3).a().a(new com.b.a.a.b.a.h()).c(2097152).e(31457280).a(new com.b.a.a.a.b.c_2()).a(com.b.a.b.a.g.LIFO).g(100).a(new com.b.a.a.a.a.c_2(new File(Environment.getExternalStorageDirectory() + "/myApp/imgCache"))).a(createDisplayOptions(0)).a(new com.b.a.b.d.a_2(app, 5000, 30000)).b().c();
    }

    public static Configuration createUploadConfig() {
        // Files above 524288 bytes (512 KB) upload in 262144-byte (256 KB) chunks; timeouts are in
        // seconds.
        return new Configuration.Builder().chunkSize(262144).putThreshhold(524288).connectTimeout(10).responseTimeout(60).zone(Zone.zone0).build();
    }
}
