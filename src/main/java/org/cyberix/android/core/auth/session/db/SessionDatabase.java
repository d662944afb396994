/*
 * Abstract database base that adds only the getSessionDao accessor, left for a subclass to
 * implement.
 */
package org.cyberix.android.core.auth.session.db;

import app.session2.ImportRepository;

import persistence.BaseDatabase;

public abstract class SessionDatabase extends BaseDatabase {
    public abstract ImportRepository getSessionDao();
}
