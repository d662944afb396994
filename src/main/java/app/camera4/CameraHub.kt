/*
 * Maps the active API route to a camera backend, tracks list observers against their owners'
 * lifecycles, and opens the details screen for a clicked camera. A click sends the camera id and
 * title as extras. It also attaches a full camera object when findCamera can supply one, looking
 * first in cameraCache and then asking the replaceable cameraResolver.
 */
package app.camera4

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import api.connection.ApiEnvironment
import api.connection.Route
import app.camera.model.BackendKind
import app.camera.model.CameraSummary
import app.camera.ui.CamerasListHost
import app.camera.ui.CamerasListObserver
import app.chat.LifecycleCallbacks
import app.camera.util2.CameraHelpers
import api.connection.LocalCenterRepository
import org.koin.java.KoinJavaComponent
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainSupplier
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Хост списка камер: отдаёт источник камер и состояние списка, подписывает наблюдателей
 * на жизненный цикл владельца и открывает [CameraDetailsActivity] по клику на камеру.
 */
class CameraHub(private val contextProvider: () -> Any?) : CamerasListHost {

    val listLiveData = MutableLiveData<Any?>()
    val observers = ArrayList<CamerasListObserver>()
    private val cameraCache = LinkedHashMap<String, CameraCommon>()
    /**
     * Defaults to NullStringCallback, so until another resolver is assigned, any lookup that
     * misses the cache yields null.
     */
    var cameraResolver: (String) -> Any? = NullStringCallback

    override fun getCamerasSource(): BackendKind {
            // The active route of the connection environment (LocalCenterRepository, a Koin single).
            val env = KoinJavaComponent.get<LocalCenterRepository>(LocalCenterRepository::class.java).view.value.active
            // Only the LOCAL and CLOUD routes map to a backend, and any other route throws
            // NoWhenBranchMatchedException.
            return when (env) {
                Route.LOCAL -> BackendKind.LOCAL_CENTER
                Route.CLOUD -> BackendKind.CLOUD
                else -> throw NoWhenBranchMatchedException()
            }
    }

    override fun isEditMode(): Boolean = CameraHelpers.isNotConnected()

    override fun getStateLiveData(): MutableLiveData<Any?> = listLiveData

    override fun observeCameras(owner: LifecycleOwner, observer: CamerasListObserver) {
        observers.add(observer)
        // The observer is kept in observers and is also wrapped in a lifecycle observer bound to
        // owner.
        owner.lifecycle.addObserver(LifecycleCallbacks(this, 2, observer))
    }

    /**
     * Stores the screen's cameras and rooms: the cameras are kept by id for findCamera, and the
     * whole list goes to the lists observing getStateLiveData.
     */
    fun setItems(items: List<*>) {
        cameraCache.clear()
        items.filterIsInstance<CameraCommon>().forEach { cameraCache[it.id] = it }
        listLiveData.value = items
    }

    override fun onCameraClick(camera: CameraSummary) {
        val context = contextProvider.invoke() as Context
        val intent = Intent(context, CameraDetailsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("camera_id", camera.id)
        intent.putExtra("camera_title", camera.title)
        // The camera extra is added only when findCamera finds a match, so otherwise the details
        // screen gets just the id and title.
        findCamera(camera.id)?.let { intent.putExtra("camera", it) }
        (contextProvider.invoke() as Context).startActivity(intent)
    }

    fun findCamera(id: String): CameraCommon? {
        val cached = cameraCache[id]
        if (cached != null) {
            return cached
        }
        // A resolver result counts only if its id equals the requested one: asking for "a" and
        // getting a camera with id "b" returns null. The resolved camera is not stored in
        // cameraCache.
        val resolved = cameraResolver.invoke(id) as CameraCommon?
        if (resolved?.id == id) {
            return resolved
        }
        return null
    }
}
