package com.ixvatra.ljgiu.lw.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatra.ljgiu.lw.App;

/**
 * The signed-in user, kept in SharedPreferences so that it survives a restart. Signing in itself
 * goes through the sign-in stand-in (LoginIndexActivity).
 */
public class UserManager {

    private static final String SP_NAME = "sp_name_user";
    private static final String KEY_USER_ID = "key_user_id";

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public static User getUser() {
        return new User(getInstance().getUserId());
    }

    private SharedPreferences prefs() {
        return App.Companion.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return !getUserId().isEmpty();
    }

    /** The user's id, or "" when nobody is signed in. */
    public String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    /** Signs in the owner of the phone number; each number is one user. */
    public void login(String phone) {
        prefs().edit().putString(KEY_USER_ID, "u" + phone).apply();
    }

    public static class User {
        private final String userId;

        User(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
