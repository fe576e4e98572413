/*
 * Holds four channel-supplied user strings (id, name, token and device id) as a plain mutable bean
 * with one getter and setter per field; nothing is validated and every field stays null until its
 * setter runs.
 */
package com.gartavia.utils;

public class JuHeChannelUserInfo {
    private String channel_userid;
    private String channel_username;
    private String channel_token;
    private String channel_deviceid;

    public String getChannel_userid() {
        return channel_userid;
    }

    public String getChannel_username() {
        return channel_username;
    }

    public String getChannel_token() {
        return channel_token;
    }

    public String getChannel_deviceid() {
        return channel_deviceid;
    }

    /**
     * Each setter stores the value exactly as given, including null or empty text.
     */
    public void setChannel_userid(String channel_userid) {
        this.channel_userid = channel_userid;
    }

    public void setChannel_username(String channel_username) {
        this.channel_username = channel_username;
    }

    public void setChannel_token(String channel_token) {
        this.channel_token = channel_token;
    }

    public void setChannel_deviceid(String channel_deviceid) {
        this.channel_deviceid = channel_deviceid;
    }
}
