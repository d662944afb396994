/*
 * Manages the user record kept in two SQLite files, user.db and usersl.db, each behind its own
 * DatabaseHelper. The getters read the first UserInfo row from one file and fall back to an empty
 * UserInfo. saveUserInfo replaces the single row in usersl.db only, and clearUserInfo empties the
 * UserInfo table in both files. Every call opens the writable database through its helper, which
 * creates or rebuilds the tables if needed.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger3;
import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.convert.EntityConverter;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;
import org.cyberix.android.iotapi.entity.account.UserInfo;

public final class UserDatabase implements AutoCloseable {
    /**
     * The two files have separate schema versions, 6 and 3; raising either number makes its helper
     * drop and recreate every registered table in that file.
     */
    public final DatabaseHelper userDb = new DatabaseHelper(ApplicationSmartHome.instance, "user.db", (SQLiteDatabase.CursorFactory) null, 6, 1);
    public final DatabaseHelper userSlDb = new DatabaseHelper(ApplicationSmartHome.instance, "usersl.db", (SQLiteDatabase.CursorFactory) null, 3, 2);

    public UserInfo getUserInfo()
    {
        DatabaseCompartment session = CupboardFactory.cupboard().withDatabase(this.userDb.getWritableDatabase());
        UserInfo userInfo = session.query(UserInfo.class).get();

        // Never returns null: an empty table yields a new UserInfo with default fields.
        return (userInfo != null ? userInfo : new UserInfo());
    }

    public UserInfo getUserInfoSl()
    {
        DatabaseCompartment session = CupboardFactory.cupboard().withDatabase(this.userSlDb.getWritableDatabase());
        UserInfo userInfo = session.query(UserInfo.class).get();

        return (userInfo != null ? userInfo : new UserInfo());
    }

    public void saveUserInfo(UserInfo userInfo)
    {
        SQLiteDatabase sqLiteDatabase = this.userSlDb.getWritableDatabase();

        {
            Cupboard listener = CupboardFactory.cupboard();
            EntityConverter mapper = listener.getEntityConverter(UserInfo.class);
            StringBuilder stringBuilder = new StringBuilder(32);

            stringBuilder.append("'");
            stringBuilder.append(mapper.getTable());
            stringBuilder.append("'");

            String name = stringBuilder.toString();

            // A null where clause deletes every row, so after the write below the table holds only
            // this one record.
            sqLiteDatabase.delete(name, (String) null, new String[0]);
        }

        Cupboard listener = CupboardFactory.cupboard();
        EntityConverter mapper = listener.getEntityConverter(userInfo.getClass());
        ContentValues values = new ContentValues();

        mapper.toValues(userInfo, values);

        Long id = values.getAsLong("_id");
        Class entityClass = userInfo.getClass();
        SQLiteDatabase database = sqLiteDatabase;
        EntityConverter classMapper = listener.getEntityConverter(entityClass);
        // The id comes from the "_id" entry that toValues filled in. With an id the row is
        // written with REPLACE; without one it is inserted and SQLite assigns the rowid. For
        // example, an id of 7 after the delete above recreates row 7, and rowId stays 7.
        Long existingId = values.getAsLong("_id");
        long rowId;

        if (existingId != null) {
            database.replaceOrThrow("'" + classMapper.getTable() + "'", "_id", values);
            rowId = existingId;
        } else {
            // insertOrThrow raises SQLException instead of returning -1 on failure, so rowId is
            // always a real row id.
            rowId = database.insertOrThrow("'" + classMapper.getTable() + "'", "_id", values);
        }

        // A newly inserted entity gets the generated row id
        if (id == null) {
            mapper.setId(rowId, userInfo);
        }
    }

    public void clearUserInfo()
    {
        Object[] args = new Object[0];
        // Logs the operation name with no arguments before both deletes.
        Logger3.instance.log("clearUserInfoDb", args);
        {
            Cupboard listener = CupboardFactory.cupboard();
            SQLiteDatabase sqLiteDatabase = this.userDb.getWritableDatabase();
            EntityConverter mapper = listener.getEntityConverter(UserInfo.class);
            StringBuilder stringBuilder = new StringBuilder(32);

            stringBuilder.append("'");
            stringBuilder.append(mapper.getTable());
            stringBuilder.append("'");

            String name = stringBuilder.toString();

            sqLiteDatabase.delete(name, (String) null, new String[0]);
        }

        {
            Cupboard listener = CupboardFactory.cupboard();
            // The second file is cleared the same way, so afterwards neither getUserInfo nor
            // getUserInfoSl finds a stored row.
            SQLiteDatabase sqLiteDatabase = this.userSlDb.getWritableDatabase();
            EntityConverter mapper = listener.getEntityConverter(UserInfo.class);
            StringBuilder stringBuilder = new StringBuilder(32);

            stringBuilder.append("'");
            stringBuilder.append(mapper.getTable());
            stringBuilder.append("'");

            String name = stringBuilder.toString();

            sqLiteDatabase.delete(name, (String) null, new String[0]);
        }
    }

    public void close()
    {
        this.userDb.close();
        this.userSlDb.close();
    }
}
