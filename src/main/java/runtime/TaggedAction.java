/*
 * Packs several unrelated callbacks into one class. The kind field selects what first and second
 * hold, and each interface method casts them to match. create either times a factory call inside a
 * trace section or builds a VersionEntry from app or device data. accept merges one script into a
 * list or stores home sections and their ids. apply reads a batch of stored events with metadata,
 * subscribe starts a task feeding an emitter, addOnCompleteListener forwards to two registrars,
 * and execute deletes events or records drop counts.
 */
package runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.util.Pair;

import app.cache.SnapshotCache;
import kotlin.jvm.functions.Function2;
import app.home2.HomeViewModel;
import app.home2.ItemFilter;
import io.reactivex.functions.Consumer;
import app.task.listener.TaskListenerRegistrar;
import app.task.listener.ValueSupplier;
import app.text2.Utils;

import com.google.firebase.FirebaseCommonRegistrar;

import coroutines.FunctionContinuation;

import ctx.ContinuationInterceptorKey;
import ctx.ExecutionContext;
import ctx.NoContext;

import disposal.CancelHandle;
import disposal.CancelSupport;

import emit.ResultEmitter;

import eventstore.DbFunction;
import eventstore.DropCounter;
import eventstore.EventRepository;
import eventstore.MetadataEntry;
import eventstore.SqlEventStore;
import eventstore.StoreConfig;
import eventstore.StoredEvent;

import strings.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import launching.CoroutineLauncher;
import launching.HomeFragment;
import launching.StartMode;
import launching.TaskBase;

import listeners.ItemConsumer;

import metrics.DropReason;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel;
import org.cyberix.android.iotapi.entity.dashboards.Section;
import org.cyberix.android.iotapi.entity.script.Script;

import ranking.PriorityLevel;

import registry.InstanceHolder;

import rxbridge.EmittingTask;
import rxbridge.TaskCancellation;

import scheduling.WorkerDispatcher;

import support.SwitchLambda;

import sync.GuardedWork;

import transport.DeliveryContext;

import upload.DeliveryScheduler;

import versions.VersionEntry;

// Shared callback whose meaning of first and second depends on kind.
public final class TaggedAction implements TaskListenerRegistrar, Consumer, AlertState, ItemConsumer, GuardedWork, DbFunction {
    /**
     * Set by the creator. create, accept and execute switch on it, and any unmatched value falls
     * to their default branch. apply, subscribe and addOnCompleteListener ignore it and simply
     * cast first and second, so a mismatched pairing surfaces as a ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The argument order is first, kind, second. LazyProvider uses this order when it chains
     * registrars with kind 0.
     */
    public TaggedAction(final Object first, final int kind, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object create(final InstanceHolder container) {
        // Every kind other than 2 takes the default branch.
        switch (this.kind) {
            default: {
                final String sectionName = (String) this.first;
                final EditorMode editorMode = (EditorMode) this.second;
                try {
                    // The section opens just before the factory runs, so the trace covers only
                    // creation. The finally block ends it even when the factory throws, which
                    // keeps begin and end paired on this thread.
                    Trace.beginSection(sectionName);
                    return editorMode.factory.create(container);
                }
                finally {
                    Trace.endSection();
                }
            }
            case 2: {
                final String name = (String) this.first;
                final SwitchLambda extractor = (SwitchLambda) this.second;
                final Context context = (Context) container.get(Context.class);
                String value;
                switch (extractor.kind) {
                    // Kinds 0 and 1 report the target and minimum SDK levels as decimal strings;
                    // for example, 34 becomes "34".
                    case 0: {
                        final ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            value = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        // A missing ApplicationInfo yields an empty value rather than null, so the
                        // VersionEntry always carries a string.
                        value = "";
                        break;
                    }
                    case 1: {
                        final ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            value = String.valueOf(applicationInfo.minSdkVersion);
                            break;
                        }
                        value = "";
                        break;
                    }
                    case 2: {
                        // Features are checked in a fixed order and the first match wins. A device
                        // reporting both television and watch features is labelled tv, and a
                        // device matching none gets an empty string.
                        final PackageManager packageManager = context.getPackageManager();
                        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
                            value = "tv";
                        }
                        else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            value = "watch";
                        }
                        else if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            value = "auto";
                        }
                        else if (packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            value = "embedded";
                        }
                        else {
                            value = "";
                        }
                        break;
                    }
                    // Any other extractor kind looks up the installer of this app's own package.
                    // No installer yields an empty string; otherwise the name goes through
                    // FirebaseCommonRegistrar.a.
                    default: {
                        final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            value = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        }
                        value = "";
                        break;
                    }
                }
                return new VersionEntry(name, value);
            }
        }
    }

    @Override
    public final void accept(final Object o) {
        // Only kind 1 updates home sections; every other kind merges one script.
        switch (this.kind) {
            default: {
                final ScriptViewModel scriptViewModel = (ScriptViewModel) this.first;
                final ArrayList<Script> list = (ArrayList<Script>) this.second;
                // The pair carries the list index in first and the replacement Script in second.
                final Pair pair = (Pair) o;
                scriptViewModel.getClass();
                // A null script leaves the list alone and publishes nothing. Otherwise the element
                // at that index is replaced in place and the whole list is republished, so an
                // index outside the list throws from set.
                if (pair.second != null) {
                    list.set((int) pair.first, (Script) pair.second);
                    scriptViewModel.publishMergedScripts(list);
                    return;
                }
                return;
            }
            case 1: {
                final HomeViewModel homeViewModel = (HomeViewModel) this.first;
                final String prefix = (String) this.second;
                final List<Section> sections = (List<Section>) o;
                // Filters the incoming list in place, so the caller's list loses the matching
                // sections too. The view model then keeps that same list object.
                sections.removeIf(new ItemFilter(5));
                homeViewModel.sections = sections;
                for (final Section section : sections) {
                    final InstanceHolder preferences = homeViewModel.preferences;
                    // Each key is the prefix followed by the section type and maps to that
                    // section's id, so sections sharing a type write the same key.
                    final String key = Utils.newBuilder(prefix).append(section.getSectionType()).toString();
                    final String sectionId = section.getId();
                    StringFormatter.putString((SharedPreferences) preferences.store, key, sectionId);
                }
                // Observers are notified only after every id has been written.
                homeViewModel.sectionsState.update(sections);
            }
        }
    }

    /**
     * Returns up to config.batchSize events, loading the context's own priority first and then
     * merging in each event's metadata.
     */
    @Override
    public final Object apply(final Object o) {
        final SqlEventStore store = (SqlEventStore) this.first;
        final DeliveryContext context = (DeliveryContext) this.second;
        final SQLiteDatabase database = (SQLiteDatabase) o;
        final StoreConfig config = store.config;
        final ArrayList<StoredEvent> events = store.loadEvents(database, context, config.batchSize);
        // Other priorities are tried in declaration order, skipping the one already loaded, and
        // each is limited to the space left. With batchSize 10 and 6 events loaded first, the next
        // priority adds at most 4; remaining then hits 0 and the loop stops.
        for (final PriorityLevel priority : PriorityLevel.values()) {
            if (priority == context.priority) {
                continue;
            }
            final int remaining = config.batchSize - events.size();
            if (remaining <= 0) {
                break;
            }
            events.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
        }
        final HashMap<Long, Set<MetadataEntry>> metadata = new HashMap<>();
        // Builds a selection such as event_id IN (3,7,9) from the loaded ids, with commas only
        // between entries.
        final StringBuilder sb = new StringBuilder();
        sb.append("event_id IN (");
        for (int index = 0; index < events.size(); ++index) {
            sb.append(events.get(index).id);
            if (index < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // One query fetches the metadata rows for the whole batch instead of one query per event.
        final Cursor query = database.query("event_metadata", new String[] { "event_id", "name", "value" }, sb.toString(), (String[]) null, (String) null, (String) null, (String) null);
        try {
            while (query.moveToNext()) {
                final long eventId = query.getLong(0);
                // Rows are grouped by event id, and each set is created the first time its id
                // appears.
                Set<MetadataEntry> set = metadata.get(eventId);
                if (set == null) {
                    set = new HashSet<>();
                    metadata.put(eventId, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        }
        finally {
            // Closing in finally releases the cursor even if reading a row throws.
            query.close();
        }
        // Replacing through the ListIterator keeps the batch's order and size exactly as loaded.
        // Events without metadata rows stay untouched.
        final ListIterator<StoredEvent> listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            final StoredEvent storedEvent = listIterator.next();
            final long id = storedEvent.id;
            if (!metadata.containsKey(id)) {
                continue;
            }
            // The event is copied through a builder, given each name and value pair, and rebuilt
            // with the same id and context.
            final SnapshotCache builder = storedEvent.event.toBuilder();
            for (final MetadataEntry entry : metadata.get(id)) {
                builder.putMetadata(entry.name, entry.value);
            }
            listIterator.set(new StoredEvent(id, storedEvent.context, builder.build()));
        }
        return events;
    }

    @Override
    public final void subscribe(final ResultEmitter emitter) {
        final ExecutionContext coroutineContext = (ExecutionContext) this.first;
        final FunctionContinuation functionContinuation = (FunctionContinuation) this.second;
        // The given context is merged onto an empty one. If the result is neither the default
        // dispatcher nor carries an interceptor, the default dispatcher is added so the task
        // always has one.
        final ExecutionContext merged = CoroutineLauncher.mergeContext(NoContext.INSTANCE, coroutineContext, true);
        final WorkerDispatcher dispatcher = HomeFragment.defaultDispatcher;
        ExecutionContext coroutineContext2;
        if (merged != dispatcher && merged.get(ContinuationInterceptorKey.INSTANCE) == null) {
            coroutineContext2 = merged.plus(dispatcher);
        }
        else {
            coroutineContext2 = merged;
        }
        final TaskBase task = new EmittingTask(coroutineContext2, emitter);
        // The cancel handle is attached to the emitter before start, so disposing the emitter can
        // cancel the task from the moment it runs.
        final TaskCancellation cancellation = new TaskCancellation(task);
        CancelSupport.attach(emitter, new CancelHandle(cancellation));
        task.start(StartMode.DEFAULT, task, (Function2) functionContinuation);
    }

    /**
     * Forwards the same supplier to first and then to second. Because LazyProvider nests these
     * with kind 0, one call reaches every chained registrar in the order they were added.
     */
    @Override
    public final void addOnCompleteListener(final ValueSupplier supplier) {
        final TaskListenerRegistrar taskListenerRegistrar = (TaskListenerRegistrar) this.first;
        final TaskListenerRegistrar taskListenerRegistrar2 = (TaskListenerRegistrar) this.second;
        taskListenerRegistrar.addOnCompleteListener(supplier);
        taskListenerRegistrar2.addOnCompleteListener(supplier);
    }

    /**
     * Only kind 6 deletes events; every other kind records drop counts.
     */
    @Override
    public final Object execute() {
        switch (this.kind) {
            case 6: {
                final DeliveryScheduler scheduler = (DeliveryScheduler) this.first;
                final Iterable iterable = (Iterable) this.second;
                final SqlEventStore store = (SqlEventStore) (EventRepository) scheduler.eventStore;
                store.getClass();
                // An empty id collection skips the statement entirely, so no DELETE is compiled
                // for it.
                if (iterable.iterator().hasNext()) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("DELETE FROM events WHERE _id in ");
                    sb.append(SqlEventStore.joinIds(iterable));
                    store.getDatabase().compileStatement(sb.toString()).execute();
                }
                return null;
            }
            default: {
                final DeliveryScheduler scheduler = (DeliveryScheduler) this.first;
                // Each entry pairs a String key with an Integer count. The count is widened to
                // long and recorded under DropReason.INVALID_PAYLOD.
                for (final Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    final DropCounter counter = (DropCounter) scheduler.dropCounter;
                    final long count = ((Integer) entry.getValue()).intValue();
                    final DropReason reason = DropReason.INVALID_PAYLOD;
                    final String key = (String) entry.getKey();
                    ((SqlEventStore) counter).recordDropped(count, key, reason);
                }
                return null;
            }
        }
    }

    /**
     * Builds the subscribe variant with kind fixed at 4 and the block stored as a
     * FunctionContinuation.
     */
    public TaggedAction(final ExecutionContext context, final Function2 block) {
        this.kind = 4;
        this.first = context;
        this.second = (FunctionContinuation) block;
    }
}
