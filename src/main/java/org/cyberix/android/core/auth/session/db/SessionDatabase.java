/*
 * Abstract database base that adds only the getSessionDao accessor, left for a subclass to
 * implement.
 */
package org.cyberix.android.core.auth.session.db;

import app.session2.ImportRepository;

import androidx.room.RoomDatabase;

public abstract class SessionDatabase extends RoomDatabase {
    public abstract ImportRepository getSessionDao();
}
