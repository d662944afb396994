/*
 * Packages one deferred action as a Runnable so it can be handed to a handler or executor. The
 * kind selects the action, receiver is the object acted on, and argument is its input; both are
 * cast to the types each branch expects. The branches are unrelated to one another. They cover
 * callback registration, task completion, one-shot providers, thread setup, a database rewrite,
 * view-model removal, a splash handoff, log-file setup, channel dispatch and a router timeout. A
 * receiver that does not match its kind throws ClassCastException when run() enters that branch.
 */
package app.lifecycle;

import handlers.ChannelErrorHandler;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.StrictMode;

import app.ui.callbacks.ResultCallback;
import app.ui.callbacks.StringCallback;
import app.home2.HomeViewModel;
import home.ViewModelFactory;
import app.dashboard.HomeFragment;
import app.db.EntityMapper;
import app.database.HouseInfoDatabase;
import app.media.EntityMapperRegistry;
import app.network2.SslSocketFactoryProvider;
import app.push.FileLogger;
import app.push.ServerPreferences;
import app.router.RouterDiscoveryHandler;
import app.task.listener.TaskListener;
import app.task.listener.TaskListenerRegistrar;

import com.google.firebase.messaging.FirebaseMessaging;

import io.appmetrica.analytics.impl.p0_2;
import io.appmetrica.analytics.impl.r4_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity;
import org.cyberix.android.app.smart_home.ui.activity.SplashOverlay;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

import androidx.appcompat.app.AppCompatActivity;
import host.Releasable;

import runtime.LazyProvider;
import providers.PendingProvider;

import threads.PriorityTask;

import logging.Logger3;

import graphics.DrawableUtils;

import holders.ChannelHolder;

import priority.Priority;

import events.Event;

import channels.Broker;
import channels.Channel;

import tables.TableNames;

import sqlite.SQLiteDatabaseWrapper;

import mapping.EntityRegistry;

import strings.StringFormatter;

import tasks.Emitter;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    /**
     * The first parameter becomes receiver and the third becomes argument, even though the first
     * is named argument. The kind sits between them.
     */
    public DeferredTask(Object argument, int i, Object obj) {
        this.kind = i;
        this.receiver = argument;
        this.argument = obj;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 0:
                AppCompatActivity this$0 = (AppCompatActivity) this.receiver;
                Refreshable $listener = (Refreshable) this.argument;
                int i2 = ExtendedItemAnimator.INIT_MARKER;
                // Registers the listener through a HostTask that also holds the host, so the
                // registered task can reach both.
                this$0.callbackRegistry.register(new HostTask($listener, this$0));
                return;
            case 1:
                FirebaseMessaging this$02 = (FirebaseMessaging) this.receiver;
                Emitter taskCompletionSource = (Emitter) this.argument;
                com.google.firebase.messaging.x_2 x_2 = FirebaseMessaging.k;
                // Any exception from a() is passed to fail. Whoever waits on the emitter then sees
                // a failure instead of the exception escaping on this thread.
                try {
                    taskCompletionSource.succeed(this$02.a());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.fail(e);
                    return;
                }
            case 2:
                LazyProvider this$03 = (LazyProvider) this.receiver;
                TaskListener task = (TaskListener) this.argument;
                // One-shot provide: only the first call finds the unset marker, and a second call
                // throws IllegalStateException. The consumer and provider are swapped under the
                // lock, so a concurrent reader sees either the old pair or the new one. The
                // consumer field is cleared so the task is handed over only once.
                if (this$03.provider == LazyProvider.unsetMarker) {
                    TaskListenerRegistrar consumer = null;
                    synchronized (this$03) {
                        TaskListenerRegistrar provider = this$03.consumer;
                        this$03.consumer = null;
                        this$03.provider = task;
                        consumer = provider;
                    }
                    // Called after the lock is released, so the consumer registers its listener
                    // without this provider's monitor held.
                    consumer.addOnCompleteListener(task);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            case 3:
                PendingProvider this$04 = (PendingProvider) this.receiver;
                TaskListener task2 = (TaskListener) this.argument;
                // The lock makes the check and the add a single step. Before provided is set,
                // tasks queue in pending; after it is set, the task's value is added at once.
                synchronized (this$04) {
                    if (this$04.provided == null) {
                        this$04.pending.add(task2);
                    } else {
                        this$04.provided.add(task2.get());
                    }
                }
                return;
            case 4:
                DrawableUtils this$05 = (DrawableUtils) this.receiver;
                this$05.applyTypeface((Typeface) this.argument);
                return;
            case 5:
                PriorityTask this$06 = (PriorityTask) this.receiver;
                Runnable command = (Runnable) this.argument;
                // Priority and, when present, the StrictMode policy are applied to the current
                // thread before the command runs. A null policy keeps the thread's existing one,
                // and neither setting is restored afterwards.
                android.os.Process.setThreadPriority(this$06.priority);
                StrictMode.ThreadPolicy threadPolicy = this$06.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                command.run();
                return;
            case 6:
                p0_2 this$07 = (p0_2) this.receiver;
                r4_2 reportConfig = (r4_2) this.argument;
                this$07.a(reportConfig);
                return;
            case 7:
                StringCallback this$08 = (StringCallback) this.receiver;
                // Delivers the string with the second argument fixed to false.
                this$08.onValue((String) this.argument, Boolean.FALSE);
                return;
            case 8:
                ResultCallback this$09 = (ResultCallback) this.receiver;
                this$09.onResult((Event) this.argument);
                return;
            case 9:
                HomeViewModel this$010 = (HomeViewModel) this.receiver;
                ArrayList houseInfo = (ArrayList) this.argument;
                HouseInfoDatabase houseInfoDatabase = this$010.houseInfoRepository;
                houseInfoDatabase.getClass();
                Object[] copyOf = new Object[1];
                copyOf[0] = Integer.valueOf(houseInfo.size());
                // Rewrites the house-info table from the list. All existing rows are deleted first
                // (a null where-clause removes every row), then each entity is written inside one
                // transaction.
                Logger3.Logger2.log("putHouseInfo %s", copyOf);
                SQLiteDatabase sQLiteDatabase = houseInfoDatabase.helper.getWritableDatabase();
                EntityMapperRegistry registry = EntityRegistry.INSTANCE;
                registry.getClass();
                String[] whereArgs = new String[0];
                sQLiteDatabase.delete(StringFormatter.concat("'", registry.mapperFor(HouseInfo.class).tableName(), "'"), null, whereArgs);
                EntityMapperRegistry registry2 = EntityRegistry.INSTANCE;
                registry2.getClass();
                SQLiteDatabase database = (SQLiteDatabase) new SQLiteDatabaseWrapper(sQLiteDatabase).database;
                boolean inTransaction = database.inTransaction();
                database.beginTransaction();
                try {
                    int size = houseInfo.size();
                    while (i < size) {
                        Object entity = houseInfo.get(i);
                        i++;
                        EntityMapper mapper = registry2.mapperFor(entity.getClass());
                        ContentValues values = new ContentValues();
                        mapper.writeValues(values, entity);
                        // id and oldId read the same key, so both are null or both are set. With
                        // an id, the row is replaced in place and keeps that id; for example, id 5
                        // stays 5. Without one, the row is inserted and the new row id is written
                        // back onto the entity.
                        Long id = values.getAsLong("_id");
                        EntityMapper mapper2 = registry2.mapperFor(entity.getClass());
                        Long oldId = values.getAsLong("_id");
                        long finalId;
                        if (oldId != null) {
                            database.replaceOrThrow(TableNames.quote(mapper2.tableName()), "_id", values);
                            finalId = oldId;
                        } else {
                            finalId = database.insertOrThrow(TableNames.quote(mapper2.tableName()), "_id", values);
                        }
                        if (id == null) {
                            mapper.setId(finalId, entity);
                        }
                        // Yields only when this code opened the outermost transaction; inside a
                        // transaction the caller already started, yielding is skipped.
                        if (!inTransaction) {
                            database.yieldIfContendedSafely();
                        }
                    }
                    // Marks success only after every row is written. endTransaction in the finally
                    // block then commits, and it rolls back if an insertOrThrow or replaceOrThrow
                    // threw first.
                    database.setTransactionSuccessful();
                    return;
                } finally {
                    database.endTransaction();
                }
            case 10:
                ViewModelFactory this$011 = (ViewModelFactory) this.receiver;
                Class clz = (Class) this.argument;
                // Drops this class's entry from viewModels; kind 13 does exactly the same.
                this$011.viewModels.remove(clz);
                return;
            case 11:
                Runnable job = (Runnable) this.receiver;
                Releasable releasable = (Releasable) this.argument;
                try {
                    // release() sits in a finally block, so it runs even if the job throws, and
                    // that exception still propagates.
                    job.run();
                    return;
                } finally {
                    releasable.release();
                }
            case 12:
                StartAppActivity this$012 = (StartAppActivity) this.receiver;
                SplashOverlay $overlay = (SplashOverlay) this.argument;
                // A posted handoff is ignored if the splash overlay has since been replaced or the
                // activity is finishing or destroyed. A stale callback therefore cannot start the
                // main activity from a dead screen.
                if (this$012.splashOverlay == $overlay && !this$012.isFinishing() && !this$012.isDestroyed()) {
                    this$012.startMainActivity(true);
                    return;
                }
                return;
            case 13:
                ViewModelFactory this$013 = (ViewModelFactory) this.receiver;
                Class clz2 = (Class) this.argument;
                this$013.viewModels.remove(clz2);
                return;
            case 14:
                FileLogger this$014 = (FileLogger) this.receiver;
                Context context = (Context) this.argument;
                // The file name comes from the stored logFilename preference, falling back to
                // applog. The file sits in a logs folder under the app's files directory, and that
                // folder is created if absent.
                String fileName = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("logFilename", "applog");
                File folder = new File(context.getFilesDir(), "logs");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                this$014.logFile = new File(folder.getAbsolutePath() + File.separator + fileName);
                try {
                    // createNewFile returns false when the file already exists, and that case is
                    // fine. Only when the file also does not exist is a new name saved: applog
                    // plus the context's hash code, for example applog12345. The path is then
                    // rebuilt from the preference.
                    if (!this$014.logFile.createNewFile() && !this$014.logFile.exists()) {
                        ServerPreferences deviceInfo = SslSocketFactoryProvider.deviceSettings;
                        StringBuilder ss = new StringBuilder("applog");
                        ss.append(context.hashCode());
                        String sb = ss.toString();
                        SharedPreferences.Editor edit = deviceInfo.authPrefs.edit();
                        edit.putString("logFilename", sb);
                        edit.apply();
                        String fileName2 = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("logFilename", "applog");
                        this$014.logFile = new File(folder.getAbsolutePath() + File.separator + fileName2);
                    }
                    return;
                } catch (IOException are) {
                    are.printStackTrace();
                    return;
                }
            case 15:
                ChannelHolder this$015 = (ChannelHolder) this.receiver;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                try {
                    ChannelErrorHandler errorHandler = this$015.errorHandler;
                    Priority level = Priority.HIGHEST;
                    // Exceptions from building or dispatching the HIGHEST-priority channel are
                    // swallowed. countDown below then still runs, and a thread waiting on the
                    // latch is released.
                    Channel channel = ((Channel) errorHandler.channel).withPriority(level);
                    Broker.getInstance().dispatcher.dispatch(channel, 1);
                } catch (Exception e2) {
                }
                countDownLatch.countDown();
                return;
            default:
                HomeFragment this$016 = (HomeFragment) this.receiver;
                Device routerObject = (Device) this.argument;
                try {
                    // Acts only if the router search is still running when this timeout fires, and
                    // then marks the router offline. Any exception is dropped.
                    if (this$016.isRouterSearching()) {
                        Logger3.Logger2.log("onRouterSearchTimeout");
                        RouterDiscoveryHandler.getInstance().updateRouter(DeviceStatus.OFFLINE, this$016.buildInfo(routerObject));
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    return;
                }
        }
    }
}
