/*
 * Keeps the one current user of the aggregating server. JuHeUtils fills it from a successful login
 * answer and empties it on logout, and every request sends its user id and token.
 */
package com.gartavia.utils;

import org.json.JSONObject;

/**
 * The user logged in with the aggregating server, handed to the game.
 */
public class JuHeUserInfo {
    private static JuHeUserInfo userInfo;
    private String juHe_userid = "";
    private String juHe_username = "";
    private String juHe_token = "";

    public static JuHeUserInfo getInstance() {
        if (userInfo == null) {
            userInfo = new JuHeUserInfo();
        }
        return userInfo;
    }

    public String getJuHe_userid() { return juHe_userid; }
    public String getJuHe_username() { return juHe_username; }
    public String getJuHe_token() { return juHe_token; }

    /**
     * optString gives "" for a missing key, so an empty object clears all three fields.
     */
    void fill(JSONObject data) {
        juHe_userid = data.optString("userid");
        juHe_username = data.optString("username");
        juHe_token = data.optString("token");
    }
}
