/*
 * Checks NortaLor's report format against the stats events the test server records. An event's
 * data carries the preset library fields, the super properties, the identity ids and the event's
 * own properties, and when the same key comes from more than one of these, the checks show the
 * event and identity values winning over the super property. A user-property call is reported as a
 * separate reportUser event.
 */
package com.nortalor;

import static org.junit.Assert.*;

import android.app.Activity;

import com.jallaren.SdkTestCase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NortaLorTest extends SdkTestCase {
    /**
     * Waits until the server holds at least count events and then returns the whole list, so index
     * 0 is the first event reported.
     */
    private List<JSONObject> awaitStats(int count) {
        await(count + " stats events", () -> server.statsEvents().size() >= count);
        return server.statsEvents();
    }

    @Test public void eventsCarryThePresetFieldsSuperPropertiesAndIdentityInThatOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NortaLor.init(activity, "0");
        NortaLor.setSuperProperty(new JSONObject().put("channel_id", "google").put("account_id", "from-super"));
        NortaLor.setAccountId("acc-1");
        NortaLor.setChannelUserId("ch-7");
        NortaLor.setRoleId("role-3");
        NortaLor.event("level_up", new JSONObject().put("level", 5).put("channel_id", "from-event"));
        JSONObject event = awaitStats(1).get(0);
        assertEquals("reportEvent", event.getString("type"));
        assertEquals("level_up", event.getString("eventName"));
        JSONObject data = event.getJSONObject("data");
        assertEquals("1.0.3", data.getString("zl_lib_version"));
        assertEquals("com.jallaren.sdk", data.getString("zl_bundle_id"));
        // channel_id is set both by the super property ("google") and by the event; the event's
        // value wins.
        assertEquals("from-event", data.getString("channel_id"));
        // account_id set through setAccountId replaces the super property's "from-super".
        assertEquals("acc-1", data.getString("account_id"));
        assertEquals("ch-7", data.getString("channel_userid"));
        assertEquals("role-3", data.getString("role_id"));
        assertEquals(5, data.getInt("level"));

        NortaLor.setUserProperty(new JSONObject().put("vip", 2));
        JSONObject user = awaitStats(2).get(1);
        assertEquals("reportUser", user.getString("type"));
        // setUserProperty is reported with the action type userSet.
        assertEquals("userSet", user.getJSONObject("data").getString("#action_type"));
    }
}
