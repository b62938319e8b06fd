/*
 * Runs a one-to-one chat screen between a client and their trainer on the Stream chat client. When
 * the view is created, it binds the widgets, shows a local greeting, connects the user and
 * subscribes to live events, in that order. The connection is made either from cached client data
 * or after a token fetch. It then opens a channel and loads up to 50 past messages into the
 * adapter. New messages arrive through the event subscription, and sending relies on those events
 * to show the sent text. The presenter holds client data, ids and stored flags.
 */
package com.t.android_smartfitness.Chat.presentation.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R
import com.t.android_smartfitness.Chat.presentation.adapter.AdapterChat
import com.t.android_smartfitness.Chat.presentation.models.ChatMessage
import com.t.android_smartfitness.Chat.presentation.presenter.ChatPresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.Client
import com.t.android_smartfitness.Home.presentation.activities.OverViewListener

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.controllers.ChannelController
import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.logger.ChatLogLevel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.socket.InitConnectionListener
import io.getstream.chat.android.client.socket.SocketListener
import io.getstream.chat.android.client.utils.observable.Subscription

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements View.OnClickListener so that a single onClick handles the back button, the two
 * intro-dialog buttons and send.
 */
class ChatFragment : Fragment(), View.OnClickListener {


    /**
     * Set only by initialChat once the connection succeeds. Callers that use it afterwards
     * (sendMessageChat, onDestroyView) depend on that having happened; onDestroyView checks
     * isInitialized first.
     */
    private lateinit var channelController: ChannelController
    lateinit var img: ImageView
    lateinit var channelList: RecyclerView
    lateinit var back: ImageView
    lateinit var send: ImageButton
    lateinit var session: TextView
    lateinit var progress: ProgressBar
    var presenter: ChatPresenter? = null
    /**
     * Read by the event handler, which skips message.new processing while it is true. It is reset
     * to false after every event.
     */
    var message: Boolean = false
    lateinit var messageClient: TextView
    lateinit var dialogChat: FrameLayout
    lateinit var okayGo: Button
    lateinit var toCloseDialogX: ImageView
    lateinit var contextView: Context
    var chatInitiated: Boolean = false
    /**
     * Shared by addMessage and eventChat. With an English default locale, a message created on
     * March 5 at 14:07 formats as "Mar 05 at 02:07 PM".
     */
    val messageDateFormatter by lazy { SimpleDateFormat("MMM dd 'at' hh:mm a", Locale.getDefault()) }
    private lateinit var client: ChatClient
    var adapter: AdapterChat? = null
    var chat: Boolean = false
    var listener: OverViewListener? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout without attaching it. All view lookups happen in onViewCreated.
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ChatPresenter()
        chat = true
        // A new ChatClient is built each time the view is created, with every log level enabled.
        // onDestroyView lets go of it, and of its channel watch and event subscription.
        client = ChatClient.Builder(Constants.KeyChat(), context!!)
            .logLevel(ChatLogLevel.ALL)
            .build()

        contextView = view.context
        messageClient = view.findViewById(R.id.messageClient)
        toCloseDialogX = view.findViewById(R.id.buttonBack)
        okayGo = view.findViewById(R.id.okayGot)
        channelList = view.findViewById(R.id.channelList)
        progress = view.findViewById(R.id.progress)
        dialogChat = view.findViewById(R.id.dialogChat)
        adapter = AdapterChat(true)
        channelList.adapter = adapter
        // Order matters here. channelList, adapter and messageClient must be bound before
        // showFirstMessage, because showMessage scrolls the list and clears the input. The
        // greeting is added before the connection returns history, so it normally sits first in
        // the list.
        showLastMessage()
        getDataUserChat()
        showFirstMessage()
        eventChat()
        session = view.findViewById(R.id.nameSession)
        session.text = "Trainer Chat"
        back = view.findViewById(R.id.back)
        send = view.findViewById(R.id.send)
        getDialogSubscription()
        back.setOnClickListener(this)
        toCloseDialogX.setOnClickListener(this)
        okayGo.setOnClickListener(this)
        send.setOnClickListener(this)
        eventEditView()


    }

    override fun onResume() {
        Log.d(ConstantsKey.APP_TAG, "on chat resume")
        super.onResume()

    }

    /**
     * The subscription is always set in onViewCreated via eventChat. The channel controller may
     * not exist if the connection never succeeded, which is why only it is checked.
     */
    override fun onDestroyView() {
        subscription.unsubscribe()
        if (::channelController.isInitialized) channelController.stopWatching().enqueue {}
        super.onDestroyView()
    }

    /**
     * Only the first call starts a connection. onViewCreated calls getDataUserChat directly without
     * setting this flag.
     */
    fun initChatIfNeeded() {
        if (!chatInitiated) {
            chatInitiated = true
            getDataUserChat()
        }
    }

    /**
     * The two dialog buttons, buttonBack and okayGot, act the same way: they hide the intro dialog
     * and unlock the text input.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.back -> {
                listener?.backChat()
            }
            v?.id == R.id.buttonBack -> {
                dialogChat.visibility = View.GONE
                messageClient.isEnabled = true
            }
            v?.id == R.id.okayGot -> {
                dialogChat.visibility = View.GONE
                messageClient.isEnabled = true
            }
            v?.id == R.id.send -> {
                sendMessageChat()
            }
        }
    }

    fun showFirstMessage() {
        // With no client data, the greeting reads "Nice to meet you, !".
        val dataClient = presenter?.getDataClient()
        val first = dataClient?.firstName ?: ""
        val dateFormat = SimpleDateFormat("MMM dd 'at' hh:mm a", Locale.getDefault())
        val currentDate = Date()
        val firstMessage =
            ChatMessage(
                "Nice to meet you, $first! Feel free to message me with any questions you have. I’m looking forward to working with you.",
                true,
                dateFormat.format(currentDate)
            )
        showMessage(firstMessage)
    }

    fun showMessage(message: ChatMessage) {
        // The profiles are refreshed from the presenter on every add, so each message picks up the
        // current trainer and client profiles.
        adapter?.profileTrainer = presenter?.profileTrainer()
        adapter?.profileClient = presenter?.profileClient()
        adapter?.message?.add(message)
        adapter?.notifyDataSetChanged()
        // The scroll is delayed 100 ms so the adapter update is laid out before scrolling to the
        // end.
        channelList.postDelayed({
            channelList.smoothScrollToPosition(adapter?.message?.size ?: 0)
        }, 100)
        messageClient.text = ""
    }

    fun eventEditView() {
        // On every text change the button is first enabled and restyled. It then falls back to a
        // white, disabled state with the back icon only when the field becomes empty. Typing "h"
        // enables it; deleting back to "" disables it again.
        messageClient.addTextChangedListener(object    : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setButtonPurple()
                // Clears any icon left over from the empty state before the send drawable shows.
                send.setImageResource(0)
                if (s.toString().isEmpty()) {
                    send.setBackgroundColor(android.graphics.Color.WHITE)
                    send.setImageResource(R.drawable.ic_back)
                    send.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
    fun setButtonPurple() {
        send.isEnabled = true
        send.background = ContextCompat.getDrawable(contextView, R.drawable.ic_send_chat)
    }

    fun getDialogSubscription() {
        // Only an explicit false hides the back button. A null result, such as with no presenter,
        // leaves it visible.
        if (presenter?.getSubscriptionUser() == false) {
            back.visibility = View.GONE
        }
    }

    fun showLastMessage() {
        channelList.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                l: Int,
                t: Int,
                r: Int,
                b: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // A shrinking bottom edge, for example 1800 to 1100 when the keyboard opens,
                // scrolls to the newest message. Growing layouts do not scroll.
                if (b < oldBottom) {
                    channelList.postDelayed({
                        channelList.smoothScrollToPosition(adapter?.message?.size ?: 0)
                    }, 100)
                }
            }
        })
    }

    fun getDataUserChat() {
        var dataClient: Client? = presenter?.getDataClient()
        // Cached client data connects at once. Otherwise the presenter fetches a token first, and
        // nothing happens on the error path, so the screen keeps its loading state.
        if (dataClient != null) {
            connectionChat(dataClient)
        } else
            presenter?.getTokenChat(object : CommonModule.CompletionBlock<Client> {
                override fun onSuccess(result: Client) {
                    connectionChat(result)
                }

                override fun onError(error: Exception) {

                }
            })
    }

    fun connectionChat(dataClient: Client) {
        // Falls back to an empty id when there is no presenter.
        val userId = presenter?.getClientId() ?: ""
        val user = User(id = userId).apply {
            extraData["name"] = dataClient.firstName
        }
        // Without a stream token no connection is attempted, so initialChat never runs and the
        // channel controller stays unset.
        if (dataClient.token_stream_chat != null) {
            client.setUser(user, dataClient.token_stream_chat,
                object : InitConnectionListener() {
                    override fun onSuccess(data: InitConnectionListener.ConnectionData) {
                        initialChat()
                    }

                    override fun onError(error: ChatError) {
                        Log.e("Error Connection", error.toString())
                    }
                }
            )
        }
    }

    fun initialChat() {
        val userId = presenter?.getClientId()
        // Channel id is "<trainerId>_<clientId>"
        val channelId = presenter?.getTrainerId() + "_" + userId
        // For a trainer id "t7" and client id "c3", this watches messaging channel "t7_c3".
        channelController = client.channel("messaging", channelId)
        Log.e(ConstantsKey.APP_TAG, "Reload! Chat")
        // Asks for the latest 50 messages and starts watching. The watch is what makes message.new
        // events reach eventChat.
        channelController.query(QueryChannelRequest().withMessages(50).withWatch())
            .enqueue {
                if (it.isSuccess) {
                    try {
                        channelList.visibility = View.VISIBLE
                        progress.visibility = View.GONE
                        messageClient.isEnabled = true
                        // Any history hides the intro dialog. An empty channel shows it instead,
                        // so a first-time client sees the dialog while the input is enabled.
                        if (it.data().messages?.size ?: 0 > 0) {
                            it.data().messages.forEach { message ->
                                addMessage(message)
                            }
                            dialogChat.visibility = View.GONE
                            channelList.scrollToPosition(it.data().messages?.size ?: 0)
                        } else {
                            dialogChat.visibility = View.VISIBLE
                            channelList.visibility = View.VISIBLE
                            progress.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown while updating views are logged rather than propagated
                        // out of the callback.
                        Log.e(ConstantsKey.APP_TAG, "Error: $e")
                    }
                } else if (!it.isSuccess) {
                    Log.e(ConstantsKey.APP_TAG, "Error" + it.error().message.toString())
                    channelController.stopWatching()
                }
            }
    }

    private fun sendMessageChat() {
        // Blank input such as "   " returns before anything is stored or sent.
        val text = messageClient.text.toString().takeUnless { it.isBlank() } ?: return
        // The flag is set before sending so that the echoed message.new event for this message is
        // not turned into a notification. The handler clears it when that event arrives.
        presenter?.saveBoolean(ConstantsKey.sendMessage, true)
        messageClient.text = ""
        val message = Message()
        message.text = text
        // Nothing is added to the list here. The sent text appears only when its message.new event
        // arrives through eventChat.
        channelController.sendMessage(message).enqueue { result ->
            if (!result.isSuccess) {
                Log.e(ConstantsKey.APP_TAG, "Error sending message: " + result.error().message)
            }
        }
    }

    fun addMessage(message: Message) {
        // A history message counts as from the trainer when its author is the trainer.
        val trainerId = presenter?.getTrainerId()
        val dateMessage: String
        if (message.createdAt != null) {
            // Lowercases the meridiem, so "02:07 PM" becomes "02:07 pm". The live-event path keeps
            // the uppercase form.
            dateMessage = messageDateFormatter.format(message.createdAt).replace("AM", "am").replace("PM", "pm")
        } else {
            dateMessage = "Unknown date"
        }
        val model = ChatMessage(message.text, isFromTrainer = message.user.id == trainerId, dateMessage = dateMessage)
        showMessage(model)
    }

    private lateinit var subscription: Subscription
    fun eventChat() {
        client.addSocketListener(object : SocketListener() {})
        // The handler works only on message.new events. In those, a message counts as from the
        // trainer when its author is anyone other than the connected user.
        this.subscription  = client.events().subscribe { event: ChatEvent ->
            if (!message) {
                if (event.type == "message.new") {
                    val eventMessage = event.message
                    val date = eventMessage.createdAt
                    val dateMessage: String
                    if (date != null) {
                        dateMessage = messageDateFormatter.format(date)
                    } else {
                        dateMessage = "Unknown date"
                    }
                    val newMessage = ChatMessage(
                        eventMessage.text,
                        isFromTrainer = eventMessage.user.id != client.getCurrentUser()!!.id,
                        dateMessage = dateMessage
                    )
                    // If the stored send flag is absent or false, the message is passed on for
                    // notifications. If it is true, the message is this user's own echo, so the
                    // flag is consumed instead.
                    if (!(presenter?.getBoolean(ConstantsKey.sendMessage) ?: false)) {
                        listener?.prepareForChatNotifications(eventMessage)
                    } else {
                        presenter?.removeData(ConstantsKey.sendMessage)
                    }
                    dialogChat.visibility = View.GONE
                    adapter?.addNewMessage(newMessage)
                    adapter?.notifyDataSetChanged()
                    // Scrolls to the last adapter index, itemCount minus 1, which after the add is
                    // the new message.
                    channelList.scrollToPosition(
                        adapter!!.itemCount - 1
                    )
                }
            }
            message = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && adapter != null) {
            // Applies a pending client-profile refresh only when the tab becomes visible after the
            // adapter exists. Removing the flag makes it run once per request.
            if (presenter?.getBoolean(ConstantsKey.RELOAD_CHAT) == true) {
                adapter?.profileClient = presenter?.profileClient()
                adapter?.notifyDataSetChanged()
                presenter?.removeData(ConstantsKey.RELOAD_CHAT)
            }
        }
    }
}
