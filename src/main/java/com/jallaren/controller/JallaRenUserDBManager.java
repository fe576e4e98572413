/*
 * Stores local user accounts in a single SQLite table under the app's external files directory,
 * and offers insert-or-update, delete, lookup and listing calls on it. The shared instance from
 * getInstance must have init called first, because init creates the helper that every other method
 * uses. Each method opens the writable database, does its work and closes it again, reassigning
 * the shared db field each time. Adds call searchUserInfoByUserName first and then insert or
 * update by username.
 */
package com.jallaren.controller;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenBaseDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JallaRenUserDBManager {

    /**
     * Each method reassigns this to a freshly opened handle and closes it before returning, so no
     * connection stays open between calls.
     */
    private SQLiteDatabase db;

    private static final String TABLE_NAME_USER = "HYUSER";

    private Context context;

    /**
     * Runs on every init, and "if not exists" keeps the existing rows. Every column except id is
     * text, so loginTime holds milliseconds as a decimal string.
     */
    private static final String CREATE_BOOK_USER = "create table if not exists " +
            TABLE_NAME_USER +
            "(id integer primary key autoincrement" +
            ", username text" +
            ", password text" +
            ",loginTime text" +
            ", phone text" +
            ", email text)";

    private JallaRenBaseDbHelper dbDatabaseHelper;

    /**
     * Created on the first getInstance call. It is public and static, so it can also be replaced
     * from outside the class.
     */
    public static JallaRenUserDBManager userDBManager;

    private JallaRenUserDBManager(){

    }

    public static JallaRenUserDBManager getInstance(){
        if(userDBManager == null){
            userDBManager = new JallaRenUserDBManager();
        }
        return userDBManager;
    }

    /**
     * Must run before any other method because it creates dbDatabaseHelper. The database lives in
     * the hyglobalsdk folder of the app's external files directory. Both branches of the existence
     * check build the helper at that path and run the create statement, so a missing file is
     * created and an existing one gets the table if it lacks it.
     */
    public void init(Context context){
        this.context = context;

        String dbPath = "";
        dbPath = context.getExternalFilesDir(null).getPath() + "/hyglobalsdk/";

        String file = JallaRenBaseDbHelper.DB_NAME;

        if(fileIsExists(dbPath + file)){
            this.dbDatabaseHelper = new JallaRenBaseDbHelper(context,dbPath);
            db = dbDatabaseHelper.getWritableDatabase();
            db.execSQL(CREATE_BOOK_USER);
            db.close();
        }else{
            this.dbDatabaseHelper = new JallaRenBaseDbHelper(context,dbPath);
            db = dbDatabaseHelper.getWritableDatabase();
            db.execSQL(CREATE_BOOK_USER);
            db.close();
        }


    }

    /**
     * Inserts a row stamped with the current time in milliseconds. When a row with this username
     * already exists, it closes the lookup cursor and updates that row through updateUserInfo,
     * which also refreshes loginTime. Repeated calls with one name therefore do not add rows.
     */
    public void addUserInfo(String userName,String psw,String phone,String email){

        Cursor found = searchUserInfoByUserName(userName);
        if(found == null){
            Log.d("kxd","not found");
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username",userName);
            values.put("password",psw);
            values.put("loginTime",""+System.currentTimeMillis());
            values.put("phone",phone);
            values.put("email",email);
            db.insert(TABLE_NAME_USER,null,values);
            db.close();

        }else{
            Log.d("kxd","found");
            found.close();
            updateUserInfo(userName,psw,phone,email);
        }
    }

    /**
     * Does the same insert-or-update as addUserInfo, but loginTime comes from the caller and is
     * stored as given instead of the current time.
     */
    public void addUserInfoWithTime(String userName,String psw,String phone,String email,String loginTime){

        Cursor found = searchUserInfoByUserName(userName);
        if(found == null){
            Log.d("kxd","not found");
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username",userName);
            values.put("password",psw);
            values.put("loginTime",loginTime);

            values.put("phone",phone);
            values.put("email",email);
            db.insert(TABLE_NAME_USER,null,values);
            db.close();

        }else{
            Log.d("kxd","found");
            found.close();
            updateUserInfoWithTime(userName,psw,phone,email,loginTime);
        }
    }

    /**
     * Updates every row whose username matches and adds nothing when none matches. loginTime is
     * reset to the current milliseconds written as a string.
     */
    public void updateUserInfo(String userName,String psw,String phone,String email){
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update "+TABLE_NAME_USER + " set password=? , loginTime=? , phone=? , email=? where username=?",
                new Object[]{psw,""+System.currentTimeMillis(),phone,email,userName});
        db.close();
    }

    public void updateUserInfoWithTime(String userName,String psw,String phone,String email,String loginTime){
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update "+TABLE_NAME_USER + " set password=? , loginTime=? , phone=? , email=? where username=?",
                new Object[]{psw,loginTime,phone,email,userName});
        db.close();
    }

    /**
     * Removes every row with this username. An unknown name deletes nothing.
     */
    public void deleteUserInfo(String userName){
        db = dbDatabaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME_USER,"username = ?",new String[]{userName});
        db.close();
    }

    /**
     * The argument is matched against the username column. Returns the cursor positioned on the
     * first match, or closes it and returns null when nothing matches. Callers test for null and
     * must close a non-null cursor themselves. The loop body runs at most once because it returns.
     */
    public Cursor searchUserInfoByUserName(String phone){
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME_USER+ " where username=?",new String[]{phone});
        while (cursor.moveToFirst()){
            db.close();
            return cursor;
        }

        cursor.close();
        db.close();
        return null;
    }

    /**
     * Copies the five text columns of every row into a JallaRenUserInfo; id is not copied. Returns
     * null rather than an empty list when the table has no rows, so callers must check for null.
     */
    @SuppressLint("Range")
    public List<JallaRenUserInfo> getAllUserInfo(){

        List<JallaRenUserInfo> userInfos = new ArrayList<>();

        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME_USER,null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and count is 0.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){

            String userName = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            String email = cursor.getString(cursor.getColumnIndex("email"));

            JallaRenUserInfo userInfo = new JallaRenUserInfo();
            userInfo.setUserName(userName);
            userInfo.setPassword(password);
            userInfo.setLoginTime(loginTime);
            userInfo.setPhone(phone);
            userInfo.setEmail(email);
            userInfos.add(userInfo);

            cursor.moveToNext();
        }

        int count = cursor.getCount();
        cursor.close();
        db.close();

        if(count == 0) {
            Log.d("kxd", "getAllUserInfo 表中没有数据");
            return null;
        }else{
            Log.d("kxd", "getAllUserInfo 表中有数据, count = "+count);
            return userInfos;
        }
    }

    /**
     * Returns true when the table has no rows. The answer comes from getCount; the loop only walks
     * the cursor to its end.
     */
    public boolean checkTableIsEmpty(){
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME_USER,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            cursor.moveToNext();
        }

        int count = cursor.getCount();
        cursor.close();
        db.close();

        if(count == 0){
            Log.d("kxd","checkTableIsEmpty user表中没有数据");
            return true;
        }else{
            Log.d("kxd","checkTableIsEmpty user表中有数据, count = "+count);
            return false;
        }

    }

    /**
     * 此方法用于检查一个文件是否存在
     */
    private boolean fileIsExists(String strFile) {
        // Any exception while checking, such as a SecurityException from exists, is reported as
        // the file not existing.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {

            return false;
        }
        return true;
    }

    /**
     * Adds a text column with default 0 to the user table. The column name is concatenated into
     * the SQL as given.
     */
    private void addColumnToTable(SQLiteDatabase db,String column){
        db.execSQL("alter table " + TABLE_NAME_USER + " add " + column + " text default 0");
    }

    /**
     * Reads the column names from a query that returns no rows, so only the header is fetched. A
     * failed query leaves the result false, and the finally block closes any open cursor.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String column) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            cursor = db.rawQuery( "SELECT * FROM " + TABLE_NAME_USER+" LIMIT 0", null );
            result = cursor != null && cursor.getColumnIndex(column) != -1 ;
        }catch (Exception e){
        }finally{
            if(null !=cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }
        return  result ;
    }

}
