/*
 * Opens an SQLite database whose schema is derived from every entity class in the shared
 * cupboard (CupboardFactory.cupboard()). On first creation it builds all tables through
 * DatabaseCompartment.createTables. On any version change, up or down, it drops each registered
 * entity's table and rebuilds the whole schema, so stored rows are discarded rather than migrated.
 * The kind code selects a switch branch in each callback, but all branches run the same steps.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.convert.EntityConverter;

import java.util.Iterator;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * name, version and cursorFactory go to SQLiteOpenHelper unchanged; kind is stored only to
     * pick the branch in each callback.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version, int kind)
    {
        super(context, name, cursorFactory, version);
        this.kind = kind;
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int old, int nueva)
    {
        // The old and nueva version numbers are never read, so an upgrade from 2 to 5 does exactly
        // what an upgrade from 4 to 5 does.
        switch (kind) {
            case 0:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    // Iterates the registered entity classes through the cupboard's unmodifiable
                    // view, so the loop cannot alter the registry it reads.
                    Iterator<Class<?>> classes = listener.getRegisteredEntities().iterator();

                    while (classes.hasNext()) {
                        EntityConverter mapper = listener.getEntityConverter(classes.next());
                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append("'");
                        // Each table name is wrapped in single quotes, so a mapper table name of
                        // UserInfo gives DROP TABLE IF EXISTS 'UserInfo'. IF EXISTS keeps a table
                        // that was never created from failing the upgrade.
                        stringBuilder.append(mapper.getTable());
                        stringBuilder.append("'");
                        String name = stringBuilder.toString();

                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + name);
                    }

                    listener = CupboardFactory.cupboard();
                    // Tables are recreated on the same SQLiteDatabase after all the drops, so
                    // createTables starts with none of the registered entity tables present.
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
            case 1:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    Iterator<Class<?>> classes = listener.getRegisteredEntities().iterator();

                    while (classes.hasNext()) {
                        // The database handled by kind 1 is rebuilt by the same rule, so any
                        // version change empties every registered table in it.
                        EntityConverter mapper = listener.getEntityConverter(classes.next());
                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append("'");
                        stringBuilder.append(mapper.getTable());
                        stringBuilder.append("'");
                        String name = stringBuilder.toString();

                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + name);
                    }

                    listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
            default:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    Iterator<Class<?>> classes = listener.getRegisteredEntities().iterator();

                    while (classes.hasNext()) {
                        EntityConverter mapper = listener.getEntityConverter(classes.next());
                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append("'");
                        stringBuilder.append(mapper.getTable());
                        stringBuilder.append("'");
                        String name = stringBuilder.toString();

                        // Drops run one class at a time. SQLiteOpenHelper runs this callback
                        // inside a transaction, so an exception from execSQL or createTables rolls
                        // back the drops already made.
                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + name);
                    }

                    listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sqLiteDatabase, int old, int nueva)
    {
        // Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws when the
        // version is lower; here a downgrade rebuilds the schema exactly like an upgrade.
        switch (kind) {
            case 0:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    Iterator<Class<?>> classes = listener.getRegisteredEntities().iterator();

                    while (classes.hasNext()) {
                        EntityConverter mapper = listener.getEntityConverter(classes.next());
                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append("'");
                        stringBuilder.append(mapper.getTable());
                        stringBuilder.append("'");
                        String name = stringBuilder.toString();

                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + name);
                    }

                    listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    // After the drops the registry's tables are created afresh, so the database
                    // ends at the requested version with empty tables.
                    session.createTables();
                    return;
                }
            case 1:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    Iterator<Class<?>> classes = listener.getRegisteredEntities().iterator();

                    while (classes.hasNext()) {
                        EntityConverter mapper = listener.getEntityConverter(classes.next());
                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append("'");
                        stringBuilder.append(mapper.getTable());
                        stringBuilder.append("'");
                        String name = stringBuilder.toString();

                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + name);
                    }

                    listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
            default:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    Iterator<Class<?>> classes = listener.getRegisteredEntities().iterator();

                    while (classes.hasNext()) {
                        EntityConverter mapper = listener.getEntityConverter(classes.next());
                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append("'");
                        stringBuilder.append(mapper.getTable());
                        stringBuilder.append("'");
                        String name = stringBuilder.toString();

                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + name);
                    }

                    listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // onCreate runs only when the database has no schema yet, so it just creates tables and
        // has nothing to drop.
        switch (kind) {
            case 0:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
            case 1:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
            default:
                {
                    Cupboard listener = CupboardFactory.cupboard();
                    // A fresh DatabaseCompartment wraps the SQLiteDatabase passed to the callback,
                    // binding the registry's mappers to this database.
                    DatabaseCompartment session = listener.withDatabase(sqLiteDatabase);

                    session.createTables();
                    return;
                }
        }
    }

    /**
     * Branch selector set once in the constructor; HouseInfoDatabase passes 0 and UserDatabase
     * passes 1 and 2.
     */
    public final int kind;
}
