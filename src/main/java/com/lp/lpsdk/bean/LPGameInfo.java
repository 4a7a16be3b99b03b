/*
 * Static fields for the current role. They start as empty strings and are read by ApiClient each
 * time it builds a report, so a report sent before they are set carries "" values. Because the
 * fields are static, the process holds one role at a time.
 */
package com.lp.lpsdk.bean;

/**
 * The game's current role, filled by LPAppInfo.saveGameInfo and LPSDK.upLevel.
 */
public class LPGameInfo {
    /**
     * Kept as a string and sent unchanged in the level header.
     */
    private static String level = "";
    private static String roleId = "";
    private static String roleName = "";
    private static String serverCode = "";

    public static String getLevel() {
        return level;
    }

    public static void setLevel(String level) {
        LPGameInfo.level = level;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        LPGameInfo.roleId = roleId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        LPGameInfo.roleName = roleName;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        LPGameInfo.serverCode = serverCode;
    }
}
