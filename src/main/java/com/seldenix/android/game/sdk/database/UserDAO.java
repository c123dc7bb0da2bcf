/*
 * Keeps a login history in one SQLite table through static methods only. Each row is one account
 * keyed by aid, with a types bitmask for the lists it belongs to. saveLoginUser upserts the row
 * and ORs in a bit, removeAccountType clears a bit and deletes rows left with none, and the
 * getters select rows that have a given bit, newest login first. Every call goes through
 * database(), which opens one shared helper for the current application context.
 */
package com.seldenix.android.game.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldenix.android.game.helper.AppContext;
import com.seldenix.android.game.sdk.account.UserEntity;

import java.util.ArrayList;

/**
 * 登录历史（SQLite）。一个账号一行；types 是它出现在哪些历史列表中的位：1 - 账号登录，2 - 手机登录。
 */
public class UserDAO {

    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_PHONE = 2;

    private static final String TABLE = "users";
    /**
     * query reads columns by index, so this order must stay: 0 aid, 1 account, 2 phone, 3
     * login_token, 4 login_time.
     */
    private static final String COLUMNS = "aid, account, phone, login_token, login_time";

    /**
     * Shared by all calls; database() replaces sHelper and sContext together, and only while
     * holding the class lock.
     */
    private static DatabaseHelper sHelper;
    private static Context sContext;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 1; onUpgrade does nothing, so raising the version would leave
            // existing tables as they are.
            super(context, "xsdk_users.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // types starts at 0, so a newly inserted row is in no list until saveLoginUser ORs its
            // bit in.
            db.execSQL("CREATE TABLE " + TABLE + " (aid TEXT PRIMARY KEY, account TEXT, phone TEXT,"
                    + " login_token TEXT, login_time INTEGER, types INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The helper is remade when the game's application context changes.
     */
    private static synchronized SQLiteDatabase database() {
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        // The context is compared by identity, so a different application context object closes
        // the old helper and opens a new connection.
        if (sHelper == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new DatabaseHelper(context);
            sContext = context;
        }
        // getWritableDatabase opens the file on first use and runs onCreate if the table does not
        // exist yet.
        return sHelper.getWritableDatabase();
    }

    private static ArrayList<UserEntity> query(String sql, String... args) {
        ArrayList<UserEntity> users = new ArrayList<>();
        Cursor cursor = database().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                users.add(new UserEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4)));
            }
        } finally {
            // finally closes the cursor even when building a row throws.
            cursor.close();
        }
        return users;
    }

    private static ArrayList<UserEntity> getUsers(int type) {
        // SQLite's & turns the bound text into an integer. With type 2, a row whose types is 3
        // matches and a row whose types is 1 does not.
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE (types & ?) != 0 ORDER BY login_time DESC",
                String.valueOf(type));
    }

    public static ArrayList<UserEntity> getAccountUsers() {
        return getUsers(TYPE_ACCOUNT);
    }

    public static ArrayList<UserEntity> getPhoneUsers() {
        return getUsers(TYPE_PHONE);
    }

    /**
     * The phone user who logged in last, or null when there is none.
     */
    public static UserEntity getLatestPhoneUser() {
        ArrayList<UserEntity> users = getPhoneUsers();
        // Index 0 is the newest row because getUsers orders by login_time descending.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Stores a successful login: the account joins the history list of the given type, keeps the
     * lists it was already in, and becomes the latest. A phone number already stored is kept when
     * none is given.
     */
    public static void saveLoginUser(String aid, String account, String phone, String loginToken, int type) {
        SQLiteDatabase db = database();
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("login_token", loginToken);
        values.put("login_time", System.currentTimeMillis());
        // Leaving phone out of values makes the update keep the stored number, while a newly
        // inserted row gets NULL.
        if (phone != null && phone.length() > 0) {
            values.put("phone", phone);
        }
        // update returns the number of changed rows, and 0 means no row has this aid yet. The same
        // values plus aid are then inserted, with types at its default of 0.
        if (db.update(TABLE, values, "aid = ?", new String[]{aid}) == 0) {
            values.put("aid", aid);
            db.insert(TABLE, null, values);
        }
        // Runs after the upsert so the row exists, and the OR keeps earlier bits. For example,
        // types 1 saved again with type 2 becomes 3.
        db.execSQL("UPDATE " + TABLE + " SET types = types | ? WHERE aid = ?", new Object[]{type, aid});
    }

    /**
     * Takes the account out of one history list; an account left in none is deleted.
     */
    public static void removeAccountType(String userId, int type) {
        SQLiteDatabase db = database();
        // Clears only the given bit: types 3 with type 1 becomes 2. An aid with no row changes
        // nothing.
        db.execSQL("UPDATE " + TABLE + " SET types = types & ~? WHERE aid = ?", new Object[]{type, userId});
        // Deletes every row whose mask is now 0, not only this account's row.
        db.delete(TABLE, "types = 0", null);
    }

    public static void updateLoginToken(String aid, String token) {
        ContentValues values = new ContentValues();
        values.put("login_token", token);
        // Only the token changes; login_time and types stay the same, and an aid with no row
        // updates nothing.
        database().update(TABLE, values, "aid = ?", new String[]{aid});
    }
}
