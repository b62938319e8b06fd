/*
 * Robolectric tests for the client's chat page inside the overview screen. A second ChatClient
 * posts into the shared trainer–client channel, and the tests then check the ChatFragment
 * adapter's rows, its intro overlay and buttons, and any notifications the app posted. The helpers
 * must run in order: sendAs may seed the channel before logIn, and logIn must come before page.
 * The overview, chat and rows getters are evaluated again on each access, so they track the
 * current activity and the fragment that is currently added. Each action is followed by
 * host.settle() so that the asserts see its results.
 */
package com.t.android_smartfitness

import android.app.NotificationManager
import android.content.Context
import android.view.View
import backend.Store
import com.t.android_smartfitness.Chat.presentation.fragment.ChatFragment
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.socket.InitConnectionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val host = AppHost()
    /**
     * The two ids joined as trainer_client form the id of the channel the chat page is expected to
     * show.
     */
    private val trainerId = "60a000000000000000000001"
    private val clientId = "60b000000000000000000001"

    /**
     * The cast throws ClassCastException when the current activity is not the overview, so this is
     * only usable after logIn.
     */
    private val overview get() = host.current as OverviewActivity
    /**
     * Picks the first ChatFragment the manager lists that is currently added, skipping any listed
     * instance that is not. first throws if the chat page was never created.
     */
    private val chat get() = overview.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().first { it.isAdded }
    /**
     * The adapter's message list is read again on every access. The !! throws while the fragment
     * has no adapter.
     */
    private val rows get() = chat.adapter!!.message

    private fun logIn() {
        host.logIn("client@example.com")
    }

    private fun page(index: Int) {
        // Selecting a tab moves the pager, and settle lets the page change run before any assert.
        // As the tests use it, index 1 is chat, 0 is Home and 2 is Profile.
        overview.tabLayout.getTabAt(index)!!.select()
        host.settle()
    }

    /** Sends the texts to the client's channel from a second ChatClient connected as [userId]. */
    private fun sendAs(userId: String, vararg texts: String) {
        // A separate client built on the test app and connected as another user, so its messages
        // arrive in the channel as if sent by that user.
        val other = ChatClient.Builder("key", host.app).build()
        other.setUser(User(userId), "token-of-$userId", object : InitConnectionListener() {})
        host.settle()
        val channel = other.channel("messaging", "${trainerId}_$clientId")
        // Every send is enqueued with an empty callback. The settle after the loop gives them time
        // to reach the channel.
        texts.forEach { t -> channel.sendMessage(Message().apply { text = t }).enqueue {} }
        host.settle()
    }

    /**
     * All notifications posted so far, read through Robolectric's NotificationManager shadow.
     */
    private fun notifications() =
        shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun isShown(view: View) = view.visibility == View.VISIBLE

    @Test
    fun openingTheChatShowsTheGreetingThenTheLatestFiftyMessagesBySide() {
        // 54 trainer messages plus one client reply make 55. Keeping the latest 50 drops trainer 0
        // to 4, and the greeting row brings the total to 51.
        sendAs(trainerId, *Array(54) { "trainer $it" })
        sendAs(clientId, "client reply")
        logIn()
        page(1)
        assertEquals(51, rows.size)
        assertTrue(rows[0].message.startsWith("Nice to meet you, Alex!"))
        // The greeting's date begins with today's month and day, formatted in the default locale.
        assertTrue(rows[0].dateMessage.startsWith(SimpleDateFormat("MMM dd", Locale.getDefault()).format(Date())))
        assertEquals((5 until 54).map { "trainer $it" } + "client reply", rows.drop(1).map { it.message })
        // 50 trues (the greeting plus trainer 5 to 53, which is 49 rows), then false for the
        // client's reply.
        assertEquals(List(50) { true } + false, rows.map { it.isFromTrainer })
        assertFalse(isShown(chat.dialogChat))
        assertTrue(chat.messageClient.isEnabled)
    }

    @Test
    fun anEmptyChannelShowsTheIntroOverlayWhichTheCloseButtonDismisses() {
        logIn()
        page(1)
        // In an empty channel the greeting is the only row.
        assertEquals(1, rows.size)
        assertTrue(isShown(chat.dialogChat))
        chat.toCloseDialogX.performClick()
        assertFalse(isShown(chat.dialogChat))
    }

    @Test
    fun sentTextReachesTheChannelAndComesBackAsTheClientsRowWithoutNotification() {
        logIn()
        page(1)
        // okayGo is a second way to dismiss the overlay.
        chat.okayGo.performClick()
        assertFalse(isShown(chat.dialogChat))
        // Send is enabled by any single character and disabled again when the field is empty.
        chat.messageClient.text = "C"
        assertTrue(chat.send.isEnabled)
        chat.messageClient.text = ""
        assertFalse(chat.send.isEnabled)
        chat.messageClient.text = "Can I swap leg day?"
        chat.send.performClick()
        host.settle()
        // After sending, the field is cleared and Send is disabled. The text returns through the
        // channel as the client's own row and posts no notification.
        assertFalse(chat.send.isEnabled)
        assertEquals("", chat.messageClient.text.toString())
        assertEquals("Can I swap leg day?", rows.last().message)
        assertFalse(rows.last().isFromTrainer)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun blankTextIsNotSentAndTheTrainersNextMessageStillNotifies() {
        logIn()
        page(1)
        // Text made only of spaces adds no row beyond the greeting. The trainer's next message
        // still posts exactly one notification.
        chat.messageClient.text = "   "
        chat.send.performClick()
        host.settle()
        assertEquals(1, rows.size)
        sendAs(trainerId, "Did you mean to write?")
        assertEquals(1, notifications().size)
    }

    @Test
    fun trainersMessageAppearsAndItsNotificationOpensTheChatPage() {
        logIn()
        // Sent while Home, page 0, is showing. The row is still added to the chat, and the
        // notification carries the trainer's name as title and the message as its text.
        sendAs(trainerId, "Great job today")
        assertEquals(0, overview.viewPagerP.currentItem)
        assertEquals("Great job today", rows.last().message)
        assertTrue(rows.last().isFromTrainer)
        val note = notifications().single()
        assertEquals("Jordan", note.extras.getString("android.title"))
        assertEquals("Great job today", note.extras.getString("android.text"))
        // Launching the notification's saved content intent moves the pager to page 1, the chat.
        host.launch(shadowOf(note.contentIntent).savedIntent)
        assertEquals(1, overview.viewPagerP.currentItem)
    }

    @Test
    fun afterLeavingTheChatPageAndComingBackEachMessageArrivesOnceAndOwnOnesDoNotNotify() {
        logIn()
        // The detour through Nutrition and back makes the chat start again. The asserts check that
        // no message is duplicated and that only the trainer's message notifies.
        host.click(R.id.goToNutrition)
        page(1)
        chat.messageClient.text = "Back again"
        chat.send.performClick()
        host.settle()
        assertTrue(notifications().isEmpty())
        sendAs(trainerId, "Welcome back")
        assertEquals(listOf("Back again", "Welcome back"), rows.drop(1).map { it.message })
        assertEquals(1, notifications().size)
    }

    @Test
    fun backFromChatReturnsToThePageItCameFrom() {
        logIn()
        page(1)
        // Back returns to the page that was open before chat: Home the first time, then Profile
        // (page 2) when chat was opened from there.
        chat.back.performClick()
        host.settle()
        assertEquals(0, overview.viewPagerP.currentItem)
        page(2)
        page(1)
        chat.back.performClick()
        host.settle()
        assertEquals(2, overview.viewPagerP.currentItem)
    }

    @Test
    fun backIsHiddenForAClientWhoIsNotSubscribed() {
        // The stored client's profile is set to unsubscribed before login, which hides the chat's
        // back button.
        Store.clientByEmail("client@example.com")!!.getAsJsonObject("profile").addProperty("subscribed", false)
        logIn()
        page(1)
        assertFalse(isShown(chat.back))
    }
}
