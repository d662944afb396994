/*
 * Sends a submit request through SnapshotAdminApi as a suspending call. submit wraps its four
 * strings and the int in a SubmitTask and runs it with the given continuation.
 */
package app.snapshot.cache;

import api.SnapshotAdminApi;
import app.archive.SubmitTask;
import app.common.exception.VoidResult;
import app.common.snackbar.AppUtils;
import androidx.room.EntityUpsertAdapter;
import coroutines.InterceptedContinuation;
import suspension.CoroutineState;

public final class RemoteSubmitter {

    public final SnapshotAdminApi api;

    public final EntityUpsertAdapter<SnapshotEntity> store = new EntityUpsertAdapter<>(new SnapshotInsertBinder(), new SnapshotUpdateBinder());

    public RemoteSubmitter(SnapshotAdminApi snapshotAdminApi) {
        this.api = snapshotAdminApi;
    }

    public final Object submit(String str, String str2, String str3, String str4, int i, InterceptedContinuation continuation) {
        Object result = AppUtils.runSuspending(continuation, this.api, new SubmitTask(str, str2, str3, str4, i), false, true);
        // If the call suspends, the suspension marker is passed up unchanged. Otherwise the call's
        // own result is dropped and VoidResult is returned, so callers learn only whether it
        // completed.
        return result == CoroutineState.COROUTINE_SUSPENDED ? result : VoidResult.INSTANCE;
    }
}
