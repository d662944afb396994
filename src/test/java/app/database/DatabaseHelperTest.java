/*
 * Checks that DatabaseHelper creates the tables registered with Cupboard and, whenever it is
 * opened at a different version, rebuilds them empty, for both an upgrade and a downgrade. The
 * three helpers open the same file one after another, each closed before the next opens it.
 */
package app.database;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    /**
     * Cupboard treats the Long _id field as the row id. A null _id on put inserts a new row.
     */
    public static class Note {
        public Long _id;
        public String text;
    }

    private static int countNotes(DatabaseHelper helper) {
        // getWritableDatabase opens the file and runs the helper's create or version-change
        // handling on first use.
        return cupboard().withDatabase(helper.getWritableDatabase()).query(Note.class).list().size();
    }

    @Test
    public void createsRegisteredTablesAndRebuildsThemEmptyOnAnyVersionChange() {
        // The entity is registered before the first database open, so the created schema includes
        // its table.
        cupboard().register(Note.class);
        Application context = RuntimeEnvironment.getApplication();

        DatabaseHelper first = new DatabaseHelper(context, "notes.db", null, 2, 0);
        SQLiteDatabase database = first.getWritableDatabase();
        Note note = new Note();
        note.text = "kept until the schema changes";
        cupboard().withDatabase(database).put(note);
        assertEquals(1, countNotes(first));
        first.close();

        DatabaseHelper upgraded = new DatabaseHelper(context, "notes.db", null, 3, 1);
        // Going from version 2 to 3 leaves zero rows: the row stored above is gone.
        assertEquals(0, countNotes(upgraded));
        // A fresh row is stored so the downgrade below has data to remove.
        cupboard().withDatabase(upgraded.getWritableDatabase()).put(new Note());
        upgraded.close();

        DatabaseHelper downgraded = new DatabaseHelper(context, "notes.db", null, 1, 2);
        // Going from version 3 down to 1 also rebuilds the table empty.
        assertEquals(0, countNotes(downgraded));
        downgraded.close();
    }
}
