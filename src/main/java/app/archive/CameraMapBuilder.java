/*
 * Combines a list or an entity with a results map, in one of two flows chosen by kind. Kind 0
 * turns each CameraCommon into a camera model and passes that list, with the Throwable mapped to
 * the key in first, to CameraCatalog.buildResult. Kind 1 returns the in-memory CachedSnapshot for
 * a SnapshotKey, or else one built from the stored entity.
 */
package app.archive;

import app.cache.CachedSnapshot;
import app.cache.SnapshotKey;
import app.camera.util2.AppUiUtils;
import app.snapshot.cache.SnapshotCache;
import app.snapshot.cache.SnapshotEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.camera.CameraCommon;

public final class CameraMapBuilder extends pg.h implements xg.q_2 {
    public Map results;
    public Object items;
    public final int kind;
    public final Object this$0;
    public final Object first;

    public CameraMapBuilder(Object _producer, Object key, kotlin.coroutines.Continuation continuation, int kind) {
        // The 3 matches the three arguments that a takes.
        super(3, continuation);
        this.kind = kind;
        this.this$0 = _producer;
        this.first = key;
    }

    /**
     * Each call builds a fresh builder with the same this$0, first and kind, fills its items and
     * results from p1 and p2, and runs i at once. This builder's own fields stay untouched, so one
     * builder can serve many calls.
     */
    @Override
    public final Object a(Object p1, Object p2, Object p3) {
        switch (kind) {
            case 0:
                List list = (List) p1;
                Map map = (Map) p2;
                kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p3;
                CameraMapBuilder cameraCatalog4 = new CameraMapBuilder((CameraCatalog) this$0, (String) first, continuation, 0);
                cameraCatalog4.items = list;
                cameraCatalog4.results = map;
                return cameraCatalog4.i(kotlin.Unit.INSTANCE);
            default:
                SnapshotEntity snapshotEntity = (SnapshotEntity) p1;
                Map map2 = (Map) p2;
                kotlin.coroutines.Continuation continuation2 = (kotlin.coroutines.Continuation) p3;
                CameraMapBuilder snapshotBuilder = new CameraMapBuilder((SnapshotKey) this$0, (SnapshotCache) first, continuation2, 1);
                snapshotBuilder.items = snapshotEntity;
                snapshotBuilder.results = map2;
                return snapshotBuilder.i(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object i(Object obj) {
        switch (this.kind) {
            case 0:
                List list = (List) this.items;
                Map map = this.results;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineState = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                Iterable<CameraCommon> iterable = (Iterable) list;
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (CameraCommon cameraCommon : iterable) {
                    arrayList.add(AppUiUtils.toCameraModel(cameraCommon));
                }
                // map.get yields null when the key has no error. For example, three cameras and a
                // map holding an error under first give buildResult three models and that error.
                return CameraCatalog.buildResult(arrayList, (Throwable) map.get((String) this.first));
            default:
                SnapshotEntity snapshotEntity = (SnapshotEntity) this.items;
                Map map2 = this.results;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineState2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                CachedSnapshot cachedSnapshot = (CachedSnapshot) map2.get((SnapshotKey) this.this$0);
                // The in-memory entry wins: when map2 holds one for the key, the stored entity is
                // ignored. With neither, the result is null.
                if (cachedSnapshot == null) {
                    // Fall back to the stored entity when nothing is cached in memory
                    if (snapshotEntity != null) {
                        return new CachedSnapshot(snapshotEntity.payloadJson, snapshotEntity.updatedAtMs);
                    }
                    cachedSnapshot = null;
                }
                return cachedSnapshot;
        }
    }
}
