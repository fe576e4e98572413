/*
 * Checks SDK helpers that need no game or server: the order of saved accounts, numeric sorting of
 * JSON arrays, the storage permission for each Android level, the XML config reader, and where the
 * account database file is created.
 */
package com.jallaren;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenBaseDbHelper;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.tools.JallaRenXmlTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Only the name and loginTime matter to the account ordering.
     */
    private static JallaRenUserInfo user(String name, String loginTime) {
        JallaRenUserInfo info = new JallaRenUserInfo();
        info.setUserName(name);
        info.setLoginTime(loginTime);
        return info;
    }

    @Test public void savedAccountsSortNewestLoginFirst() {
        // Login times 1000, 2000 and 30000 must sort as c, b, a, largest first.
        List<JallaRenUserInfo> users = new ArrayList<>(List.of(user("a", "1000"), user("c", "30000"), user("b", "2000")));
        Collections.sort(users);
        assertEquals("c", users.get(0).getUserName());
        assertEquals("a", users.get(2).getUserName());
    }

    @Test public void jsonArraysSortByNumericKeyIntoAMutableList() throws Exception {
        // Values mix strings and a number; the order 2, 9, 10 is numeric, since as text 10 would
        // come before 2.
        JSONArray array = new JSONArray().put(new JSONObject().put("sort", "10")).put(new JSONObject().put("sort", 9))
                .put(new JSONObject().put("sort", "2"));
        List<JSONObject> sorted = JallaRenUtils.sortJsonArray(array, "sort");
        assertEquals("2", sorted.get(0).optString("sort"));
        assertEquals("10", sorted.get(2).optString("sort"));
        // remove must work, so the result is a mutable list, not a fixed view.
        sorted.remove(0);
        assertEquals(2, sorted.size());
    }

    @Test public void storagePermissionFollowsTheSdkLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The Robolectric default level gets READ_MEDIA_IMAGES; at level 32 the helper returns
        // WRITE_EXTERNAL_STORAGE instead.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, JallaRenUtils.getStoragePermisssion(activity)[0]);
        int real = android.os.Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 32);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, JallaRenUtils.getStoragePermisssion(activity)[0]);
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", real);
        }
    }

    @Test public void theConfigReaderGivesPresentKeysAndEmptyForAbsentOnes() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("1001", JallaRenXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AppId"));
        // An absent key and an absent file both give an empty string rather than null.
        assertEquals("", JallaRenXmlTools.readXmlMsg(context, "juhe_config.xml", "No_Such_Key"));
        assertEquals("", JallaRenXmlTools.readXmlMsg(context, "missing.xml", "JuHe_AppId"));
    }

    @Test public void theDatabaseHelperOpensTheAccountFileInTheGivenFolder() {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "hyglobalsdk/");
        // The folder is passed with a trailing slash; getWritableDatabase makes the helper create
        // the file in it.
        SQLiteDatabase db = new JallaRenBaseDbHelper(RuntimeEnvironment.getApplication(), dir.getPath() + "/").getWritableDatabase();
        db.close();
        assertTrue(new File(dir, "jallaren_user.db").isFile());
    }
}
