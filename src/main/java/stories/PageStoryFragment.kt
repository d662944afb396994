/*
 * One page of a story inside StoryFragment's pager: the page's title, body, optional comment,
 * background image and buttons, read from the arguments StoryFragment wrote (through
 * StoryArgumentSupplier). The two tap areas go to the next and the previous page through
 * StoryTouchListener, which pauses and resumes the host's progress via storyHost. A button click
 * opens its link, or the app screen for APP_LINK on ADVANCED and REQUIRED stories, which also
 * send the viewed stories first.
 */
package stories

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import dispatch.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton

class PageStoryFragment : Fragment() {

    val page: MarketGroup by lazy { StoryArgumentSupplier(this, 0).invoke() as MarketGroup }
    val storyId: String by lazy { StoryArgumentSupplier(this, 1).invoke() as String }
    val pageIndex: Int by lazy { StoryArgumentSupplier(this, 2).invoke() as Int }
    val isForced: Boolean by lazy { StoryArgumentSupplier(this, 3).invoke() as Boolean }
    private val preset: StoryPreset? by lazy { StoryArgumentSupplier(this, 4).invoke() as StoryPreset? }

    val analytics = StoryAnalytics()

    /** Time of the last press on a tap area, read on release to tell a tap from a hold. */
    var touchDownTime: Long = 0L

    /** The StoryFragment showing this page; null outside it and after the view is gone. */
    var storyHost: StoryFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_opened_story_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storyHost = parentFragment as? StoryFragment

        view.findViewById<TextView>(R.id.title).text = page.title
        view.findViewById<TextView>(R.id.body).text = page.body
        val comment = page.comment
        if (!comment.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.comment).apply {
                visibility = View.VISIBLE
                text = comment
            }
        }

        view.findViewById<View>(R.id.nextPage).setOnTouchListener(StoryTouchListener(this, 0))
        view.findViewById<View>(R.id.prevPage).setOnTouchListener(StoryTouchListener(this, 1))

        // A button without a package name is a text button; one with a package is a store item.
        val textButtons = view.findViewById<LinearLayout>(R.id.buttons_beginner_container)
        val storeButtons = view.findViewById<FrameLayout>(R.id.buttons_advanced_container)
        val storeColumn = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        storeButtons.addView(storeColumn)
        for (banner in page.banners) {
            if (banner.packageName.isNullOrEmpty()) {
                textButtons.visibility = View.VISIBLE
                val button = layoutInflater.inflate(R.layout.layout_story_button, textButtons, false) as CyberixButton
                button.setText(banner.text)
                button.setOnClickListener { onButtonClicked(banner) }
                textButtons.addView(button)
            } else {
                storeButtons.visibility = View.VISIBLE
                val item = MarketItemView(requireContext(), banner)
                item.setOnClickListener { onButtonClicked(banner) }
                storeColumn.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

        Glide.with(this).load(page.image).into(view.findViewById<ImageView>(R.id.background))
    }

    override fun onDestroyView() {
        storyHost = null
        super.onDestroyView()
    }

    private fun onButtonClicked(banner: MarketBanner) {
        if (preset != StoryPreset.ADVANCED && preset != StoryPreset.REQUIRED) {
            AppUtils.openUrlInBrowser(requireContext(), banner.link)
            return
        }
        storyHost?.sendViewedStories2()
        if (banner.type == BannerType.APP_LINK) {
            startActivity(Intent(requireContext(), ClimateActivity::class.java))
        } else {
            AppUtils.openUrlInBrowser(requireContext(), banner.link)
        }
    }
}
