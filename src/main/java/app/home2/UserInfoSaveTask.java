/*
 * Persists a UserInfo for HomeViewModel, with the action code choosing how. Action 0 hands the
 * user to the repository's saveUserInfo. Any other action writes directly to the repository's
 * database: it empties the UserInfo table and then stores this user through the converter
 * registered for its class, so the table holds only this user afterwards.
 */
package app.home2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import strings.StringFormatter;
import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import nl.qbusict.cupboard.convert.EntityConverter;

public final class UserInfoSaveTask implements Runnable {

    public final int action;
    public final HomeViewModel viewModel;
    public final UserInfo userInfo;

    public UserInfoSaveTask(HomeViewModel homeViewModel, UserInfo userInfo, int action) {
        this.action = action;
        this.viewModel = homeViewModel;
        this.userInfo = userInfo;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                UserInfo userInfo = this.userInfo;
                this.viewModel.userInfoRepository.saveUserInfo(userInfo);
                return;
            }
            default: {
                SQLiteDatabase writableDatabase = this.viewModel.userInfoRepository.userDb.getWritableDatabase();
                Cupboard registry = CupboardFactory.cupboard();
                // No arguments are bound because the delete below uses a null where clause, which
                // removes every row of the table.
                String[] whereArgs = new String[0];
                // Clear the table before storing the current user
                writableDatabase.delete(StringFormatter.concat("'", registry.getEntityConverter(UserInfo.class).getTable(), "'"), null, whereArgs);
                Cupboard entityRegistry = CupboardFactory.cupboard();
                UserInfo userInfo = this.userInfo;
                EntityConverter converter = entityRegistry.getEntityConverter(userInfo.getClass());
                ContentValues values = new ContentValues();
                // The values filled here decide the path below: a non-null _id selects replace,
                // and a null one selects insert.
                converter.toValues(userInfo, values);
                Long id = values.getAsLong("_id");
                Class entityClass = userInfo.getClass();
                SQLiteDatabase database = writableDatabase;
                EntityConverter entityConverter = entityRegistry.getEntityConverter(entityClass);
                Long existingId = values.getAsLong("_id");
                long rowId;
                // With an id, replaceOrThrow overwrites any row that holds the same _id, and that
                // id is kept. Without one, insertOrThrow lets SQLite assign the row id. Both throw
                // on a database failure instead of returning -1.
                if (existingId != null) {
                    database.replaceOrThrow(StringFormatter.concat("'", entityConverter.getTable(), "'"), "_id", values);
                    rowId = existingId;
                } else {
                    rowId = database.insertOrThrow(StringFormatter.concat("'", entityConverter.getTable(), "'"), "_id", values);
                }
                // Only a newly inserted user gets its id written back. For example, an insert that
                // returns row id 1 makes the converter set 1 on the UserInfo object, so a later
                // save takes the replace path.
                if (id == null) {
                    converter.setId(rowId, userInfo);
                }
                return;
            }
        }
    }
}
