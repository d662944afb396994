/*
 * Decides which platform features the app may offer by comparing stored platform version strings
 * against fixed thresholds, and sends field validation requests through HomeViewModel. Version
 * checks read strings from the "showcase" preferences, split them into integer parts with
 * parseVersion and compare them with compareVersions. The result becomes a Boolean, with a
 * per-call default when a string cannot be parsed. Local mode, the isSl10 flags and the cloud-only
 * setting decide some checks before any version is read. sendValidation is the only path to
 * requestValidation; submitValidation and submitFields just fill in its callbacks.
 */
package app.form.state

import android.content.Context
import android.content.SharedPreferences
import app.home2.HomeViewModel
import app.jobs.ValidationDoneTask
import app.network2.SslSocketFactoryProvider
import app.settings.AppSettings
import app.ui.MessageView
import java.util.AbstractList
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.net.ClientMode

internal object PlatformVersionCheck {

    // Открывает файлы настроек приложения и возвращает настройки "showcase" с версиями платформы
    private fun showcasePreferences(): SharedPreferences {
        val context: Context = ApplicationSmartHome.instance
        context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
        context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
        val showcase = context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
        return showcase
    }

    /**
     * A missing key yields "", which parseVersion rejects, so each caller falls back to its zDef
     * argument.
     */
    private fun getCloudPlatformVersion(): String? =
        showcasePreferences().getString("platform_version_string_cloud", "")

    /**
     * In local mode this always returns true. Otherwise it is true only when the cloud version is
     * below 2.4: "2.3.9" gives true, "2.4" or "2.4.1" gives false, and an unparseable value gives
     * false.
     */
    @JvmStatic
    fun isVersion24Supported(): Boolean {
        if (SslSocketFactoryProvider.deviceSettings.isSlApi()) return true
        return isVersionBelow(getCloudPlatformVersion(), "2.4", false)
    }

    /**
     * Returns false whenever isSl10 is true. When isSl10Eligible is true,
     * platform_version_string_sl must be at least 1.2; otherwise the cloud string must be at least
     * 2.3. A missing or unparseable string gives false in both cases.
     */
    @JvmStatic
    fun isVersionSupportedForDevice(): Boolean {
        val preferences = showcasePreferences()
        if (SslSocketFactoryProvider.isSl10()) return false
        return if (SslSocketFactoryProvider.isSl10Eligible()) {
            isVersionAtLeastOrDefault(preferences.getString("platform_version_string_sl", ""), "1.2", false)
        } else {
            isVersionAtLeastOrDefault(preferences.getString("platform_version_string_cloud", ""), "2.3", false)
        }
    }

    /**
     * isGroupCreationSupported is used only when local mode is on and the house does not resolve
     * to ClientMode.CLOUD, and it then returns whether the center's remote access is on. Otherwise the cloud
     * version must be at least 2.3, and here an unreadable version counts as supported, unlike in
     * isGroupCreationSupported.
     */
    fun isGroupCreationSupported2(houseId: String): Boolean {
        val groupCreationCheck: () -> Boolean = ::isGroupCreationSupported
        return if (SslSocketFactoryProvider.deviceSettings.isSlApi() && ConnectionTypeResolver.resolveConnectionType(houseId) != ClientMode.CLOUD) {
            groupCreationCheck.invoke()
        } else {
            isVersionAtLeastOrDefault(getCloudPlatformVersion(), "2.3", true)
        }
    }

    fun isGroupCreationSupported(): Boolean {
        return if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            SslSocketFactoryProvider.deviceSettings.getRemoteAccess()
        } else {
            val value = getCloudPlatformVersion()
            isVersionAtLeastOrDefault(value, "2.3", false)

        }
    }

    /**
     * A cloud-only client always gets false. Otherwise the result is true only below cloud version
     * 2.2, and false when the version cannot be read.
     */
    fun isCloudVersion22Supported(): Boolean {
        val smartHomeClientInfo = SslSocketFactoryProvider.deviceSettings
        return if (smartHomeClientInfo.isCloudOnly()) {
            return false
        } else {
            isVersionBelow(getCloudPlatformVersion(), "2.2", false)
        }
    }

    /**
     * ComparisonInvalid returns zDef, so the caller decides how a missing or malformed version is
     * treated.
     */
    fun isVersionAtLeastOrDefault(
        currentVersion: String?,
        targetVersion: String,
        zDef: Boolean
    ): Boolean =
        when (compareVersions(currentVersion, targetVersion)) {
            ComparisonGreater.INSTANCE, ComparisonEqual.INSTANCE -> true
            ComparisonLess.INSTANCE -> false
            else -> zDef
        }

    /**
     * For parseable input this is the opposite of isVersionAtLeastOrDefault; zDef again covers
     * ComparisonInvalid.
     */
    fun isVersionBelow(
        version: String?,
        targetVersion: String,
        zDef: Boolean
    ): Boolean =
        when (compareVersions(version, targetVersion)) {
            ComparisonLess.INSTANCE -> true
            ComparisonGreater.INSTANCE, ComparisonEqual.INSTANCE -> false
            else -> zDef
        }

    /**
     * Only as many parts as the target has are compared, and absent parts of current count as 0.
     * "2" against "2.3" compares 2=2, then 0<3, and gives ComparisonLess, while "2.3.7" against
     * "2.3" stops after two equal parts and gives ComparisonEqual. Parts compare as integers, so
     * "2.10" is greater than "2.4".
     */
    fun compareVersions(current: String?, target: String?): VersionComparison {
        val currentParts = parseVersion(current)
        val targetParts = parseVersion(target)
        if (currentParts == null || targetParts == null) return ComparisonInvalid.INSTANCE

        val maxLength = targetParts.size
        for (index in 0 until maxLength) {
            val currentPart = currentParts.getOrElse(index) { 0 }
            val targetPart = targetParts[index]
            when {
                currentPart > targetPart -> return ComparisonGreater.INSTANCE
                currentPart < targetPart -> return ComparisonLess.INSTANCE
            }
        }
        return ComparisonEqual.INSTANCE
    }

    fun parseVersion(version: String?): List<Int>? {
        if (version.isNullOrBlank()) return null

        // Cuts the string at the first "-" and then at the first "+", so "2.4.1-rc+7" becomes
        // "2.4.1". A string that starts with "-" becomes empty and is rejected below.
        val sanitized = version.trim()
            .substringBefore("-")
            .substringBefore("+")

        if (sanitized.isBlank()) return null

        val parts = sanitized.split(".")

        // map is inline, so return null inside the lambda leaves parseVersion itself. One empty
        // segment, as in "2..4" or "2.4.", one non-numeric segment such as "2.x", or one too large
        // for Int rejects the whole string.
        return parts.map { part ->
            if (part.isBlank()) return null else part.toIntOrNull() ?: return null
        }
    }

    /**
     * Sends one validation request with ClientMode.ACTIVE for houseIdOverride, or for the view
     * model's current house when that is null. No callback is called here. They are wrapped in a
     * FieldValidationCallback, together with messageView, and in a ValidationDoneTask carrying
     * successCallback, and then handed to requestValidation.
     */
    fun sendValidation(
        validationKey: String,
        text: String,
        type: ValidationType,
        viewModel: HomeViewModel,
        messageView: MessageView,
        onComplete: (() -> Unit)?,
        onResult: ((Any?) -> Unit)?,
        onFailure: ((Any?) -> Unit)? = null,
        successCallback: (() -> Unit)? = null,
        houseIdOverride: String? = null,
        onWarning: ((Any?) -> Any?)? = null
    ) {
        val errorCallback = FieldValidationCallback(messageView, onComplete, onResult, onFailure, onWarning)
        val finallyCallback = ValidationDoneTask(messageView, successCallback)
        val houseId = houseIdOverride ?: viewModel.currentHouseId

        viewModel.requestValidation(
            ClientMode.ACTIVE,
            validationKey,
            text,
            type,
            houseId,
            errorCallback,
            finallyCallback
        )
    }

    /**
     * The same request as sendValidation, with dispatcher as onFailure, no successCallback, no
     * onWarning, and always the view model's current house.
     */
    fun submitValidation(
        validationKey: String,
        text: String,
        type: ValidationType,
        viewModel: HomeViewModel,
        messageView: MessageView,
        onComplete: (() -> Unit)?,
        onResult: ((Any?) -> Unit)?,
        dispatcher: (Any?) -> Unit
    ) {
        sendValidation(
            validationKey = validationKey,
            text = text,
            type = type,
            viewModel = viewModel,
            messageView = messageView,
            onComplete = onComplete,
            onResult = onResult,
            onFailure = dispatcher,
            successCallback = null
        )
    }

    fun submitFields(
        fields: AbstractList<ValidationField>,
        viewModel: HomeViewModel,
        onComplete: () -> Unit,
        onError: (String) -> Unit,
        onFinish: () -> Unit,
        onActionDispatcher: (() -> Unit)?,
        houseId: String? = null
    ) {
        // An empty list sends nothing and calls none of the callbacks. Otherwise one
        // FormValidator, given the field count, is shared by every request, and each field's
        // callbacks are built around that validator and the field. Requests go out in list order,
        // and all use houseId, or the view model's current house when it is null.
        if (fields.isNotEmpty()) {
            val validatorHelper = FormValidator(fields.size, fields, null, onComplete, onError, onFinish, onActionDispatcher)
            for (item in fields) {
                val id = item.id
                val str = item.text
                val type = item.type
                val messageView = item.messageView
                // keepWarning is passed through unchanged as onWarning.
                val showWarningMessage = item.keepWarning
                val onSuccess = { validatorHelper.addResult(item.id, ValidResult.INSTANCE) }
                sendValidation(
                    validationKey = id,
                    text = str,
                    type = type,
                    viewModel = viewModel,
                    messageView = messageView,
                    onComplete = onSuccess,
                    onResult = ResultForwarder(validatorHelper, item, 0),
                    onFailure = ResultForwarder(validatorHelper, item, 1),
                    successCallback = validatorHelper::cancel,
                    houseIdOverride = houseId,
                    onWarning = showWarningMessage
                )
            }
        }
    }
}
