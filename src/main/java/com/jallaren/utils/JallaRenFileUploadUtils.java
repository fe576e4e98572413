package com.jallaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before the user centre uploads it.
 */
public class JallaRenFileUploadUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture at inPath at no more than 1280 px a side and writes it to outPath, as PNG
     * when outPath ends in .png and as JPEG (quality 80) otherwise.
     */
    public static File compressFile(String inPath, String outPath) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + inPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(inPath, options);
        File out = new File(outPath);
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            boolean png = outPath.toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out;
    }
}
