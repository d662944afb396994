/*
 * Shows the chat of one support ticket and keeps it current. Lifecycle callbacks fill an adapter
 * and a ChatButtonController from an activity-scoped FileUploader view model, whose LiveData
 * values are filled by network callbacks such as ChatStreamLoader. reloadChat wipes the adapter
 * and the view model's chat state, then asks the server for the latest page of messages, tagged
 * with a request number. While the fragment is started it also listens on the default EventBus for
 * ticket status changes and new chat messages for this ticket. The ticket status decides the
 * toolbar subtitle and whether the input and send controls are enabled.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentSupportChatBinding as ScreenBinding
import app.chat.ChatButtonController
import chat.ChatClickListener
import app.chat.ChatMessageAdapter
import app.chat.MessagesPaginationListener
import app.chat.PendingActions
import app.chat.SlideInItemAnimator
import common.SupportChatLoaderLast
import app.ui.widgets.ButtonStyle
import app.model.SupportMessageAction
import app.util3.preloadIcons
import app.home2.HomeViewModel
import model.TicketStatusModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.support.ui.ChatLayoutManager
import org.cyberix.android.iotapi.entity.support.ChatGetSupportBody
import org.cyberix.android.iotapi.entity.support.ChatMessage
import org.cyberix.android.iotapi.entity.support.ETicketStatus
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.SupportChatWebSocketMessage
import org.cyberix.android.iotapi.net.messages.SupportTicketUpdateMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.di.holders.ProviderHolder
import app.support.BaseBackFragment
import app.support.ChatAttachmentUrlFunction
import app.support.ChatLoadObserver as ChatStreamLoader
import app.support.FileUploader
import support.ResetCounterCallback
import app.support.SupportChatCallback
import app.support.SupportMappers.toChatMessageModel
import app.support.SupportMappers.toTicketStatusModel
import app.ui.window.WindowBars
import app.chat.ChatTextWatcher as MultiTextWatcher

class SupportChatFragment : BaseBackFragment() {

    /**
     * Read from the arguments in onCreate; a missing key gives a single space rather than null.
     */
    internal lateinit var ticketId: String
    internal lateinit var adapter: ChatMessageAdapter
    internal lateinit var renderer: ChatButtonController
    /**
     * The status last applied by updateStatus, so repeated ticket updates with the same status are
     * ignored.
     */
    private var currentStatus: ETicketStatus? = null

    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so it is shared with any other
     * fragment of that activity asking for FileUploader, and it must not be read before
     * onCreateView runs.
     */
    internal lateinit var viewModel: FileUploader

    internal var isInitialized = false
    internal var isFirstLoad = false

    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    /**
     * When true, the next onViewCreated skips reloadChat once and clears the flag, and
     * onDestroyView keeps the view model's messages.
     */
    internal var skipReload = false

    // The empty list reloadChat puts in the messages, so the live observer does not render it.
    private var clearedMessages: List<ChatMessage>? = null


    /**
     * Each LiveData of the shared view model drives one render path; status, loading, sending and
     * ticket data go to SupportChatCallback instances that differ only in the number passed.
     */
    override fun initViews() {
        viewModel.statusState.observe(viewLifecycleOwner, SupportChatCallback(this, 0))

        viewModel.messages.observe(viewLifecycleOwner, this::renderChat)

        viewModel.loadingState.observe(viewLifecycleOwner, SupportChatCallback(this, 1))

        viewModel.errorState.observe(viewLifecycleOwner, renderer::showError)

        viewModel.sendingState.observe(viewLifecycleOwner, SupportChatCallback(this, 2))

        viewModel.titleText.observe(viewLifecycleOwner, renderer::showTitle)

        viewModel.ticketData.observe(viewLifecycleOwner, SupportChatCallback(this, 3))

        viewModel.newMessages.observe(viewLifecycleOwner, this::renderNewMessages)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ticketId = requireArguments().getString("TICKET_KEY", " ")
        // Falls back to the current user's username; the adapter is given this login.
        val login = requireArguments().getString("USER_LOGIN_KEY", HomeViewModel.getInstance().userInfoRepository.getUserInfo().username)
        adapter = ChatMessageAdapter(login)

        // Registered in onCreate because AndroidX only allows result registration before the
        // fragment is started; picked media is delivered to ActivityResultHandler.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia(), SupportMediaPickResult(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = ScreenBinding.inflate(inflater, null, false)
        renderer = ChatButtonController(binding, this)
        val context = binding.root.context

        binding.textInput.addTextChangedListener(MultiTextWatcher(renderer))

        binding.chatErrorState.run {
            setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
            // Retry shows the progress bar, runs a full reload and hides the error state.
            setOnLeftButtonClick {
                binding.loadProgressBar.isVisible = true
                reloadChat()
                renderer.showError(false)
            }
        }

        binding.customToolbar.divider.setBackgroundColor(
            context.getColor(R.color.border_secondary)
        )

        // stackFromEnd anchors the list to the bottom, so a short chat sits just above the input
        // and the newest message is the last row.
        val manager = ChatLayoutManager(context).apply { stackFromEnd = true }
        binding.chatRecycler.apply {
            setHasFixedSize(true)
            layoutManager = manager
            adapter = this@SupportChatFragment.adapter
            itemAnimator = SlideInItemAnimator(this@SupportChatFragment.adapter)
            // Scrolling is reported to MessagesPaginationListener, which is given the layout
            // manager and the renderer.
            addOnScrollListener(MessagesPaginationListener(manager, renderer))
        }

        viewModel = ViewModelProvider(requireActivity()).get(FileUploader::class.java)


        return renderer.binding.root
    }

    /**
     * The reload runs before super.onViewCreated, so the view model is already reset when the base
     * class continues.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (skipReload) {
            skipReload = false
        } else {
            reloadChat()
        }
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setNavigationBarColor(requireContext().getColor(R.color.white))
        WindowBars.setColors(requireActivity().window, R.color.bg, R.color.bg, true)
    }

    /**
     * Resets the shared PendingActions list, the adapter and the view model to an empty preloading
     * state, and hides the toolbar title and subtitle until new data arrives. It then requests the
     * last 10 messages of ticketId. The adapter stays in preloading mode until later code clears
     * isPreloading.
     */
    fun reloadChat() {
        PendingActions.registry.clear()
        adapter.realMessages = ArrayList()
        adapter.displayMessages = ArrayList()
        adapter.currentTicketStatus = null
        adapter.subjectCreatedAt = 0L
        adapter.isPreloading = true
        // The whole list was replaced, so a full refresh is needed.
        adapter.notifyDataSetChanged()
        renderer.binding.customToolbar.title.visibility = View.INVISIBLE
        renderer.binding.customToolbar.subtitle.visibility = View.INVISIBLE

        viewModel.ticketKey = ticketId
        // Responses of older loads are told apart by this number
        val requestId = ++viewModel.requestCounter
        viewModel.messages.value = ArrayList()
        clearedMessages = viewModel.messages.value
        viewModel.newMessages.value = ArrayList()
        viewModel.sendingState.value = false
        viewModel.titleText.value = ""
        viewModel.ticketData.value = null
        viewModel.loadingState.value = true
        viewModel.errorState.value = false
        // Resets the paging cursor: no messages counted, and -1 as the last message id.
        viewModel.loadedCount = 0
        viewModel.lastMessageId = -1L
        // The page size is sent as the string "10"; results are observed on
        // ProviderHolder.providerTwo and handed to ChatStreamLoader along with requestId.
        ApiServiceClient(1)
            .getLastMessagesAndResetCounter2(ticketId, ChatGetSupportBody(10.toString()))
            .observeOn(ProviderHolder.providerTwo)
            .subscribe(ChatStreamLoader(viewModel, requestId))
    }

    /**
     * Delivered on the main thread. It acts only for this ticket and only when the status differs
     * from currentStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTicketUpdate(ev: SupportTicketUpdateMessage) {
        val status = ev.ticket.getStatus()
        if (ev.ticket.getId() == ticketId && currentStatus != status) updateStatus(status!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSupportChatEvent(ev: SupportChatWebSocketMessage) {
        // ev.type must be the exact name of a SupportMessageAction constant, since Enum.valueOf
        // throws for any other string.
        when (SupportMessageAction.valueOf(ev.type)) {
            SupportMessageAction.SUPPORT_MESSAGE_CREATE -> {
                val msg = ev.chatMessage
                if (msg.getSupportTicketId() == ticketId) {
                    val ui = toChatMessageModel(msg)
                    // The message is appended only after its icons are preloaded, so the new row
                    // is added together with its attachments.
                    preloadIcons(this, listOf(ui), ChatAttachmentUrlFunction.INSTANCE_0) {
                        adapter.appendMessageAndFollow(ui)
                    }
                }
            }

            SupportMessageAction.SUPPORT_MESSAGE_UPDATE -> ev.chatMessage

            else -> Unit
        }

        // Runs after every chat event, whatever its type or ticket.
        ApiServiceClient(1)
            .resetUnreadCounter2(ticketId)
            .observeOn(ProviderHolder.providerTwo)
            .subscribe(
                ResetCounterCallback(viewModel)
            )
    }

    /**
     * Opens the system photo picker limited to images; the result reaches ActivityResultHandler
     * through pickMedia.
     */
    fun openMediaPicker() {
        val mediaRequest = PickVisualMediaRequest(
            ActivityResultContracts.PickVisualMedia.ImageOnly
        )
        pickMedia.launch(mediaRequest)
    }

    /**
     * Bus events arrive only between onStart and onStop. Each start also fetches the last 10
     * messages for SupportChatLoaderLast, so messages sent while the fragment was stopped are
     * picked up.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        ApiServiceClient(1)
            .getLastMessagesAndResetCounter2(ticketId, ChatGetSupportBody(10.toString()))
            .observeOn(ProviderHolder.providerTwo)
            .subscribe(SupportChatLoaderLast(viewModel, ticketId, false))
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is created in onCreate and outlives the view, so it is detached from the
        // RecyclerView being destroyed.
        renderer.binding.chatRecycler.adapter = null
        if (!skipReload) {
            viewModel.messages.value = ArrayList()
        }

        activity?.window?.setNavigationBarColor(requireContext().getColor(R.color.colorActivity))
        // Dismisses the renderer's dialog if it is still showing when the view goes away.
        renderer.supportState?.let { if (it.isShowing()) it.dismiss() }
    }

    /**
     * Shows the messages of a (re)load: the list is replaced once their images are preloaded, the
     * adapter leaves preloading, and the screen counts as initialized, so paging may start.
     */
    private fun renderChat(messages: List<ChatMessage>) {
        if (messages === clearedMessages) return
        val models = messages.map { toChatMessageModel(it) }
        preloadIcons(this, models, ChatAttachmentUrlFunction.INSTANCE_0) {
            adapter.realMessages = ArrayList()
            adapter.addNewMessages(ArrayList(models))
            adapter.isPreloading = false
            adapter.rebuildDisplayItems()
            adapter.notifyDataSetChanged()
            renderer.binding.loadProgressBar.isVisible = false
            isInitialized = true
        }
    }

    /**
     * Adds a page of older messages once their images are preloaded. The next page may be asked
     * for only while the server reports more.
     */
    private fun renderNewMessages(messages: List<ChatMessage>) {
        val models = messages.map { toChatMessageModel(it) }
        preloadIcons(this, models, ChatAttachmentUrlFunction.INSTANCE_0) {
            adapter.addNewMessages(ArrayList(models))
            adapter.rebuildDisplayItems()
            adapter.notifyDataSetChanged()
            isFirstLoad = viewModel.hasNext.value == false
        }
    }

    /**
     * Stores the status, updates the chat's status row, sets the toolbar subtitle and enables or
     * disables input. While the adapter is preloading, the status is only stored on the adapter
     * and the list is not refreshed.
     */
    internal fun updateStatus(status: ETicketStatus) {
        currentStatus = status
        adapter.currentTicketStatus = toTicketStatusModel(status)
        if (!adapter.isPreloading) {
            adapter.rebuildDisplayItems()
            adapter.notifyDataSetChanged()
        }

        val statusModel = toTicketStatusModel(status)
        renderer.issueStatus = statusModel
        val binding = renderer.binding
        binding.customToolbar.subtitle.setText(
            when (statusModel) {
                TicketStatusModel.NEW -> R.string.ticket_created
                TicketStatusModel.IN_PROGRESS -> R.string.ticket_progress
                TicketStatusModel.FEEDBACK -> R.string.ticket_feedback
                TicketStatusModel.CLOSED -> R.string.ticket_closed
                TicketStatusModel.UNKNOWN -> R.string.status_unknown
            }
        )
        binding.customToolbar.subtitle.visibility = View.VISIBLE
        if (statusModel != TicketStatusModel.CLOSED) {
            binding.textInput.isEnabled = true
            binding.attachPictures.isEnabled = true
            binding.sendLog.isEnabled = true
            // Send buttons are shown only when the typed text is not blank: "  " hides them, "hi"
            // shows them.
            renderer.setChatButtonVisible(!binding.textInput.text.toString().isNullOrBlank())
            // The three controls share ChatClickListener and differ only in the number passed.
            binding.sendMessage.setOnClickListener(ChatClickListener(renderer, 0))
            binding.attachPictures.setOnClickListener(ChatClickListener(renderer, 1))
            binding.sendLog.setOnClickListener(ChatClickListener(renderer, 2))
            return
        }
        // A closed ticket accepts no more input
        binding.textInput.isEnabled = false
        renderer.setChatButtonVisible(false)
        binding.attachPictures.isEnabled = false
        binding.sendLog.isEnabled = false
    }
}
