/*
 * Either retries an archive download for one record or removes that record from the details list,
 * chosen by kind. The retry first looks for a live cell in the download view model and re-enqueues
 * it. If there is no live cell, it asks the download manager's session store for a stored download
 * matching the record's times and the current session key. It then rebuilds SD or EVI download
 * parameters from that stored download and hands the work to the manager's executor. Each step
 * that finds nothing passes a message with the record key to timber.log.Timber.w instead of throwing.
 */
package app.camera3;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import app.camera2.ArchiveCellUi;
import app.camera2.RecordKey;
import app.camera2.StorageKind;
import app.dispatch5.TaskDispatcher;
import app.archive.DownloadViewModel;
import app.archive.EviDownloadParams;
import app.archive.SdDownloadParams;
import app.archive.StoredDownloadSession;
import app.download.DownloadManager2;
import kotlin.NoWhenBranchMatchedException;
import lambdas.DownloadLambda;
import app.ui.DownloadAuthRefresher;
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment;

public final class RetryTask implements kotlin.jvm.functions.Function0 {
    /**
     * 0 selects the retry path; any other value removes the archive item.
     */
    public final int kind;
    public final CameraDetailsNotifier notifier;
    public final RecordKey recordKey;

    public RetryTask(CameraDetailsNotifier cameraDetailsNotifier, RecordKey recordKey, int kind) {
        this.kind = kind;
        this.notifier = cameraDetailsNotifier;
        this.recordKey = recordKey;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                DownloadViewModel downloadViewModel = this.notifier.getDownloader();
                String sessionKey = downloadViewModel.getSessionId();
                // Without a session key, nothing is attempted and no message is passed; the task
                // just returns.
                if (sessionKey != null) {
                    java.util.Map cells = downloadViewModel.getCells();
                    RecordKey recordKey = this.recordKey;
                    // Cells are keyed by the record key's key() string, so the lookup must use
                    // that same form.
                    ArchiveCellUi archiveCellUi = (ArchiveCellUi) cells.get(recordKey.key());
                    if (archiveCellUi != null) {
                        downloadViewModel.enqueueCell(archiveCellUi, null);
                    } else {
                        DownloadAuthRefresher downloadAuthRefresher = downloadViewModel.getAuthRefresher();
                        // The provider may return null; the retry then stops at the message below.
                        DownloadManager2 downloadManager = (DownloadManager2) downloadAuthRefresher.sessionProvider.invoke();
                        if (downloadManager != null) {
                            Executor executor = downloadManager.getExecutor();
                            // Stored downloads are read only when the manager reports ready;
                            // otherwise the message is passed on.
                            if (downloadManager.isNetworkReady()) {
                                // No live cell: rebuild the download from the stored session
                                StoredDownloadSession stored = downloadManager.getSessionStore().find(recordKey.startTime, recordKey.endTime, sessionKey);
                                if (stored != null) {
                                    Long recordDuration = stored.getRecordDuration();
                                    // Missing size and duration default to 0. For example, a
                                    // stored download with no duration gives 0 instead of failing
                                    // on unboxing.
                                    long expectedSize = 0L;
                                    long duration;
                                    if (recordDuration != null) {
                                        duration = recordDuration;
                                    } else {
                                        duration = 0L;
                                    }
                                    StorageKind source = stored.getSource();
                                    switch (source) {
                                        case SD: {
                                            String recordFile = stored.getRecordFile();
                                            // SD downloads need a record file. A null or empty
                                            // file name ends at the message, with no download.
                                            if (recordFile != null && recordFile.length() != 0) {
                                                Long size;
                                                String recordType;
                                                // The assignment inside the call sets expectedSize
                                                // to the stored size when present: 2048 gives 2048,
                                                // while null keeps 0. A null record type becomes the
                                                // empty string.
                                                SdDownloadParams sdParams = new SdDownloadParams(stored.getCameraId(), stored.getStartTime(), stored.getEndTime(), recordFile,
                                                        expectedSize = (size = stored.getExpectedSizeBytes()) != null ? size.longValue() : expectedSize,
                                                        duration, (recordType = stored.getRecordType()) == null ? "" : recordType, stored.isRange());
                                                StorageKind storageKind = StorageKind.SD;
                                                DownloadLambda downloadLambda = new DownloadLambda(downloadManager, 20, sdParams);
                                                // The download is handed to the manager's executor;
                                                // whether it runs on this thread depends on that
                                                // executor.
                                                executor.execute(new TaskDispatcher(downloadLambda, 4, storageKind));
                                                break;
                                            }
                                            timber.log.Timber.w("retry skipped: no live cell and no stored session key=%s", recordKey.key());
                                            break;
                                        }
                                        case EVI: {
                                            Long size;
                                            // EVI needs no record file. The record type is passed
                                            // as stored, even when null, unlike in the SD branch.
                                            EviDownloadParams eviParams = new EviDownloadParams(stored.getCameraId(), stored.getStartTime(), stored.getEndTime(),
                                                    (size = stored.getExpectedSizeBytes()) != null ? size.longValue() : expectedSize, duration,
                                                    stored.getRecordType(), stored.isRange());
                                            StorageKind storageKind2 = StorageKind.EVI;
                                            DownloadLambda downloadLambda2 = new DownloadLambda(downloadManager, 21, eviParams);
                                            executor.execute(new TaskDispatcher(downloadLambda2, 4, storageKind2));
                                            break;
                                        }
                                        default:
                                            // Sources other than SD and EVI throw ExhaustiveError
                                            // instead of being skipped.
                                            throw new NoWhenBranchMatchedException();
                                    }
                                } else {
                                    timber.log.Timber.w("retry skipped: no live cell and no stored session key=%s", recordKey.key());
                                }
                            } else {
                                timber.log.Timber.w("retry skipped: no live cell and no stored session key=%s", recordKey.key());
                            }
                        } else {
                            timber.log.Timber.w("retry skipped: no live cell and no stored session key=%s", recordKey.key());
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                CameraDetailsFragment cameraDetailsFragment = this.notifier.getDetailsFragment();
                RecordKey key = this.recordKey;
                // Removal goes by the record's start and end times, not its key string.
                cameraDetailsFragment.removeArchiveItem(key.startTime, key.endTime);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
