/*
 * ViewStateHolder as the app creates it: layout bindings over four slots (primary, secondary,
 * state, extra), the variant number fixing what each slot holds and which one getRoot returns, and
 * four bind factories. Its other roles stand under their own names: the slide reveal in
 * app.camera.settings.SlideRevealController, the archive peer check in
 * org.cyberix.android.feature.camera.ui.ArchivePeerCheck, the carousel's pager in
 * carousel.binding.CarouselPagerHost. ViewStateHolder.kt stays out of the build: its token vault,
 * token provider and shared-state call factory roles are written against a token module (auth.*,
 * vault.*, session.*, crypto.TokenVault) that the program doesn't have, and its camera request
 * observer has no creator.
 */
package app.ui.binding

import android.app.Activity
import android.app.Notification
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.binding.ListItemPairBinding as ItemBinding
import org.cyberix.android.app.smart_home.ui.view.VoicePhrasesListView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton

// Layout bindings; `kind` selects the layout and the meaning of the four slots.
class ViewStateHolder : ViewBinding {
    /**
     * Fixed at construction; getRoot and every reader of the slots depend on it to know each
     * slot's type. For example, kind 12 means primary is a ConstraintLayout and extra is the
     * fragment title.
     */
    @JvmField
    val kind: Int

    /**
     * Every constructor puts its first argument here, so it is always the root that getRoot casts.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Like secondary and extra, it is typed Any? and can be reassigned, so a reader casts it
     * according to kind and may find null, as extra is for kind 16.
     */
    @JvmField
    var state: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var extra: Any? = null

    /**
     * Named-view form: content goes to secondary, container to extra and label to state, so the
     * slot order differs from the parameter order.
     */
    constructor(root: ViewGroup, content: ViewGroup, container: FrameLayout, label: TextView, kind: Int) {
        this.kind = kind
        primary = root
        secondary = content
        extra = container
        state = label
    }

    /**
     * Positional form used by the bind factories: the arguments fill primary, secondary, state and
     * extra in that order, unchecked, so a wrong primary shows up only as a ClassCastException in
     * getRoot.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        state = third
        extra = fourth
    }

    /**
     * Sets kind 17 itself; loadingPreview goes to state and statusPlaying to secondary, and
     * getRoot casts platformInfo back to ConstraintLayout.
     */
    constructor(platformInfo: ConstraintLayout, loadingPreview: TextView, statusPlaying: View, statusReplay: FrameLayout) {
        kind = 17
        primary = platformInfo
        state = loadingPreview
        secondary = statusPlaying
        extra = statusReplay
    }

    /**
     * Sets kind 13; container goes to secondary, actionButton to state and shortcutName to extra.
     */
    constructor(handler: LinearLayout, container: AppCompatImageView, actionButton: TextView, triggersList: AppCompatImageView, shortcutName: LinearLayout) {
        kind = 13
        primary = handler
        secondary = container
        state = actionButton
        extra = shortcutName
    }

    /**
     * Sets kind 6; the three ItemBinding arguments fill secondary, state and extra in order, so
     * those slots hold bindings, not views.
     */
    constructor(triggerEditor: LinearLayout, shortcutsList: ItemBinding, shortcutsPlaceholder: ItemBinding, activityIcon: ItemBinding, extraBinding: ViewStateHolder?) {
        kind = 6
        primary = triggerEditor
        secondary = shortcutsList
        state = shortcutsPlaceholder
        extra = activityIcon
    }

    /**
     * Each branch casts primary, so a primary of another type throws ClassCastException here; a
     * kind not listed, such as 3, falls back to LinearLayout.
     */
    override fun getRoot(): View = when (kind) {
        0 -> primary as ShadowLayout
        1 -> primary as LinearLayout
        2 -> primary as ConstraintLayout
        6 -> primary as LinearLayout
        7 -> primary as LinearLayout
        12 -> primary as ConstraintLayout
        13 -> primary as LinearLayout
        15 -> primary as LinearLayout
        16 -> primary as LinearLayout
        17 -> primary as ConstraintLayout
        20 -> primary as ConstraintLayout
        28 -> primary as LinearLayout
        else -> primary as LinearLayout
    }

    companion object {
        /** Binds the fragment toolbar include: the title goes to secondary, the back button to state. */
        @JvmStatic
        fun bindFragmentToolbar(view: View): ViewStateHolder {
            // id always names the child being looked up and moves on after each success, so the
            // thrown message names the first missing child. For example, if backButton is found
            // but title is absent, the message names title.
            var id = R.id.backButton
            val backButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.backButton)
            if (backButton != null) {
                id = R.id.title
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                if (title != null) {
                    // title is a TextView, not a ViewGroup, so this call resolves to the
                    // positional constructor and extra stays null.
                    return ViewStateHolder(view as LinearLayout, title, backButton, null, 16)
                }
            }
            // Reached only after some lookup returned null; no holder is built when a child is
            // missing.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindVoicePhrases(view: View): ViewStateHolder {
            var id = R.id.buySpeaker
            val buySpeaker = ViewBindings.findChildViewById<CyberixButton>(view, R.id.buySpeaker)
            if (buySpeaker != null) {
                id = R.id.phrasesList
                val phrasesList = ViewBindings.findChildViewById<VoicePhrasesListView>(view, R.id.phrasesList)
                if (phrasesList != null) {
                    id = R.id.title
                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    if (title != null) {
                        // Kind 1: buySpeaker goes to secondary, phrasesList to state and title to
                        // extra.
                        return ViewStateHolder(view as LinearLayout, buySpeaker, phrasesList, title, 1)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindDeleteHeader(view: View): ViewStateHolder {
            var id = R.id.backButton
            val backButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.backButton)
            if (backButton != null) {
                id = R.id.deleteButton
                val deleteButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.deleteButton)
                if (deleteButton != null) {
                    id = R.id.fragmentTitle
                    val fragmentTitle = ViewBindings.findChildViewById<TextView>(view, R.id.fragmentTitle)
                    if (fragmentTitle != null) {
                        // Kind 12: the root is cast to ConstraintLayout to match getRoot's branch,
                        // so a root of another type throws ClassCastException even when all three
                        // children exist.
                        return ViewStateHolder(view as ConstraintLayout, backButton, deleteButton, fragmentTitle, 12)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindAddManuallyOptions(view: View): ViewStateHolder {
            var id = R.id.addManually
            val addManually = ViewBindings.findChildViewById<CyberixButton>(view, R.id.addManually)
            if (addManually != null) {
                id = R.id.goToSettings
                val goToSettings = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.goToSettings)
                if (goToSettings != null) {
                    id = R.id.help
                    val help = ViewBindings.findChildViewById<CyberixButton>(view, R.id.help)
                    if (help != null) {
                        // Kind 15: addManually goes to secondary, goToSettings to state and help
                        // to extra, and the root must be a LinearLayout.
                        return ViewStateHolder(view as LinearLayout, addManually, goToSettings, help, 15)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
