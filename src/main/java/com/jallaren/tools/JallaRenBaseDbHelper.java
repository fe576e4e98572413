/*
 * Supplies only the file path and connection for a version-1 database; the create and upgrade
 * hooks are empty.
 */
package com.jallaren.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the account database dirPath/jallaren_user.db; the tables are made by JallaRenUserDBManager.
 */
public class JallaRenBaseDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "jallaren_user.db";

    public JallaRenBaseDbHelper(Context context, String dirPath) {
        // makeDir runs inside the super argument so the directory exists first. dirPath must end
        // with a separator, because "/data/x/" gives "/data/x/jallaren_user.db".
        super(context, makeDir(dirPath) + DB_NAME, null, 1);
    }

    private static String makeDir(String dirPath) {
        new File(dirPath).mkdirs();
        return dirPath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
