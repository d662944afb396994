package org.cyberix.android.app.smart_home

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.account.callbacks.GateInfoViewModel
import app.ui.flow.CaptchaFragment
import app.ui.flow.ReadyState
import kotlinx.coroutines.job
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home_services.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AndroidKeyStore
import standin.CloudServer
import java.time.Duration

/**
 * What a job's test does as the user and the device would: the server stand-in with an account,
 * the key store stand-in, the app pointed at the stand-in, SmartService bound, the main looper
 * run with the clock, typing and clicks, and sign-in from the launcher through the screens.
 */
object AppTestDriver {
    const val LOGIN = "user@example.com"
    const val PASSWORD = "Secret-42"

    /** The stand-in with an account (LOGIN/PASSWORD), the device key store, and the app's server settings on it. */
    fun startServer(login: String = LOGIN, password: String = PASSWORD): CloudServer {
        val server = CloudServer().start().addAccount(login, password)
        AndroidKeyStore.install()
        pointAppAt(server)
        return server
    }

    fun pointAppAt(server: CloudServer) {
        RuntimeEnvironment.getApplication().getSharedPreferences("authiot", Context.MODE_PRIVATE).edit()
            .putString("server_url", server.address()).putString("sl_server_url", server.address()).commit()
    }

    /** Robolectric's bindService gives a null binder unless the service's own one is registered. */
    fun registerSmartService() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SmartService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SmartService::class.java), service.onBind(Intent(app, SmartService::class.java))
        )
    }

    /** Runs the main looper 50 ms of clock at a time (io threads get their turn) until [done] or the timeout. */
    fun loopUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    fun loopFor(ms: Long) {
        loopUntil(ms) { false }
    }

    /** Types into the EditText inside a CyberixEditTextInput (or into an EditText itself). */
    fun type(input: View, text: String) {
        val edit = editTextIn(input) ?: error("no EditText in $input")
        edit.requestFocus()
        edit.setText(text)
        loopFor(50)
    }

    fun type(activity: Activity, id: Int, text: String) = type(view(activity, id), text)

    fun click(activity: Activity, id: Int) {
        val view = view(activity, id)
        check(view.isEnabled) { "${activity.resources.getResourceEntryName(id)} is disabled" }
        view.performClick()
        loopFor(50)
    }

    /** The shown view of this id, in the activity or in a shown dialog. */
    fun view(activity: Activity, id: Int): View = findView(activity, id)
        ?: error("no view ${activity.resources.getResourceEntryName(id)} on ${activity.javaClass.simpleName}")

    fun findView(activity: Activity, id: Int): View? =
        activity.findViewById<View>(id)?.takeIf { it.isShown }
            ?: ShadowDialog.getShownDialogs().filter { it.isShowing }
                .firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }

    fun shown(activity: Activity, id: Int) = findView(activity, id) != null

    /** The texts of the TextViews shown on the activity and its shown dialogs. */
    fun shownTexts(activity: Activity): List<String> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap { textsIn(it) }

    /** Every activity the app asked to start since the last drain, oldest first. */
    fun drainStartedActivities(): List<Intent> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.toList()
    }

    /** Loops until the app starts an activity of [type]; the intents before it are dropped. */
    fun awaitStarted(type: Class<out Activity>, timeoutMs: Long = 15_000): Intent {
        var found: Intent? = null
        loopUntil(timeoutMs) {
            found = drainStartedActivities().lastOrNull { it.component?.className == type.name }
            found != null
        }
        return found ?: error("${type.simpleName} was not started")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        return controller.setup().get()
    }

    /** The launcher: StartAppActivity as the home screen starts it. */
    fun launcher(): StartAppActivity = launch(StartAppActivity::class.java)

    /**
     * From the launcher through the greetings and login screens (typing login and password), the
     * start screen again, the tutorial and the winter greeting as a user dismisses them, to the
     * main screen, which it returns.
     */
    fun signIn(login: String = LOGIN, password: String = PASSWORD): MainActivity {
        registerSmartService()
        drainStartedActivities()
        launcher()
        val loginScreen = openLoginForm()
        type(loginScreen, R.id.username, login)
        type(loginScreen, R.id.password, password)
        click(loginScreen, R.id.loginButton)
        return mainFromStart()
    }

    /** Signed in, the app opens the start screen again, which goes on to the main screen (through the tutorial and the winter greeting). */
    fun mainFromStart(): MainActivity {
        launch(StartAppActivity::class.java, awaitStarted(StartAppActivity::class.java))
        var next: Intent? = null
        val started = mutableListOf<String?>()
        loopUntil(30_000) {
            next = drainStartedActivities().onEach { started += it.component?.shortClassName }.lastOrNull {
                it.component?.className == MainActivity::class.java.name ||
                    it.component?.className == TutorialActivity::class.java.name
            }
            next != null
        }
        if (next?.component?.className == TutorialActivity::class.java.name) {
            val tutorial = launch(TutorialActivity::class.java, next)
            next = null
            loopUntil {
                if (!tutorial.isFinishing) click(tutorial, R.id.button)
                next = drainStartedActivities().lastOrNull { it.component?.className == MainActivity::class.java.name }
                next != null
            }
        }
        val main = launch(MainActivity::class.java, next ?: error("MainActivity was not started, only $started"))
        dismissWinterGreeting(main)
        return main
    }

    /**
     * The code of the captcha that the captcha form on [screen] shows (the id in its image's address), once no captcha
     * load runs in the form's scope (one landing later would replace it) and the platform version, on which the
     * recovery form loads another, has come.
     */
    fun shownCaptchaCode(screen: LoginActivity, server: CloudServer): String {
        var shown: ReadyState? = null
        check(loopUntil {
            val form = screen.supportFragmentManager.findFragmentById(R.id.authNavHost)!!.childFragmentManager.primaryNavigationFragment
            shown = (form as? CaptchaFragment)?.takeIf { it.isResumed && it.captchaFormViewModel.viewModelScope.coroutineContext.job.children.none() }
                ?.captchaFormViewModel?.loadState?.value as? ReadyState
            shown != null && ViewModelProvider(screen)[GateInfoViewModel::class.java].errorSubject.value != null
        }) { "no captcha shown" }
        return server.captchaCode(shown!!.imageUrl.substringAfterLast('/'))!!
    }

    /** The launcher with no account opens LoginActivity; its greetings screen leads to the login form. */
    fun openLoginForm(): LoginActivity {
        val loginScreen = launch(LoginActivity::class.java, awaitStarted(LoginActivity::class.java))
        check(loopUntil { shown(loginScreen, R.id.enterByLogin) }) { "no greetings screen" }
        click(loginScreen, R.id.enterByLogin)
        check(loopUntil { shown(loginScreen, R.id.loginButton) }) { "no login form" }
        return loginScreen
    }

    /** In the winter season the main screen greets once; the user closes the greeting. */
    fun dismissWinterGreeting(activity: FragmentActivity) {
        if (loopUntil(3_000) { shown(activity, R.id.confirmButton) }) {
            click(activity, R.id.confirmButton)
        }
    }

    private fun textsIn(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun editTextIn(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editTextIn(view.getChildAt(it)) }
        else -> null
    }
    /** The shown view of this id anywhere on the activity or its shown dialogs (several tabs may hold one id). */
    fun shownView(activity: Activity, id: Int): View? =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .firstNotNullOfOrNull { shownIn(it, id) }

    fun clickShown(activity: Activity, id: Int) {
        (shownView(activity, id) ?: error("no shown ${activity.resources.getResourceEntryName(id)}")).performClick()
        loopFor(50)
    }

    /** The texts shown inside one view (a tab's list, a screen's part). */
    fun shownTextsIn(view: View): List<String> = textsIn(view)

    /** Clicks the row or button that shows [text] (the nearest clickable view around it). */
    fun clickText(activity: Activity, text: String) {
        var view: View? = (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .firstNotNullOfOrNull { withText(it, text) } ?: error("no \"$text\" among ${shownTexts(activity)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: error("\"$text\" is not clickable")).performClick()
        loopFor(50)
    }

    private fun shownIn(view: View, id: Int): View? = when {
        !view.isShown -> null
        view.id == id -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownIn(view.getChildAt(it), id) }
        else -> null
    }

    private fun withText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    /** The device reports its network (as it does to the callbacks the app's service registers): the app's event socket connects. */
    fun networkAvailable() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
        loopFor(50)
    }

    /** The user comes back to [activity] from a screen it started: the system pauses and resumes it. */
    fun returnTo(activity: Activity) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, "performPause")
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(
            Activity::class.java, activity, "performResume",
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(String::class.java, "returnTo"),
        )
        loopFor(50)
    }

    /** A device as pairing leaves it (for CloudServer.addDevice): a title, a class and an on/off property (text "true"/"false"). */
    fun switchable(title: String, classType: String, on: String) = com.google.gson.JsonObject().apply {
        addProperty("title", title)
        addProperty("classType", classType)
        add("properties", com.google.gson.JsonArray().apply {
            add(com.google.gson.JsonObject().apply {
                addProperty("id", "onOff")
                addProperty("kind", "ON_OFF")
                addProperty("title", "ON_OFF")
                addProperty("value", on)
            })
        })
    }

    /** Swipes the home tab's service tiles along until the one titled [title] shows, taps it, and opens its screen. */
    fun <T : Activity> openTile(main: MainActivity, title: String, screen: Class<T>): T {
        val tiles = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.servicesList)
        check(loopUntil { (tiles.adapter?.itemCount ?: 0) > 0 }) { "no service tiles" }
        for (position in 0 until tiles.adapter!!.itemCount) {
            tiles.scrollToPosition(position)
            loopFor(300)
            if (shownTextsIn(tiles).contains(title)) break
        }
        drainStartedActivities()
        clickText(main, title)
        return launch(screen, awaitStarted(screen))
    }

    /** The trailing switch of the shown list row (CyberixListItem) that carries [text]. */
    fun switchOf(activity: Activity, text: String): android.widget.CompoundButton? {
        fun holds(view: View): Boolean = view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { holds(view.getChildAt(it)) }
        fun switchIn(view: View): android.widget.CompoundButton? = view as? android.widget.CompoundButton
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { switchIn(group.getChildAt(it)) } }
        fun find(view: View): android.widget.CompoundButton? = when {
            !view.isShown -> null
            view is org.cyberix.android.designapi.CyberixListItem && holds(view) -> switchIn(view)
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    /** Opens a link as the system does: resolved through the package manager to the app's activity, which starts with it. */
    fun openLink(link: String): StartAppActivity {
        val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            ?: error("no activity opens $link")
        check(target.name == StartAppActivity::class.java.name) { "$link opens ${target.name}" }
        return launch(StartAppActivity::class.java, view.setClassName(target.packageName, target.name))
    }
}
