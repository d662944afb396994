/*
 * Handles two kinds of reply, each dropped when its captured generation is stale. Kind 0 is an
 * OfferSender's answer to stopping a stream, with arg as the stream id; it checks
 * offerSender.generation. Kind 1 is a CameraDetailsViewModel's loaded camera, with arg as a
 * follow-up action; it checks the view model's repository.sharedState.
 */
package app.archive;

import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;

public final class StreamCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object owner;
    public final int generation;
    public final Object arg;

    public StreamCallback(Object owner, int generation, Object arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.generation = generation;
        this.arg = arg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                OfferSender offerSender = (OfferSender) this.owner;
                int i = this.generation;
                String str = (String) this.arg;
                Boolean bool = (Boolean) obj;
                if (offerSender.generation.isStale(i)) {
                    timber.log.Timber.i("stopLocalStream answer dropped: backend changed");
                } else {
                    // Unboxing means a null Boolean throws here rather than counting as not
                    // stopped.
                    boolean booleanValue = bool.booleanValue();
                    if (booleanValue) {
                        timber.log.Timber.i("WebrtcTest. stopLocalStream, streamId <%s> was stopped", str);
                        // lastOfferId is reset only when the stop is confirmed; a refusal leaves
                        // it unchanged.
                        offerSender.lastOfferId = "";
                    } else {
                        timber.log.Timber.w("WebrtcTest. stopLocalStream, streamId <%s> wasn't stopped", str);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                CameraDetailsViewModel cameraDetailsViewModel = (CameraDetailsViewModel) this.owner;
                int i2 = this.generation;
                kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) this.arg;
                CameraCommon cameraCommon = (CameraCommon) obj;
                ArchiveRepository archiveRepository = cameraDetailsViewModel.archiveRepository;
                if (archiveRepository.sharedState.isStale(i2)) {
                    // The message shows the captured generation beside the current value of
                    // counter.
                    timber.log.Timber.i("camera dropped: backend changed (gen %d -> %d)", Integer.valueOf(i2), archiveRepository.sharedState.counter.get());
                } else {
                    timber.log.Timber.d("Camera loading success %s", cameraCommon.getTitle());
                    // camera and cameraData are updated before function0 runs, so they already
                    // hold the new camera when it is called.
                    cameraDetailsViewModel.camera = cameraCommon;
                    cameraDetailsViewModel.getResultState().setIdleWithValue(new kotlin.Pair(CameraDetailsViewModel.CameraDataType.LOAD, cameraCommon));
                    function0.invoke();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
