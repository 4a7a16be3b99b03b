/*
 * Fixed account record that UserManager writes into its stored JSON list and reads back. The name
 * is the key for replacing, deleting and finding the current user.
 */
package com.lp.lpsdk.bean;

/**
 * A stored account. Types: PT platform, SW machine, FB Facebook, G Google.
 */
public class LPUserInfo {
    private String name;
    private String pwd;
    private String type;
    /**
     * Kept as text; it is saved and restored as-is without being parsed.
     */
    private String time;

    public LPUserInfo(String name, String pwd, String type, String time) {
        this.name = name;
        this.pwd = pwd;
        this.type = type;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
