/*
 * Saves PNG images to the app's external files directory and registers them with the device
 * gallery. createPic draws account details as text on a blank 400 by 400 card; saveAccountPic
 * renders an existing view, found by its id name, into a screen-sized bitmap. Both name files with
 * a yyyyMMddHHmmss timestamp, so two saves with the same name part within one second write to the
 * same path.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JallaRenPicTool {
    public static void createPic(Activity activity, String accountName, String account, String psWord) {

        int width = 400;
        int height = 400;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        paint.setTextSize(50);
        canvas.drawColor(Color.WHITE);
        // Text is placed by its baseline: the name sits at x 50, y 50 in size 50, the account line
        // at y 150 in size 25, and the password at y 250 in size 15.
        canvas.drawText(accountName, 50, 50, paint);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        paint.setTextSize(25);
        // Labels come from the jallaren_account and jallaren_password string resources, joined to
        // the values with a full-width colon.
        canvas.drawText(JallaRenRes.getString(activity,"jallaren_account") + "：" + account, 10, 150, paint);

        paint.setTextSize(15);
        canvas.drawText(JallaRenRes.getString(activity,"jallaren_password") + "：" + psWord, 10, 250, paint);

        String formatter = "yyyyMMddHHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter);
        Date date = new Date(System.currentTimeMillis());//获取当前时间

        String fileName = accountName + dateFormat.format(date) + ".png";
        String path = activity.getExternalFilesDir(null).getPath() + "/" + fileName;

        try {
            FileOutputStream fOut = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the method returns before the gallery insert and scan.
            return;
        }

        File file = new File(path);
        try {
            // Adds the saved image to the shared image collection under fileName as its title, as
            // an entry separate from the file kept in the app directory.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Uri uri = Uri.fromFile(file);
        // Asks the media scanner to index the file at its file: URI as well.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void saveAccountPic(Activity activity, String type, String accountName) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        String formatter = "yyyyMMddHHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter);
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        String fileName = "jallaren_" + type + "_" + dateFormat.format(date) + ".png";
        String path = activity.getExternalFilesDir(null).getPath() + "/" + fileName;

        // accountName here is a resource name for a view id, resolved with getIdentifier; an
        // unknown name gives id 0.
        View view = activity.findViewById(activity.getResources().getIdentifier(accountName, "id", activity.getPackageName()));

        // The bitmap takes the full display size; the view draws at its own layout size from the
        // top-left corner, and the rest of the bitmap stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        File file = new File(path);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Uri uri = Uri.fromFile(file);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
