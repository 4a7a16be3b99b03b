/*
 * Keeps the device's saved accounts in one SharedPreferences file. The account list is a JSON
 * array string under "users", and the current account's name is stored separately under "current".
 * Every public method reloads the list, changes it in memory and writes it back whole through
 * store. The list order is the save order, so moving an account to the end marks it as the most
 * recent. Names identify accounts: saving, deleting and finding the current user all match by
 * name.
 */
package com.lp.lpsdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.storage.LogoutHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored accounts, a JSON array in SharedPreferences, oldest first. The current user is the one
 * saved last.
 */
public class UserManager {
    private static final String KEY_USERS = "users";
    private static final String KEY_CURRENT = "current";
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private Context getContext() {
        return LPApplication.getApplicationInstance().getContext();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("lp_users", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty array. If parsing fails partway, the entries read before the
     * error are still returned.
     */
    private List<LPUserInfo> load() {
        List<LPUserInfo> users = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getPreferences().getString(KEY_USERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                users.add(new LPUserInfo(o.optString("name"), o.optString("pwd"),
                        o.optString("type"), o.optString("time")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Both keys go in one edit. apply writes to disk in the background, but reads right after it
     * already see the new values.
     */
    private void store(List<LPUserInfo> users, String current) {
        JSONArray array = new JSONArray();
        try {
            for (LPUserInfo user : users) {
                JSONObject o = new JSONObject();
                o.put("name", user.getName());
                o.put("pwd", user.getPwd());
                o.put("type", user.getType());
                o.put("time", user.getTime());
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing null as current clears the current account, so getCurrentUser returns null
        // afterward.
        getPreferences().edit().putString(KEY_USERS, array.toString()).putString(KEY_CURRENT, current).apply();
    }

    /**
     * Walks backwards so that removing an element does not skip the one after it. Every entry with
     * the name is removed, not just the first.
     */
    private static void remove(List<LPUserInfo> users, String name) {
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getName().equals(name)) {
                users.remove(i);
            }
        }
    }

    /**
     * Adds the user or replaces the one of the same name, makes it current and turns auto-login on.
     */
    public void saveUserInfo(LPUserInfo info) {
        List<LPUserInfo> users = load();
        // Removing before appending moves an existing account to the end. For example, [A,B,C]
        // with B saved again becomes [A,C,B].
        remove(users, info.getName());
        users.add(info);
        store(users, info.getName());
        new LogoutHelper(getContext()).setLoggedIn(true);
    }

    /**
     * The user saved last, null when none is stored.
     */
    public LPUserInfo getCurrentUser() {
        String current = getPreferences().getString(KEY_CURRENT, null);
        // No current name stored, for example after the current account was deleted.
        if (current == null) {
            return null;
        }
        for (LPUserInfo user : load()) {
            if (user.getName().equals(current)) {
                return user;
            }
        }
        // Also null when the current name is no longer in the list.
        return null;
    }

    public void deleteUser(String name) {
        List<LPUserInfo> users = load();
        remove(users, name);
        String current = getPreferences().getString(KEY_CURRENT, null);
        // Deleting the current account leaves no current account; the selection does not move to
        // another account.
        store(users, name.equals(current) ? null : current);
    }

    /**
     * Newest first.
     */
    public List<LPUserInfo> getUserList() {
        List<LPUserInfo> users = load();
        List<LPUserInfo> list = new ArrayList<>();
        // Reverses the stored order. For example, stored [A,C,B] is returned as [B,C,A].
        for (int i = users.size() - 1; i >= 0; i--) {
            list.add(users.get(i));
        }
        return list;
    }
}
