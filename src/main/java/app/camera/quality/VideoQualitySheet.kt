/*
 * Shows a bottom sheet listing video quality options for the camera held in the activity-scoped
 * view model, and sends the chosen option back to that view model. onCreateView inflates and binds
 * the title and list views. onViewCreated styles the sheet for wide or narrow layouts, attaches
 * the adapter, and then observes the channel settings. Each settings update stores the camera and
 * refreshes the list. The options are stream quality presets when the camera has that ability, or
 * otherwise the values of its main resolution ability.
 */
package app.camera.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import app.camera.settings.VideoQualityAdapter
import app.form.state.StreamQualities
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.LinearListBinding
import units.dp
import androidx.core.content.ContextCompat
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

/**
 * Bottom sheet with Camera video quality selection settings.
 *
 * Automatically adapts camera quality setup between [ECameraAbility.CHANGE_STREAM_QUALITY] and
 * [ECameraAbility.CHANGE_MAIN_RESOLUTION] ability.
 */
class VideoQualitySheet : BottomSheetDialogFragment() {

	private var binding: LinearListBinding? = null
	var camera: CameraCommon? = null

	// Get view-model from host activity
	val viewModel by activityViewModels<CameraDetailsViewModel>()

	/**
	 * Picks are reported as CHANGE_STREAM_QUALITY with the row's label converted through
	 * StreamQualities.quality, or as CHANGE_MAIN_RESOLUTION with the raw label when the camera
	 * lacks the stream quality ability.
	 */
	val adapter = VideoQualityAdapter { label: String ->
		if (camera?.hasAbility(ECameraAbility.CHANGE_STREAM_QUALITY.name) == false) {
			viewModel.onCameraOptionUpdate(Pair(
				ECameraAbility.CHANGE_MAIN_RESOLUTION,
				label,
			))
		} else {
			viewModel.onCameraOptionUpdate(Pair(
				ECameraAbility.CHANGE_STREAM_QUALITY,
				StreamQualities.quality(resources, label),
			))
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val rootView = inflater.inflate(R.layout.video_quality_bottom_sheet, container, false)
		// Bind the required child views, reporting the first one that is missing
		var missingId = R.id.sheetTitle
		// The title is checked before the recycler is looked up, and missingId is advanced at each
		// step so the exception names the first view not found.
		if (ViewBindings.findChildViewById<TextView>(rootView, R.id.sheetTitle) != null) {
			missingId = R.id.videoQualityStreamRecycler
			val recycler = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.videoQualityStreamRecycler)
			if (recycler != null) {
				// The root is cast to LinearLayout, so the layout's root element must be a
				// LinearLayout or this throws ClassCastException.
				binding = LinearListBinding(rootView as LinearLayout, recycler, 1)
				return binding!!.root
			}
		}
		val resourceName = rootView.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: $resourceName")
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Release binding when the view is destroyed
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val fragment = this

		AppUtils.wrapBottomSheetHeight(fragment)

		val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)

		bottomSheet?.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.transparent)

		if (isWideLayout) {
			// Limit the sheet to half of the screen width on wide layouts
			val bottomSheetEl = dialog?.findViewById<android.view.View>(R.id.design_bottom_sheet)
			val bottomSheetLayout = bottomSheetEl?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
			// For a display 1080 px wide, the sheet becomes 540 px wide.
			val dialogWidth = (resources.displayMetrics.widthPixels * 0.5).toInt()
			bottomSheetLayout?.layoutParams?.width = dialogWidth

			bottomSheet?.updatePadding(bottom = 8.dp)

			dialog?.window?.let { window ->
				WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = false
			}
			AppUtils.applyNavigationBarContrast(fragment, R.color.transparent)

			// binding!! relies on onCreateView having run first; binding is null again after
			// onDestroyView.
			binding!!.layoutRoot.setBackgroundResource(R.drawable.bg_archive_quality_card)
		} else {
			binding!!.layoutRoot.setBackgroundResource(R.drawable.round_corner_bottom_sheet)

			AppUtils.applyNavigationBarContrast(fragment, R.color.bg)
		}

		with(binding!!.recycler) {
			adapter = fragment.adapter
			itemAnimator = null
		}

		// The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
		// camera must be assigned before qualityItems or currentQuality is read, because both
		// dereference it with !!.
		viewModel.channelSettings.observe(viewLifecycleOwner) {
			camera = it
			adapter.setItems(qualityItems)
			adapter.setSelectedId(currentQuality)
		}
	}

	private val isWideLayout by lazy {
		resources.getBoolean(R.bool.is_wide_layout)
	}

	/**
	 * Because this is lazy, the list is built once from the first camera received, and later
	 * updates reuse it; only the selected value is recomputed.
	 */
	private val qualityItems by lazy {
		val resources = resources
		val items = ArrayList<String>()

		if (camera!!.hasAbility(ECameraAbility.CHANGE_STREAM_QUALITY.name)) {
			StreamQualities.QUALITY_ORDER.map {
				return@map StreamQualities.qualityLabel(resources, it.quality)
			}.forEach { items.add(it) }
		} else {
			camera!!.getAbility(ECameraAbility.CHANGE_MAIN_RESOLUTION.key).values.forEach {
				items.add(it.toString())
			}
		}

		items
	}

	/**
	 * This is recomputed on every read. Stream-quality cameras yield the label for the current
	 * value, while resolution cameras yield the raw currentValue.
	 */
	private val currentQuality: String get() = when {
		camera!!.hasAbility(ECameraAbility.CHANGE_STREAM_QUALITY.name) -> {
			val resources = resources
			val changeStreamQualityAbility = camera!!.getAbility(ECameraAbility.CHANGE_STREAM_QUALITY.key)
			val changeStreamQualitySettingValue = changeStreamQualityAbility.currentValue
			StreamQualities.qualityLabel(resources, changeStreamQualitySettingValue)
		}
		else -> {
			val changeMainResolutionAbility = camera!!.getAbility(ECameraAbility.CHANGE_MAIN_RESOLUTION.key)
			changeMainResolutionAbility.currentValue
		}
	}

}
