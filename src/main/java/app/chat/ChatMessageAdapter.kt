/*
 * Keeps the raw support-chat history for one ticket and turns it into the list the chat screen
 * shows, then creates and binds a view for each entry. New messages arrive through addNewMessages,
 * which only deduplicates them into realMessages. rebuildDisplayItems must then run to derive
 * displayMessages, which adds status markers, per-day date headers and a closing CREATED entry.
 * The count, view-type and bind overrides all read displayMessages, so they see only the result of
 * the last rebuild. onAttachedToRecyclerView stores the RecyclerView and registers the layout,
 * scroll, attach and pre-draw listeners, and onDetachedFromRecyclerView removes those same
 * instances, so attaching must come first.
 */
package app.chat

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.ConversationKind
import app.chat.message.DataUnit
import app.chat.message.FileUiState
import app.chat.message.MessageBubbleState
import app.chat.message.MessageFooterUi
import app.chat.message.MessageStatus
import app.dispatch3.LayoutChangeListener
import app.support.ChatAttachmentUrlFunction
import app.support.model.SupportChatMessage
import org.cyberix.android.iotapi.entity.support.ETicketStatus
import tickets.TicketMessages
import java.util.Calendar
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.LayoutTicketSystemMessageBinding
import org.cyberix.android.designapi.messagebubble.CyberixMessageBubble

class ChatMessageAdapter(
    val username: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var recyclerView: RecyclerView
    lateinit var scrollListener: ScrollListener
    lateinit var layoutListener: LayoutChangeListener
    var messageSubject: String? = null
    var autoscroll: Boolean = true
    var isNeedScrollToBottomOnLayout: Boolean = false
    var unreadCounter: Int = 0

    /**
     * Each listener is kept as a single instance so that the one added in onAttachedToRecyclerView can be removed by
     * identity in onDetachedFromRecyclerView; attachListener below follows the same rule.
     */
    val preDrawListener = PreDrawAction(0, this)

    val attachListener = PreDrawAttachListener(this)

    /**
     * Measures how far the bottom of the first child of the layout manager sits from the list's padded bottom
     * edge. It returns null if there is no LinearLayoutManager or no such child. For bottom 1900,
     * height 2000 and paddingBottom 50, the result is 1900 - 1950 = -50. It reads recyclerView, so
     * onAttachedToRecyclerView must have run first.
     */
    fun getFirstItemOffset(): Int? {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return null
        val firstItem = layoutManager.getChildAt(0) ?: return null
        return firstItem.bottom - (recyclerView.height - recyclerView.paddingBottom)
    }


    /**
     * Appends each incoming message whose id does not match, ignoring case, the id of one already
     * held. Accepted messages join realMessages at once, so repeats within the same batch are
     * dropped too. displayMessages stays unchanged until rebuildDisplayItems runs. The cost grows
     * with the product of both list sizes.
     */
    fun addNewMessages(newMessages: ArrayList<SupportChatMessage>) {
            var duplicate: Boolean
            for(curr in newMessages) {
                duplicate = false
                for (prev in realMessages) {
                    if (prev.id.equals(curr.id, true)) {
                        duplicate = true
                        break
                    }
                }
                if(!duplicate){
                    realMessages.add(curr)
                }
            }
    }


    @JvmField
    var lastSize: Int = 0


    /**
     * Raw, deduplicated history in the order received; rebuildDisplayItems sorts a copy and leaves
     * this list as it is.
     */
    var realMessages = ArrayList<SupportChatMessage>()
    /**
     * Replaced with a new list on every rebuild; the positions given to k and v index into this
     * list.
     */
    var displayMessages = ArrayList<SupportChatMessage>()

    /**
     * True from a chat reload until its first messages are shown; meanwhile a status change is
     * only stored and the list is not rebuilt.
     */
    var isPreloading: Boolean = false

    /** Sets the ticket creation time and, unless preloading, rebuilds the list with it. */
    fun updateCreatedAt(createdAt: Long) {
        subjectCreatedAt = createdAt
        if (!isPreloading) {
            rebuildDisplayItems()
            notifyDataSetChanged()
        }
    }

    /**
     * Adds one message that just arrived, rebuilds the list and, while autoscroll is on, scrolls to
     * the newest row, which the rebuilt list holds first.
     */
    fun appendMessageAndFollow(message: SupportChatMessage) {
        addNewMessages(arrayListOf(message))
        rebuildDisplayItems()
        notifyDataSetChanged()
        if (autoscroll) {
            recyclerView.scrollToPosition(0)
        }
    }

    /** Id of the message just sent by this user; SlideInItemAnimator slides its row in once. */
    var pendingMessageId: String? = null

    /**
     * Ticket creation time. When it is above zero, it adds the trailing CREATED entry, and it is
     * the fallback stamp for an appended status marker.
     */
    var subjectCreatedAt: Long = 0L
    var autoScrollOnFirstMessage: Boolean = true

    /**
     * Null or UNKNOWN means no status marker is placed or rewritten.
     */
    var currentTicketStatus: ETicketStatus? = null

    /**
     * Passed to every bubble holder that x creates.
     */
    val messageUrlFunction: ChatAttachmentUrlFunction = ChatAttachmentUrlFunction.INSTANCE_0

    /**
     * Works in three passes: it sorts a copy and inserts role markers, reverses the result and
     * inserts date headers, then appends the CREATED entry. The finished list replaces
     * displayMessages instead of editing it.
     */
    fun rebuildDisplayItems() {
        val src = realMessages
        val status = currentTicketStatus
        val created = subjectCreatedAt

        val sorted = ArrayList(src).apply {
            if (size > 1) {
                sortBy { it.creationTimeMillis }
            }
        }

        val withSystem = ArrayList<SupportChatMessage>(sorted.size + 4).also { out ->
            var lastRole = "NEW"
            var seedTs = 0L
            var feedbackIndex = -1

            // A FEEDBACK marker follows the first message from another author, either at the start
            // or after an own reply. An IN_PROGRESS marker follows the first own message after
            // that. Entries authored "ticket" still raise seedTs but never change the role.
            // Example: own, other, other, own gives own, other, FEEDBACK, other, own, IN_PROGRESS,
            // with feedbackIndex at the IN_PROGRESS slot.
            for (m in sorted) {
                out.add(m)
                val ts = m.creationTimeMillis
                val author = m.authorName
                if (ts > seedTs) seedTs = ts
                if (author == "ticket") continue

                val isOwn = username == author
                if (!isOwn && lastRole != "FEEDBACK") {
                    // Клиентское логическое сообщение "FEEDBACK"
                    out.add(TicketMessages.createTicketMessage(ts, "FEEDBACK"))
                    feedbackIndex = out.size - 1
                    lastRole = "FEEDBACK"
                    continue
                }
                if (isOwn && lastRole == "FEEDBACK") {
                    // Клиентское логическое сообщение "IN_PROGRESS"
                    lastRole = "IN_PROGRESS"
                    out.add(TicketMessages.createTicketMessage(ts, "IN_PROGRESS"))
                    feedbackIndex = out.size - 1
                }
            }

            val hasStatus = status != null && status != ETicketStatus.UNKNOWN
            val statusName = status?.name
            val statusStamp = if (seedTs <= 0) created else seedTs

            // With a known status, the most recent marker is replaced by one named after the
            // status, keeping that marker's timestamp. With no marker, a NEW status adds nothing.
            // Any other status is appended, stamped with the newest message time, or with
            // subjectCreatedAt when no message time is above zero.
            when {
                !hasStatus -> Unit
                feedbackIndex >= 0 -> {
                    out[feedbackIndex] = TicketMessages.createTicketMessage(out[feedbackIndex].creationTimeMillis, statusName!!)
                }

                statusName == "NEW" -> Unit
                else -> out.add(TicketMessages.createTicketMessage(statusStamp, statusName!!))
            }
        }.apply { reverse() }

        // Walks the reversed list and closes each run of same-day messages with a date_header
        // entry that carries the timestamp of the run's first message, so each header follows its
        // group. Example: A1, A2 on day A and B1 on day B yield A1, A2, header(A1), B1,
        // header(B1). An empty list gets no header.
        val final = if (withSystem.isEmpty()) {
            ArrayList(withSystem)
        } else {
            val out = ArrayList<SupportChatMessage>(withSystem.size + 4)
            var first = true
            var lastDay = 0L
            var lastTimestamp = 0L

            for (m in withSystem) {
                val ts = m.creationTimeMillis
                // The day key is the message time cut back to local midnight in the default
                // Calendar time zone, so two times on the same local date compare equal.
                val day = Calendar.getInstance().apply {
                    timeInMillis = ts
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis

                if (!first && day != lastDay) {
                    out.add(SupportChatMessage("date_header", lastTimestamp, "", "date_header", null))
                }
                if (first || day != lastDay) {
                    lastTimestamp = m.creationTimeMillis // override header date candidate
                }

                out.add(m)
                lastDay = day
                first = false
            }
            out.add(SupportChatMessage("date_header", lastTimestamp, "", "date_header", null))
            out
        }

        // CREATED comes last, after the final date header.
        displayMessages = ArrayList(final).apply {
            if (created > 0) add(TicketMessages.createTicketMessage(created, "CREATED"))
        }
    }

    override fun getItemCount(): Int {
        return displayMessages.size
    }

    /**
     * Chooses the view type from author and attachment, and the order of checks matters. Date
     * headers are matched before any author test. An own message with an attachment is matched
     * before the fixed log-file name check. The types returned here must match the holder classes
     * that x builds and v casts to.
     */
    override fun getItemViewType(position: Int): Int {
        val msg: SupportChatMessage = displayMessages[position]
        val sender = msg.authorName
        return when {
            "date_header" == sender -> TYPE_SYSTEM
            sender == username && msg.attachment != null -> TYPE_BUBBLE_FILE_RIGHT
            sender == username && msg.content == "Cyberix Home.log" -> TYPE_BUBBLE_FILE_RIGHT_UINT
            sender == username -> TYPE_BUBBLE_RIGHT
            "ticket" == sender -> TYPE_TICKET
            msg.attachment != null -> TYPE_BUBBLE_FILE_LEFT
            else -> TYPE_BUBBLE_LEFT
        }
    }


    /**
     * Creates layoutListener and scrollListener here, so these lateinit fields, and
     * getFirstItemOffset, can be used only after this call. The pre-draw listener is added only
     * when the list is attached to a window, and detaching applies the same test.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        layoutListener = LayoutChangeListener(this)
        val llm = recyclerView.layoutManager as LinearLayoutManager?
        scrollListener = ScrollListener(
            this,
            llm
        )
        this.recyclerView.addOnLayoutChangeListener(layoutListener)
        this.recyclerView.addOnScrollListener(scrollListener)
        this.recyclerView.addOnAttachStateChangeListener(attachListener)
        if (this.recyclerView.isAttachedToWindow) {
            this.recyclerView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    /**
     * Binds according to the type k reports: marker and header rows fill the text view of a
     * CompatViewHolder, and every other row goes to a MessageBubbleViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = displayMessages[position]
        when (getItemViewType(position)) {
            TYPE_TICKET, TYPE_SYSTEM -> {
                val sysHolder = holder as CompatViewHolder
                val ticketBinding = sysHolder.helper
                val container = sysHolder.itemView
                val content = msg.content

                // РЕЖИМ ОТОБРАЖЕНИЯ ЧИСТОЙ СИСТЕМНОЙ ДАТЫ.
                if ("date_header" == msg.authorName) {
                    val paramTime = msg.creationTimeMillis
                    val context = container.context
                    var dateText: String? = null

                    // A timestamp of zero or less leaves the text null. Otherwise, today and
                    // yesterday get fixed strings. Older dates show the day and month name, and
                    // add the year only when it differs from the current one.
                    if (paramTime > 0) {
                        val calendar = Calendar.getInstance()
                        if (DateUtils.isToday(paramTime)) {
                            dateText = context.getString(R.string.today)
                        } else if (DateUtils.isToday(paramTime + DateUtils.DAY_IN_MILLIS)) {
                            dateText = context.getString(R.string.yesterday)
                        } else {
                            calendar.timeInMillis = paramTime
                            val day = calendar.get(Calendar.DAY_OF_MONTH)
                            val monthsStrArray = context.resources.getStringArray(R.array.months_array)
                            // Calendar.MONTH is zero-based, so months_array is indexed from 0 for
                            // January through 11.
                            val monthName = monthsStrArray[calendar.get(Calendar.MONTH)]
                            val year = calendar.get(Calendar.YEAR)
                            dateText = if (year == Calendar.getInstance().get(Calendar.YEAR))
                                "$day $monthName" else "$day $monthName $year"
                        }
                    }
                    (ticketBinding.text as TextView).text = dateText
                    return
                }

                // The CREATED entry gets its own fixed text and skips the status formatting below.
                if ("CREATED" == content) {
                    (ticketBinding.text as TextView).setText(R.string.ticket_created_message)
                    return
                }
                if (ETicketStatus.CLOSED.name == content) {
                    (ticketBinding.text as TextView).setText(R.string.ticket_closed_message)
                } else {
                    // Names that match no ETicketStatus fall back to UNKNOWN. The text is the
                    // change prefix, then the status label, then a closing double quote.
                    val statusValue = ETicketStatus.entries.firstOrNull { it.name == content }
                        ?: ETicketStatus.UNKNOWN
                    val statusLabel = when (statusValue) {
                        ETicketStatus.UNKNOWN -> R.string.status_unknown
                        ETicketStatus.CLOSED -> R.string.ticket_closed
                        ETicketStatus.IN_PROGRESS -> R.string.ticket_progress
                        ETicketStatus.FEEDBACK -> R.string.ticket_feedback
                        ETicketStatus.NEW -> R.string.ticket_created
                    }
                    (ticketBinding.text as TextView).text = buildString {
                        append(container.resources.getString(R.string.ticket_status_change))
                        append(container.resources.getString(statusLabel))
                        append('"')
                    }
                }
            }

            else -> {
                val bubbleHolder = holder as MessageBubbleViewHolder
                val attachment = msg.attachment
                // Bumped on every bind of this holder. The long-click listener is cleared so that
                // a reused holder does not keep the one from its previous message.
                bubbleHolder.version += 1
                bubbleHolder.messageText?.setOnLongClickListener(null)

                when {
                    msg.authorName == username && attachment != null ->
                        bubbleHolder.bind(msg, true)

                    // An own message with no attachment whose content is the fixed log-file name
                    // is drawn as an outgoing file bubble marked READ, with the hash of its id as
                    // message id and a KB-based file state, instead of as a text bubble.
                    msg.authorName == username && msg.content == "Cyberix Home.log" -> {
                        bubbleHolder.bubble.bindMessage(
                            MessageBubbleState(
                                id = msg.id.hashCode().toLong(),
                                chatType = ConversationKind.PRIVATE,
                                isMy = true,
                                footer = MessageFooterUi(
                                    msg.creationTimeMillis,
                                    MessageStatus.READ
                                ),
                                files = listOf(FileUiState(unit = DataUnit.KB)),
                                isError = false
                            )
                        )
                    }

                    msg.authorName == username ->
                        bubbleHolder.bindLongPress(msg, true)

                    attachment != null ->
                        bubbleHolder.bind(msg, false)

                    else ->
                        bubbleHolder.bindLongPress(msg, false)
                }
            }
        }
    }


    /**
     * Only two layouts are used: the ticket system layout for marker and header types, and the
     * message bubble for every other type. Each is wrapped in the holder class that v casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TICKET, TYPE_SYSTEM -> {
                val binding: LayoutTicketSystemMessageBinding =
                    LayoutTicketSystemMessageBinding.bind(
                        layoutInflater.inflate(R.layout.layout_ticket_system_message, parent, false)
                    )
                CompatViewHolder(binding.root as LinearLayoutCompat)
            }

            else -> {
                val chatBubbleMessage =
                    layoutInflater.inflate(R.layout.item_chat_message_bubble, parent, false) as CyberixMessageBubble
                MessageBubbleViewHolder(chatBubbleMessage,messageUrlFunction )
            }
        }
    }


    /**
     * Undoes onAttachedToRecyclerView using the same listener instances. Calling it before onAttachedToRecyclerView throws, because
     * layoutListener and scrollListener are lateinit.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnLayoutChangeListener(layoutListener)
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnAttachStateChangeListener(attachListener)
        if (recyclerView.isAttachedToWindow) {
            recyclerView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }


    /**
     * View type ids only need to be distinct; TYPE_SYSTEM is returned only for date headers.
     */
    companion object {
        const val TYPE_SYSTEM: Int = 6
        const val TYPE_TICKET: Int = 2
        const val TYPE_BUBBLE_LEFT: Int = 0
        const val TYPE_BUBBLE_RIGHT: Int = 1
        const val TYPE_BUBBLE_FILE_LEFT: Int = 4
        const val TYPE_BUBBLE_FILE_RIGHT: Int = 3
        const val TYPE_BUBBLE_FILE_RIGHT_UINT: Int = 5
    }
}
