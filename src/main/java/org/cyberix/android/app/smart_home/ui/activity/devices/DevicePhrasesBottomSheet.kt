/*
 * Shows a bottom sheet listing voice phrases for a device, taken from the key_device_phrases
 * string-list argument. onCreateView checks each required view in turn and keeps the binding until
 * onDestroyView clears it. onViewCreated records in shared preferences that the sheet was shown,
 * sizes the sheet, fills the list and wires the OK button.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.edit
import androidx.viewbinding.ViewBindings
import com.google.firebase.messaging.ThreeViewBinding
import org.cyberix.android.app.smart_home.ui.view.VoicePhrasesListView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import app.common.snackbar.AppUtils

class DevicePhrasesBottomSheet : BottomSheetDialogFragment() {

    var binding: ThreeViewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_device_phrase_bottom_sheet, container, false)
        // missingId moves to the next id only after the previous view is found, so the exception
        // names the first view that is absent.
        var missingId = R.id.bannerText
        if (ViewBindings.findChildViewById<CyberixBanner>(v, R.id.bannerText) != null) {
            missingId = R.id.okButton
            val okButton = ViewBindings.findChildViewById<CyberixButton>(v, R.id.okButton)
            if (okButton != null) {
                missingId = R.id.slide
                val slide = ViewBindings.findChildViewById<View>(v, R.id.slide)
                if (slide != null) {
                    missingId = R.id.voicePhrases
                    val voicePhrases = ViewBindings.findChildViewById<VoicePhrasesListView>(v, R.id.voicePhrases)
                    if (voicePhrases != null) {
                        val root = v as LinearLayout
                        binding = ThreeViewBinding(root, okButton, slide, voicePhrases, 6)
                        return root
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                v.resources.getResourceName(missingId)
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means any later binding!! access, after the view is gone, throws
        // instead of touching stale views.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Stores key_device_phrases_prefs_showed as true in a private preferences file as soon as
        // the view exists, so the flag is set even if the sheet is dismissed without tapping OK.
        // The write is skipped when the fragment has no context.
        context?.getSharedPreferences("key_device_phrases_prefs", Context.MODE_PRIVATE)?.let {
            it.edit {
                putBoolean("key_device_phrases_prefs_showed", true)
            }
        }
        AppUtils.wrapBottomSheetHeight(this)
        (binding!!.e as VoicePhrasesListView).setIsNestedScrollingEnabled(true)
        // Without the phrases argument the list is never filled.
        arguments?.getStringArrayList("key_device_phrases")?.let { phrases ->
            (binding!!.e as VoicePhrasesListView).setItems(phrases)
        }
        (binding!!.c as CyberixButton).setOnClickListener(
            DeviceClickDispatcher(4, this)
        )
        AppUtils.applyNavigationBarContrast(this, R.color.white)
    }

    /** The OK button: the phrases have been read, so the sheet closes. */
    fun submit() {
        dismiss()
    }
}
