/*
 * Acts as a shared callback object whose two untyped fields are read differently by each entry
 * point, so the caller must fill them to suit the method it will trigger. createRenderers reads
 * owner as a Context and state as a DecoderProvider, and assembles the playback renderers.
 * onChanged reads owner as a RoomDevicesFragment and state as a UiCallback, and pushes validation
 * results to the screen. onSuccess and onFailure read owner as a TriggerRegistration and state as
 * a TriggerRegistrar, and advance a one-at-a-time trigger registration queue with doubling retry
 * delays. A field holding the wrong type fails with a ClassCastException at its cast.
 */
package app.triggers

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.analytics.FeatureFlags
import app.analytics.LogValue
import app.analytics.MeasurementHost
import app.analytics.RetryTask
import app.analytics.TriggerRegistrar
import app.analytics.TriggerRegistration
import app.audio.AudioOutput
import app.audio.AudioOutputProvider
import app.audio.AudioRenderer
import app.audio.AudioSinkBuilder
import app.audio.AudioSupport
import app.audio.TrackFactory
import app.capabilities.DeviceCapabilities
import app.checks.StateChecks
import app.decoding.DecoderProvider
import app.dispatch2.OutputSettings
import app.form.state.ListsChangeListener
import app.hub.models.RoomTitleValidation
import app.image.ImageTrackRenderer
import app.ir.manual.UiCallback
import app.media.SampleProcessor
import app.metadata.MetadataTrackRenderer
import app.motion.MotionRenderer
import app.processing.ProcessorChain
import app.tasks.TaskCallback
import app.text.SubtitleRenderer
import app.video.VideoRenderer
import app.video.VideoRendererBuilder
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.house.Room
import rooms.RoomDevicesFragment

/**
 * Implements both TaskCallback and ListsChangeListener, so one instance can be handed to either
 * kind of source.
 */
class DeviceValidationListener : TaskCallback, ListsChangeListener {
    @JvmField
    var state: Any? = null
    @JvmField
    var owner: Any? = null

    /**
     * Leaves both fields null; they must be assigned before any callback that casts them runs.
     */
    constructor() {}

    constructor(state: Any?, holder: Any?) {
        this.state = state
        this.owner = holder
    }

    /**
     * Clears both references so the object keeps neither the owner nor the state after use.
     */
    fun reset() {
        state = null
        owner = null
    }

    /**
     * Returns the renderers in a fixed order: video, audio, subtitle, two metadata, motion, then
     * image. The handler is both the video event handler and the source of the looper for subtitle
     * and metadata output.
     */
    fun createRenderers(
        mainLoppe: Handler,
        callback: ScreenEvents,
        userUtils: ScreenEvents,
        navListener: ScreenEvents,
        nav: ScreenEvents
    ): Array<PlaybackRenderer> {
        val builder: MutableList<PlaybackRenderer> = ArrayList()
        val ctx = owner as Context

        // video renderer
        val videoBuilder = VideoRendererBuilder(ctx)
        val decoderProvider = state as DecoderProvider
        videoBuilder.decoderProvider = decoderProvider
        // The join time is in milliseconds, so this is five seconds.
        videoBuilder.joinTimeMs = 5000L
        videoBuilder.eventHandler = mainLoppe
        videoBuilder.eventListener = callback
        videoBuilder.frameLimit = 50
        // Each builder may be finalised only once; this check fails if built was already set.
        StateChecks.check(!videoBuilder.built)
        val eventHandler = videoBuilder.eventHandler
        // The handler and listener must be given together or not at all; both were assigned just
        // above, so this check passes.
        StateChecks.check(
            eventHandler == null && videoBuilder.eventListener == null ||
                eventHandler != null && videoBuilder.eventListener != null
        )
        videoBuilder.built = true
        builder.add(VideoRenderer(videoBuilder))

        // audio renderer
        val audioBuilder = AudioSinkBuilder()
        audioBuilder.context = ctx
        val audioSupport = AudioSupport.DEFAULT_SUPPORT
        StateChecks.check(!audioBuilder.built)
        audioBuilder.built = true
        // A fresh builder has no processor chain, so it gets one made from an empty array of
        // sample processors.
        if (audioBuilder.processorChain == null) {
            audioBuilder.processorChain = ProcessorChain(arrayOf<SampleProcessor>())
        }
        // With no output provider supplied, one is built from the capabilities and track factory,
        // and each of these gets a default if missing; a supplied provider instead requires both
        // to be left unset.
        if (audioBuilder.outputProvider == null) {
            if (audioBuilder.capabilities == null) {
                audioBuilder.capabilities = DeviceCapabilities(ctx)
            }
            if (audioBuilder.trackFactory == null) {
                audioBuilder.trackFactory = TrackFactory.STANDARD
            }
            val outputSettings = OutputSettings(ctx)
            val settingsContext = outputSettings.context as Context?
            if (settingsContext == null) {
                outputSettings.receiver = null
            }
            val capabilities = audioBuilder.capabilities as DeviceCapabilities?
            outputSettings.capabilities = capabilities
            outputSettings.trackFactory = audioBuilder.trackFactory as TrackFactory?
            if (capabilities == null) {
                outputSettings.capabilities = DeviceCapabilities(settingsContext)
            }
            audioBuilder.outputProvider = AudioOutputProvider(outputSettings)
        } else {
            StateChecks.check(audioBuilder.capabilities == null)
            StateChecks.check(audioBuilder.trackFactory == null)
        }
        val audioOutput = AudioOutput(audioBuilder)
        builder.add(AudioRenderer(ctx, decoderProvider, mainLoppe, userUtils, audioOutput))

        // text renderer
        val textLooper: Looper = mainLoppe.looper
        builder.add(SubtitleRenderer(navListener, textLooper))

        // metadata renderers
        val metadataLooper: Looper = mainLoppe.looper
        builder.add(MetadataTrackRenderer(nav, metadataLooper))
        // Two metadata renderers are added with the same output and looper, so the array holds two
        // entries of this type.
        builder.add(MetadataTrackRenderer(nav, metadataLooper))

        // motion renderer
        builder.add(MotionRenderer())

        // image renderer
        builder.add(ImageTrackRenderer(DecoderProvider(ctx, false)))
        return builder.toTypedArray()
    }

    /**
     * Copies the validation results into the fragment, into the current room when there is one,
     * and finally into the UI callback as message lists that keep the input order.
     */
    override fun onChanged(
        warnings: List<ValidationWarning>,
        errors: List<ValidationWarning>
    ) {
        val currentFragment: RoomDevicesFragment = owner as RoomDevicesFragment
        currentFragment.allDevices = warnings
        currentFragment.selectedDevices2 = errors

        val roomArgs = currentFragment.roomArgs
        // A null room value skips only the room update; the fragment and the callback are still
        // updated.
        val room: Room? = roomArgs.value as Room?
        if (room != null) {
            room.validationWarnings = warnings
        }
        val room1: Room? = roomArgs.value as Room?
        if (room1 != null) {
            room1.validationErrors = errors
        }

        val invoke = state as UiCallback?
        val roomTitleValidation = RoomTitleValidation(
            warnings.map { it.message },
            errors.map { it.message }
        )
        // state must hold a callback here; a null state throws at this call, after the fragment
        // and room have already been updated.
        invoke!!.invoke(roomTitleValidation)
    }

    override fun onFailure(e: Throwable) {
        val trigger = owner as TriggerRegistration
        val context = state as TriggerRegistrar
        // Readiness is asserted before any registrar state is changed.
        context.assertReady()
        // Clears the in-progress flag before any retry or move to the next trigger.
        context.registering = false
        val app = context.host as MeasurementHost
        // With backoff disabled, the failure is only reported and the queue advances; the trigger
        // is neither re-queued nor stored.
        if (!app.config.isEnabled(null, FeatureFlags.TRIGGER_BACKOFF)) {
            context.registerNext()
            context.logger().errorLog.report(e, "registerTriggerAsync failed with throwable")
            return
        }
        // 1: retriable, 2: retry with backoff, 3: drop the trigger
        val errType: Int
        // For example, an IllegalStateException whose message contains "Background" gives type 1
        // and sets backgroundRestricted. A SecurityException whose message does not end in
        // READ_DEVICE_CONFIG gives type 3. A null message, or classification switched off, always
        // gives type 2.
        if (app.config.isEnabled(null, FeatureFlags.ERROR_CLASSIFICATION)) {
            val msg = e.message

            // The flag is cleared on every classified failure, so it reflects only the latest one.
            context.backgroundRestricted = false
            if (msg != null) {
                if (e is IllegalStateException || msg.contains("garbage collected") || e.javaClass.simpleName == "ServiceUnavailableException") {
                    errType = 1
                    if (msg.contains("Background")) {
                        context.backgroundRestricted = true
                    }
                } else if (e is SecurityException && !msg.endsWith("READ_DEVICE_CONFIG")) {
                    errType = 3
                } else {
                    errType = 2
                }
            } else {
                errType = 2
            }
        } else {
            errType = 2
        }
        when (errType) {
            // Type 1 re-queues the trigger and resets the delay, but neither schedules a retry nor
            // advances the queue here.
            1 -> {
                context.logger().warningLog.log(
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    LogValue.of(app.idProvider().appId()),
                    LogValue.of(e.toString())
                )
                context.retryDelay = 1
                context.pendingTriggers().add(trigger)
            }
            2 -> {
                context.pendingTriggers().add(trigger)
                // With the delay starting at 1, retries are scheduled after 1, 2, 4, 8, 16 and 32
                // seconds. After the 32-second retry the delay becomes 64, so the next failure
                // resets it to 1 and leaves the trigger queued without scheduling.
                if (context.retryDelay > 32) {
                    context.retryDelay = 1
                    context.logger().warningLog.log(
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                        LogValue.of(app.idProvider().appId()),
                        LogValue.of(e.toString())
                    )
                    return
                }
                context.logger().warningLog.logArgs(
                    LogValue.of(app.idProvider().appId()),
                    LogValue.of(context.retryDelay.toString()),
                    LogValue.of(e.toString()),
                    "registerTriggerAsync failed. App ID, delay in seconds, throwable"
                )
                val k: Int = context.retryDelay
                // A single RetryTask is created on first need and reused for every later retry.
                if (context.retryTask == null) {
                    context.retryTask = RetryTask(context, app, 0)
                }
                context.retryTask?.schedule(k * 1000L)
                // The delay doubles via shl 1; the check above stops it from growing past 64.
                context.retryDelay = k shl 1
                return
            }
            3 -> {
                context.logger().errorLog.log(
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    LogValue.of(app.idProvider().appId()),
                    e
                )

                // Type 3 writes the trigger into the stored registered set, the same write a
                // success makes under backoff, so it is not retried, and then the queue advances.
                val stringSet = context.settings().readRegisteredTriggers()
                stringSet.put(trigger.storageKey, trigger.storedValue)
                context.settings().writeRegisteredTriggers(stringSet)

                context.retryDelay = 1

                context.registerNext()
                return
            }
        }
    }

    /**
     * On success, owner and state are read the same way as in onFailure.
     */
    override fun onSuccess(o: Any?) {
        val trigger = owner as TriggerRegistration
        val triggerUri = trigger.uri
        val context = state as TriggerRegistrar
        context.assertReady()

        val app = context.host as MeasurementHost
        // With backoff enabled, the trigger is stored as registered and the delay is reset before
        // advancing; otherwise nothing is stored and only the in-progress flag is cleared.
        if (app.config.isEnabled(null, FeatureFlags.TRIGGER_BACKOFF)) {
            val stringSet = context.settings().readRegisteredTriggers()
            stringSet.put(trigger.storageKey, trigger.storedValue)
            context.settings().writeRegisteredTriggers(stringSet)

            context.registering = false
            context.retryDelay = 1
            context.logger().verboseLog.report(triggerUri, "Successfully registered trigger URI")
            context.registerNext()
        } else {
            context.registering = false
            context.registerNext()

            context.logger().verboseLog.report(
                triggerUri,
                "registerTriggerAsync ran. uri"
            )
        }
    }
}
