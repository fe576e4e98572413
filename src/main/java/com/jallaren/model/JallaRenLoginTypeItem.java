package com.jallaren.model;

/**
 * A login button: its type ("google", "fb", "quick", "huawei", "naver", "tiktok"), label and picture.
 */
public class JallaRenLoginTypeItem {
    public String type;
    public String name;
    public int drawable_id;
}
