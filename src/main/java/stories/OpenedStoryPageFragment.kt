/*
 * Shows one page of a story, filled from the MarketGroup, story id and user level passed in the
 * fragment arguments. onCreateView inflates the page layout, checks that every required child
 * exists and builds the binding. onViewCreated then fills the title, body, optional comment,
 * banner buttons and background image. Touches on the footer and pay button call the parent
 * StoryFragment's pause and resume hooks. A banner click goes through ActionHandler to
 * onStoryButtonClicked, which reports analytics and then opens a link or an activity. The binding
 * and storyHost exist only between view creation and onDestroyView.
 */
package stories

import timber.log.Timber
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.json.JSONObject
import app.ui.binding.PaymentActivityBinding
import dispatch.AppUtils

/**
 * Страница истории
 */
internal class OpenedStoryPageFragment: Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone; every binding!! below depends on that window.
     */
    private var binding: PaymentActivityBinding? = null

    private var openedAt: Long = 0L
    /**
     * Null when the parent is not a StoryFragment, which turns the pause and resume calls in the
     * touch listeners into no-ops.
     */
    private var storyHost: StoryFragment? = null

    /**
     * Read on first use; requireArguments throws if the fragment was created without arguments,
     * and the cast throws if "page" is absent or of another type.
     */
    private val pageItem = lazy { requireArguments().getSerializable("page") as MarketGroup }
    /**
     * A missing story_id becomes an empty string, which is then used as a key in the analytics
     * JSON.
     */
    private val storyId = lazy { requireArguments().getString("story_id").orEmpty() }
    private val storyName = lazy { requireArguments().getString("story_name") }
    private val pageKind = lazy { requireArguments().getSerializable("page_kind") }
    /**
     * Compared against ADVANCED and REQUIRED to decide how a banner click is handled; throws on
     * first use if "level" is absent.
     */
    private val userLevel = lazy { requireArguments().getSerializable("level") as StoryPreset }

    internal fun getPageItem(): MarketGroup = pageItem.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root's layout_ attributes are not resolved here; the
        // FragmentManager attaches the returned view.
        val view = inflater.inflate(R.layout.layout_opened_story_page, null, false)

        // ищем обязательные элементы разметки; при отсутствии любого сообщаем его идентификатор
        var missingId = R.id.background
        // missingId is updated before each lookup, so when a lookup fails, return@run leaves the
        // block with the id of that first absent view.
        run {
            val background = ViewBindings.findChildViewById<ImageView>(view, R.id.background) ?: return@run
            missingId = R.id.body
            val body = ViewBindings.findChildViewById<TextView>(view, R.id.body) ?: return@run
            missingId = R.id.buttons
            val buttons = ViewBindings.findChildViewById<LinearLayout>(view, R.id.buttons) ?: return@run
            missingId = R.id.buttons_advanced_container
            val buttonsAdvancedContainer =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.buttons_advanced_container) ?: return@run
            missingId = R.id.buttons_beginner_container
            val buttonsBeginnerContainer =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.buttons_beginner_container) ?: return@run
            missingId = R.id.comment
            val comment = ViewBindings.findChildViewById<TextView>(view, R.id.comment) ?: return@run
            missingId = R.id.nextPage
            val nextPage = ViewBindings.findChildViewById<View>(view, R.id.nextPage) ?: return@run
            missingId = R.id.prevPage
            val prevPage = ViewBindings.findChildViewById<View>(view, R.id.prevPage) ?: return@run
            missingId = R.id.story_container
            // Only checked for presence; this view is not passed to the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.story_container) ?: return@run
            missingId = R.id.textContainer
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.textContainer) ?: return@run
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.title) ?: return@run

            // The layout root must be a FrameLayout, or this cast throws ClassCastException.
            val binding = PaymentActivityBinding(
                view as FrameLayout,
                background,
                body,
                buttons,
                buttonsAdvancedContainer,
                buttonsBeginnerContainer,
                comment,
                nextPage,
                prevPage,
                title
            )
            this.binding = binding

            // run is inline, so this returns from onCreateView itself; the throw below is reached
            // only after a failed lookup.
            return binding.root
        }
        // For example, if R.id.comment is absent, missingId already holds R.id.comment, and its
        // resource name appears in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        binding = null
        storyHost = null

        // Both references are cleared before super runs.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is a safe cast, so a different parent leaves storyHost null instead of throwing.
        storyHost = parentFragment as? StoryFragment

        run {
            // Looks up the system dimension by name; getIdentifier returns 0 when it does not
            // exist.
            val resourceId = this.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // если есть навигационная панель, то resourceId будет > 0
            if (resourceId > 0) {
                //получаем размер навигационной панели
                val navBarHeight = this.resources.getDimensionPixelSize(resourceId)
                // The height is added to the existing margin. For example, a 16 px margin from XML
                // and a 48 px bar give 64 px; the layout is reinflated each time, so the sum does
                // not build up.
                val mod = navBarHeight
                //получаем параметры находящегося на разметке linearLayout
                var params: LinearLayout.LayoutParams = binding!!.contentLayout.layoutParams as LinearLayout.LayoutParams
                //задаем нижнему отступу размер навигационной зоны
                params.bottomMargin += mod
                //перестраиваем разметку с новым отступом
                binding!!.contentLayout.requestLayout()
            }
        }


        val item = getPageItem()

        binding!!.badgeGroup.text = item.title
        binding!!.titleText.text = item.body
        // isBlank already covers the empty case. A comment of only spaces leaves the header at its
        // layout default visibility.
        if (item.comment.isNotEmpty() && !item.comment.isBlank()) {
            binding!!.header.visibility = View.VISIBLE
            binding!!.header.text = item.comment
        }

        // Pauses on press and resumes on release. Returning false leaves the event unconsumed, so
        // the views keep their normal handling.
        binding!!.footerLayout.setOnTouchListener {_, event ->
            when (event.action){
                MotionEvent.ACTION_DOWN-> { storyHost?.onStoryPauseStoryNext(); false}
                MotionEvent.ACTION_UP -> {storyHost?.onStoryResumeStoryNext(); false}
                else -> false
            }
        }

        // Every ACTION_MOVE event calls the pause hook again, and release resumes. Returning false
        // keeps the button's own clicks working.
        binding!!.payButton.setOnTouchListener {_, event ->
            when (event.action){
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE-> {storyHost?.onStoryPauseStoryNext(); false}
                MotionEvent.ACTION_UP -> {storyHost?.onStoryResumeStoryNext(); false}
                else -> false
            }
        }

        // A banner without a package name becomes a text button in avatar; otherwise it becomes a
        // MarketItemView in mediaGroup. A container becomes visible only when it gets a child, so
        // an empty banner list leaves both at their defaults.
        for (button in item.banners) {
            if (button.packageName.isNullOrEmpty()){
                binding!!.avatar.visibility = View.VISIBLE
                // The parent is given only to resolve layout params; addView attaches the button.
                val textButton = layoutInflater.inflate(R.layout.layout_story_button, binding!!.avatar, false) as CyberixButton
                textButton.text = button.text ?: ""
                textButton.setOnClickListener(ActionHandler(button))
                binding!!.avatar.addView(textButton)
            }
            else{
                binding!!.mediaGroup.visibility = View.VISIBLE
                val buttonItem = MarketItemView(context, button)
                buttonItem.setOnClickListener(ActionHandler(button))
                binding!!.mediaGroup.addView(buttonItem)
            }
        }

        // Cross-fades the page image into the background view once it loads.
        Glide
            .with(requireContext())
            .load(item.image)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding!!.imageView)
    }

    /**
     * Builds a nested event keyed by the story's own values. For example, id "s1", title "Intro",
     * APP_LINK and link "x" give
     * {"storyId":{"s1":{"storyPageTitle":{"Intro":{"buttonType":"APP_LINK","link":"x"}}}}}.
     */
    private fun onStoryButtonClicked(button: MarketBanner) {
        val id = storyId.value
        val type = button.type
        val link = button.link
        val pageTitle = getPageItem().title

        Timber.d("Analytics %s sent %s %s %s %s", "storyButtonClicked", id, type.name, link, pageTitle)

        // событие: storyId -> id истории -> storyPageTitle -> заголовок страницы -> данные кнопки
        val event = JSONObject()
        val storyJson = JSONObject()
        val pageJson = JSONObject()
        val titleJson = JSONObject()
        val buttonJson = JSONObject()
        buttonJson.put("buttonType", type.name)
        buttonJson.put("link", link)
        titleJson.put(pageTitle, buttonJson)
        pageJson.put("storyPageTitle", titleJson)
        storyJson.put(id, pageJson)
        event.put("storyId", storyJson)
        AppMetrica.reportEvent("storyButtonClicked", event.toString())

        // For levels other than ADVANCED and REQUIRED, the link always opens in the browser,
        // whatever the banner type, and viewed stories are not sent to the parent.
        if (userLevel.value != StoryPreset.ADVANCED && userLevel.value != StoryPreset.REQUIRED) {
            openUrl(link)
            return
        }

        (parentFragment as StoryFragment).sendViewedStories2()

        // APP_LINK ignores the link and starts ClimateActivity; the other two types open the link
        // in the browser.
        when (type) {
            BannerType.APP_LINK -> {
                val context = requireContext()
                context.startActivity(
                    Intent(context, ClimateActivity::class.java)
                )
            }
            BannerType.CYBERIX_MARKET -> {
                openUrl(link)
            }
            BannerType.MARKET -> {
                openUrl(link)
            }
        }
    }

    /**
     * An inner class, so each listener keeps its own banner and calls back into the fragment that
     * created it.
     */
    private inner class ActionHandler(
        private val button: MarketBanner
    ): View.OnClickListener {

        override fun onClick(v: View) {
            onStoryButtonClicked(button)
        }
    }

    /**
     * requireContext throws if the fragment is no longer attached.
     */
    private fun openUrl(url: String) {
        AppUtils.openUrlInBrowser(requireContext(), url)
    }
}
