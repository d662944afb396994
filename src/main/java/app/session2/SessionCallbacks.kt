/*
 * Runs one of many small callbacks chosen by caseIndex, each casting its untyped input to the type
 * that case expects, so passing the wrong input type throws ClassCastException. The cases cover
 * reading every row of the sessions table into SessionEntity objects, logging throwables at
 * several levels, registering Koin factories, mapping archive and calendar DTO lists into app
 * models, turning Retrofit responses into result objects, picking the local platform device and
 * setting up dialog buttons. Cases that exist only for a side effect return Unit, so callers
 * always get a value back.
 */
package app.session2

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.camera2.Accepted
import app.camera2.ArchiveEventRecord
import app.camera2.ArchiveRange
import app.camera2.Rejected
import app.archive.ArchivePartResult
import app.archive.SessionCloseResult
import app.ui.support.StoriesConnection
import app.ui.support.HapticsHelper
import app.session.ServiceDefinitions
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.iotapi.entity.camera.archive.EArchiveRecordType
import org.cyberix.android.iotapi.entity.camera.archive.EventDto
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeDto
import org.cyberix.android.iotapi.entity.camera.calendar.CalendarDTO
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.HttpClientConfig
import org.cyberix.android.iotapi.net.TrustMode
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import retrofit2.Response
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import app.targetcache.TargetStore
import timber.log.Timber
import app.auth2.TunnelException

/**
 * Callbacks whose behaviour is selected by [caseIndex].
 */
class SessionCallbacks(val caseIndex: Int) : Function1<Any?, Any?> {
	/**
	 * caseIndex is fixed at construction, so one instance always runs the same branch.
	 */
	override fun invoke(input: Any?): Any? = when (caseIndex) {
		0 -> {
			// The statement is closed in the finally block, even when a column lookup or a row
			// read throws.
			val statement0 = (input as SQLiteConnection).prepare("SELECT * FROM sessions")
			try {
				// Column positions are resolved once, before stepping, and the call throws if a
				// named column is absent from the result.
				val _columnIndexOfBackend: Int = getColumnIndexOrThrow(statement0, "backend")
				val _columnIndexOfAccountKey: Int = getColumnIndexOrThrow(statement0, "accountKey")
				val _columnIndexOfEnvironmentKey: Int = getColumnIndexOrThrow(statement0, "environmentKey")
				val _columnIndexOfAccountKeyKind: Int = getColumnIndexOrThrow(statement0, "accountKeyKind")
				val _columnIndexOfMigrationState: Int = getColumnIndexOrThrow(statement0, "migrationState")
				val _columnIndexOfImporterVersion: Int = getColumnIndexOrThrow(statement0, "importerVersion")
				val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(statement0, "updatedAtMs")
				val _result: MutableList<SessionEntity> = mutableListOf<SessionEntity>()
				// Each step advances one row; an empty table yields an empty list.
				while (statement0.step()) {
					val _item: SessionEntity
					val _tmpBackend: String
					_tmpBackend = statement0.getText(_columnIndexOfBackend)
					val _tmpAccountKey: String
					_tmpAccountKey = statement0.getText(_columnIndexOfAccountKey)
					val _tmpEnvironmentKey: String
					_tmpEnvironmentKey = statement0.getText(_columnIndexOfEnvironmentKey)
					val _tmpAccountKeyKind: String
					_tmpAccountKeyKind = statement0.getText(_columnIndexOfAccountKeyKind)
					val _tmpMigrationState: String
					_tmpMigrationState = statement0.getText(_columnIndexOfMigrationState)
					val _tmpImporterVersion: Int
					// importerVersion is read as a 64-bit integer and narrowed with toInt, so
					// values outside the Int range wrap.
					_tmpImporterVersion = statement0.getLong(_columnIndexOfImporterVersion).toInt()
					val _tmpUpdatedAtMs: Long
					_tmpUpdatedAtMs = statement0.getLong(_columnIndexOfUpdatedAtMs)
					_item = SessionEntity(_tmpBackend, _tmpAccountKey, _tmpEnvironmentKey, _tmpAccountKeyKind, _tmpMigrationState, _tmpImporterVersion, _tmpUpdatedAtMs)
					_result.add(_item)
				}
				_result
			} finally {
				statement0.close()
			}
		}
		1 -> {
			// The throwable is a format argument, so only its string form is logged at debug
			// level, without a stack trace.
			Timber.d("Error mark story as viewed %s", input as Throwable)
			Unit
		}
		2 -> input as String
		3 -> {
			val module = input as Module
			// A factory registration makes each resolution build a new ModuleService from
			// ServiceDefinitions(16).
			module.factory<TargetStore>(definition = ServiceDefinitions(16) as Definition<TargetStore>)
			Unit
		}
		4 -> {
			val context = input as Context
			// Returns a Boolean telling whether notifications are enabled for the app.
			NotificationManagerCompat.from(context).areNotificationsEnabled()
		}
		5 -> {
			Timber.e(input as Throwable, "ArchiveRecordsViewModel observeEvents failed")
			Unit
		}
		// Keeps only the time of each calendar entry, in the same order.
		6 -> (input as List<CalendarDTO>).map { dto ->
			dto.time
		}
		7 -> (input as List<TimeRangeDto>).map { dto ->
			ArchiveRange(startTime = dto.startTime, endTime = dto.endTime, nodeUuid = dto.nodeUuid ?: "", sdpExchangeUrl = dto.sdpExchangeUrl ?: "", recordType = EArchiveRecordType.RANGE.name, recordFile = dto.recordFile ?: "", recordSize = dto.recordSize, recordDuration = dto.recordDuration, inProgress = dto.inProgress, hasDiscontinuity = dto.hasDiscontinuity, downloadStatus = dto.downloadStatus ?: "", downloadId = dto.downloadId ?: "")
		}
		8 -> (input as List<EventDto>).map { dto ->
			ArchiveEventRecord(startTime = dto.startTime, endTime = dto.endTime, utcTime = dto.utcTime, recordDuration = dto.recordDuration, nodeUuid = dto.nodeUuid ?: "", sdpExchangeUrl = dto.sdpExchangeUrl ?: "", playUrl = dto.playUrl ?: "", recordType = dto.recordType.name, recordFile = dto.recordFile ?: "", recordSize = dto.recordSize, downloadUrl = dto.downloadUrl ?: "", inProgress = dto.inProgress, downloadStatus = dto.downloadStatus ?: "", downloadId = dto.downloadId ?: "")
		}
		9 -> {
			val response = input as Response<*>
			// Any 2xx status gives Accepted; anything else gives Rejected with the code, so a 404
			// gives Rejected(httpCode = 404).
			if (response.isSuccessful) Accepted else Rejected(response.code())
		}
		10 -> (input as Response<*>).isSuccessful
		11 -> {
			val response = input as Response<*>
			// Keeps both the raw code and the success flag, so callers can tell which failure
			// occurred.
			SessionCloseResult(confirmed = response.isSuccessful, httpCode = response.code())
		}
		12 -> {
			// When localizedMessage is null, an empty message is logged.
			Timber.d((input as Throwable).localizedMessage ?: "")
			Unit
		}
		// Copies the list into a new mutable list and passes null as the first argument.
		13 -> ArchivePartResult(null, (input as List<*>).toMutableList())
		14 -> {
			Timber.e(input as Throwable, "Unexpected error posting ability value")
			Unit
		}
		15 -> ArchivePartResult(null, (input as List<*>).toMutableList())
		16 -> {
			val module = input as Module
			// Registers two factories in the same module, each built from its own definition.
			module.factory<StoriesConnection>(definition = ServiceDefinitions(18) as Definition<StoriesConnection>)
			module.factory<HapticsHelper>(definition = ServiceDefinitions(19) as Definition<HapticsHelper>)
			Unit
		}
		17 -> {
			// Builds an HTTP client for the given trust mode.
			HttpClientConfig.createClient(input as TrustMode)
		}
		18 -> {
			Timber.w("Retry request loadDevices: %s", (input as Throwable).message)
			Unit
		}
		19 -> (input as List<Device>).firstOrNull { device ->
			device.isClassType(EDeviceClassType.LOCAL_PLATFORM)
		} ?: throw TunnelException("LocalCenter not found")
		20 -> {
			Timber.w(input as Throwable, "Unable to remember SSDP localUrl")
			Unit
		}
		21 -> {
			// Input is the current attempt number, logged against a fixed total of 12; the
			// returned 1500 ms timer lets the caller wait before the next attempt.
			Timber.i("local center is not ready yet, attempt %d/%d", input as Int, 12)
			Observable.timer(1500L, TimeUnit.MILLISECONDS)
		}
		22 -> {
			// Input is the HTTP status code of the prewarm request.
			Timber.i("prewarm tunnel: HTTP %s", input as Int)
			Unit
		}
		23 -> {
			Timber.w("prewarm tunnel failed: %s", (input as Throwable).message)
			Unit
		}
		// Passes the Boolean through unchanged.
		24 -> input as Boolean
		25 -> {
			Timber.w(input as Throwable, "Tunnel probe failed")
			Unit
		}
		26 -> {
			val it = input as ArchiveEventRecord
			// True when either bound is 0, so startTime 0 with endTime 5000 counts as true.
			it.startTime == 0L || it.endTime == 0L
		}
		// Case 27 and the else branch both set up the single-button layout; only 28 shows the
		// critical buttons.
		27 -> {
			(input as TwoButtonDialog).showSingleButton()
			Unit
		}
		28 -> {
			(input as TwoButtonDialog).showCriticalButtons()
			Unit
		}
		else -> {
			(input as TwoButtonDialog).showSingleButton()
			Unit
		}
	}
}
