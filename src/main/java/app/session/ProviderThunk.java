/*
 * A deferred factory whose invoke result depends on kind, which is fixed with payload at
 * construction. Kind 0 calls run() on the payload as AppStartupStep and returns Unit.INSTANCE. Kind 1 builds
 * a RemoteSubmitter over a CoreDataCacheDatabase_Impl. Any other kind builds a SQLiteOpenHelper
 * from OpenHelperParams. The payload must have the type its kind casts to, or invoke throws
 * ClassCastException.
 */
package app.session;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.snapshot.cache.RemoteSubmitter;

import sqlcallback.OpenCallback;

import io.appmetrica.analytics.impl.AppStartupStep;

import org.cyberix.android.core.data.cache.room.CoreDataCacheDatabase_Impl;

import sqlsupport.ErrorHandlerHolder;

import sqlhelper.ConfiguredOpenHelper;
import sqlhelper.OpenHelperParams;

public final class ProviderThunk implements Function0 {

  public final int kind;

  public final Object payload;

  public ProviderThunk(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        ((AppStartupStep) payload).run();
        return Unit.INSTANCE;
      case 1: {
        CoreDataCacheDatabase_Impl database = (CoreDataCacheDatabase_Impl) payload;
        return new RemoteSubmitter(database);
      }
      default: {
        OpenHelperParams params = (OpenHelperParams) payload;
        Context context = params.context;
        String name = params.name;
        // Each invocation creates a new ErrorHandlerHolder with an explicitly null handler, so
        // helpers built from the same params never share one.
        ErrorHandlerHolder errorHandler = new ErrorHandlerHolder();
        errorHandler.handler = null;
        OpenCallback callback = params.callback;
        SQLiteOpenHelper helper = new ConfiguredOpenHelper(context, name, errorHandler, callback);
        // Write-ahead logging follows params.writeAheadLogging and is set on the newly created
        // helper, before it is returned and before any database is opened through it.
        helper.setWriteAheadLoggingEnabled(params.writeAheadLogging);
        return helper;
      }
    }
  }
}
