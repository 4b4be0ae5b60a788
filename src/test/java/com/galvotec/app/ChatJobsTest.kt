/*
 * Drives the chat screens under Robolectric against a live chat service and backend: signing in,
 * picking users, creating and listing group channels, showing each kind of message, sending,
 * opening a file and copying a text. The helpers chain together. connect signs a user in through
 * AuthActivity and waits for the dashboard. channelWith and sendFile post as whoever connected
 * last, and open shows a channel once its messages have loaded. rows lays a list out so that
 * describe can turn each row into a "sender: kind" string. The chat connection follows the latest
 * connect, so each test connects users in an order that decides who sends and who reads.
 */
package com.galvotec.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.send_bird_lib.main.ConnectionManager
import com.galvotec.app.activites.AuthActivity
import com.galvotec.app.base.App
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.send_bird_messaging.activities.CreateGroupChannelActivity
import com.galvotec.app.send_bird_messaging.activities.GroupChannelActivity
import com.parse.ParseUser
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.User as ChatUser
import kotlinx.android.synthetic.main.activity_auth.*
import kotlinx.android.synthetic.main.activity_create_group_channel.*
import kotlinx.android.synthetic.main.activity_group_channel.*
import kotlinx.android.synthetic.main.fragment_messaging.*
import kotlinx.android.synthetic.main.fragment_select_user.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/**
 * The first test checks that connecting a user makes them a chat user. Later tests rely on this
 * and connect some users only so that they can be picked or messaged.
 */
class ChatJobsTest : BackendTest() {

    /** Signs [username] in with a kept session: AuthActivity connects them to the chat and opens the dashboard. */
    private fun connect(username: String): User {
        val user = logIn(username)
        // The stamp is set before AuthActivity starts, so it is already in place when the activity
        // checks the session.
        UserSession.lastLoginTime = System.currentTimeMillis()
        awaitDashboard(start<AuthActivity>())
        return user
    }

    /**
     * Polls the activity's started intents. nextStartedActivity removes the intent it returns, so
     * each poll looks at the next start, and any start before the dashboard is passed over.
     */
    private fun awaitDashboard(auth: AuthActivity) = awaitUntil("the dashboard after the chat connect") {
        shadowOf(auth).nextStartedActivity?.component?.className == DashboardActivity::class.java.name
    }

    private fun chatUsers(): List<ChatUser> {
        var users: List<ChatUser>? = null
        // The query fills users from its callback, and the wait below turns that into a blocking
        // call. A limit of 1000 lets one page hold every user the tests look for.
        SendBird.createUserListQuery().apply { setLimit(1000) }.next { list, _ -> users = list }
        awaitUntil("the chat users") { users != null }
        return users!!
    }

    /** A channel of the current chat user and the seeded [other], with [send] run on it. */
    private fun channelWith(other: String, send: GroupChannel.() -> Unit = {}): GroupChannel {
        var channel: GroupChannel? = null
        // The other member's id is "seedUser" followed by other, so channelWith("staff") invites
        // "seedUserstaff". False asks for a non-distinct channel, so each call makes a new
        // channel. A creation error is thrown from the callback instead of leaving channel null.
        GroupChannel.createChannelWithUserIds(listOf("seedUser$other"), false) { c, e -> channel = c ?: throw e }
        awaitUntil("the channel") { channel != null }
        // send runs on the current connection, so its messages come from whoever connected last.
        channel!!.send()
        // Lets whatever the sends queued on the main looper run before the channel is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return channel!!
    }

    private fun GroupChannel.sendFile(name: String, type: String) {
        // Each file holds its own name as text, so it is never empty and its size is the name's
        // length. For example, "102.pdf" gives 7 bytes.
        val file = File(App.getInstance().cacheDir, name).apply { writeText(name) }
        // The result callback is empty, so the upload is not awaited here; the caller's later
        // waits cover it.
        sendFileMessage(file, name, type, file.length().toInt(), "") { _, _ -> }
    }

    private fun open(url: String): GroupChannelActivity {
        val intent = Intent(App.getInstance(), GroupChannelActivity::class.java).putExtra(GroupChannelActivity.EXTRA_GROUP_CHANNEL_URL, url)
        val activity = Robolectric.buildActivity(GroupChannelActivity::class.java, intent).setup().get()
        // Waits for at least one item, so open needs a channel that already has a message; an
        // empty channel would keep the wait going.
        awaitUntil("the channel's messages") { activity.recycler_group_channel_chat.adapter!!.itemCount > 0 }
        return activity
    }

    private fun rows(list: RecyclerView): List<View> {
        // A fixed 1080x8000 box makes the RecyclerView bind a holder for every position, so
        // findViewHolderForAdapterPosition returns a view for each one while the rows fit in 8000
        // pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Null when the row has no view with this id. describe uses this to tell the row layouts
     * apart.
     */
    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

    /** What a chat row shows: who sent it, and a text, an image, a video or a file. */
    private fun describe(row: View): String {
        // A row without a nickname view is one of the user's own messages.
        val sender = row.text(R.id.text_group_chat_nickname) ?: "me"
        // Text and image rows may lack this view; it is only used after those two checks have
        // failed.
        val file = row.findViewById<TextView>(R.id.text_group_chat_file_name)
        // The checks run in order: text, image, video, file. A file-name row with a left compound
        // drawable is a video, and one without it is a plain file.
        return sender + ": " + when {
            row.text(R.id.text_group_chat_message) != null -> "text " + row.text(R.id.text_group_chat_message)
            row.findViewById<ImageView>(R.id.image_group_chat_file) != null -> "image"
            file.compoundDrawables[0] != null -> "video " + file.text
            else -> "file " + file.text
        }
    }

    @Test
    fun logInConnectsTheUserToTheChatWithNicknameAndProfileAndKeepsThemInThePreferences() {
        // Goes through the login form itself rather than connect, so the form's own path is what
        // gets checked.
        val auth = start<AuthActivity>()
        auth.auth_username.setText("staff")
        auth.auth_password.setText(PASSWORD)
        auth.auth_login.performClick()
        awaitDashboard(auth)

        val staff = ParseUser.getCurrentUser() as User
        // The chat user's id is the backend user's objectId.
        val chatUser = chatUsers().single { it.userId == staff.objectId }
        assertEquals("Staff Seed", chatUser.nickname)
        // A user without a profile picture is expected to get an empty profile URL.
        assertEquals(staff.profilePic ?: "", chatUser.profileUrl)
        // The "send_bird" preferences keep the chat identity and the connected flag.
        val preferences = auth.getSharedPreferences("send_bird", Context.MODE_PRIVATE)
        assertEquals(staff.objectId, preferences.getString("userId", null))
        assertEquals("Staff Seed", preferences.getString("nickname", null))
        assertTrue(preferences.getBoolean("connected", false))
    }

    @Test
    fun pickUsersListsTheOtherChatUsersOfThisHotelByNicknameAndReportsATick() {
        // nanoTime gives this chat user an id that no earlier run has used.
        ConnectionManager.login("otherHotelUser${System.nanoTime()}") { _, _ -> }
        SendBird.updateCurrentUserInfo("Other Hotel", "") { } // a chat user who is no user of this hotel
        // staff connects last, so it is the current chat user, and the picker must leave it out.
        connect("frontoffice")
        connect("admin")
        val staff = connect("staff")
        SelectedHotel.currentHotel = staff.hotelID // as the dashboard leaves it

        val create = start<CreateGroupChannelActivity>()
        // At least two rows: Admin Seed and Front office Seed.
        awaitUntil("the hotel's chat users") { create.recycler_select_user.adapter!!.itemCount >= 2 }
        val rows = rows(create.recycler_select_user)
        val names = rows.map { it.text(R.id.text_selectable_user_nickname)!! }
        // Matching its own sorted copy shows that the list is ordered by nickname.
        assertEquals(names.sorted(), names)
        assertTrue(names.containsAll(listOf("Admin Seed", "Front office Seed")))
        assertFalse("Staff Seed" in names)
        assertFalse("Other Hotel" in names)

        // The create button stays off until a user is ticked.
        assertFalse(create.button_create_group_channel.isEnabled)
        rows[names.indexOf("Front office Seed")].performClick()
        assertTrue(create.button_create_group_channel.isEnabled)
    }

    @Test
    fun groupChannelOfThePickedUsersOpensAndIsListedInMessages() {
        connect("admin")
        connect("staff")
        // The dashboard is driven through its menu: first to messaging, then to creating a
        // channel. The started intent is kept, and the dashboard is paused and stopped as it would
        // be behind the new screen.
        val dashboardController = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = dashboardController.get()
        shadowOf(dashboard).clickMenuItem(R.id.menu_messaging)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        shadowOf(dashboard).clickMenuItem(R.id.menu_messaging_create_channel)
        val createIntent = shadowOf(dashboard).nextStartedActivity
        dashboardController.pause().stop()

        val create = Robolectric.buildActivity(CreateGroupChannelActivity::class.java, createIntent).setup().get()
        awaitUntil("the hotel's chat users") { create.recycler_select_user.adapter!!.itemCount >= 1 }
        rows(create.recycler_select_user).first { it.text(R.id.text_selectable_user_nickname) == "Admin Seed" }.performClick()
        create.button_create_group_channel.performClick()
        // A finishing create screen marks the channel as made; it has started GroupChannelActivity
        // by then.
        awaitUntil("the new channel") { create.isFinishing }
        val opened = shadowOf(create).nextStartedActivity
        assertEquals(GroupChannelActivity::class.java.name, opened.component!!.className)

        // Returns the dashboard to the front, as after leaving the channel, and the channel list
        // is then awaited.
        dashboardController.restart().start().resume()
        awaitUntil("the channel list") { dashboard.recycler_group_channel_list.adapter!!.itemCount > 0 }
        val listed = rows(dashboard.recycler_group_channel_list)
        // The expected name joins both nicknames, Staff Seed (connected last) then Admin Seed.
        listed.first { it.text(R.id.text_group_channel_name) == "Staff Seed, Admin Seed" }.performClick()
        val url = GroupChannelActivity.EXTRA_GROUP_CHANNEL_URL
        // Tapping the listed channel opens the same URL that creating it opened.
        assertEquals(opened.getStringExtra(url), shadowOf(dashboard).nextStartedActivity.getStringExtra(url))
    }

    @Test
    fun openChannelShowsOwnAndOthersTextImageVideoAndFileMessagesEachInItsRow() {
        // frontoffice is connected while the first batch is sent; staff then reconnects and sends
        // the second batch. Opening as staff labels staff's rows "me".
        connect("staff")
        connect("frontoffice")
        val channel = channelWith("staff") {
            sendUserMessage("Room 102 is free") { _, _ -> }
            sendFile("102.png", "image/png")
            sendFile("102.mp4", "video/mp4")
            sendFile("102.pdf", "application/pdf")
        }
        connect("staff")
        channel.sendUserMessage("On my way") { _, _ -> }
        channel.sendFile("towels.jpg", "image/jpeg")
        channel.sendFile("towels.mp4", "video/mp4")
        channel.sendFile("towels.txt", "text/plain")

        val rows = rows(open(channel.url).recycler_group_channel_chat)
        // Position 0 holds the newest message, so the expected list runs backwards through the
        // sends.
        assertEquals(listOf("me: file towels.txt", "me: video towels.mp4", "me: image", "me: text On my way",
                "Front office Seed: file 102.pdf", "Front office Seed: video 102.mp4", "Front office Seed: image",
                "Front office Seed: text Room 102 is free"), rows.map { describe(it) })
    }

    @Test
    fun sentMessageAppearsAtTheBottomOfTheChannel() {
        connect("frontoffice")
        connect("staff")
        val chat = open(channelWith("frontoffice") { sendUserMessage("Hello") { _, _ -> } }.url)

        // The surrounding spaces are expected to be trimmed from the sent text, and the box to be
        // emptied afterwards.
        chat.edittext_group_chat_message.setText("  Towels to 201  ")
        chat.button_group_chat_send.performClick()
        awaitUntil("the sent message") { chat.recycler_group_channel_chat.adapter!!.itemCount == 2 }
        // The new message takes position 0, the same place the newest message took in the previous
        // test.
        assertEquals("me: text Towels to 201", describe(rows(chat.recycler_group_channel_chat)[0]))
        assertEquals("", chat.edittext_group_chat_message.text.toString())
    }

    @Test
    fun tapOnAFileMessageOpensItAndLongPressOnATextOffersToCopyIt() {
        connect("staff")
        connect("frontoffice")
        val channel = channelWith("staff") { sendUserMessage("Key card at the desk") { _, _ -> } }
        connect("staff")
        val chat = open(channel.url)

        // a picture picked with the file button is sent, then tapped
        chat.button_group_chat_upload.performClick()
        // The file button starts a content picker for a result, which is answered below.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // a content uri, as a gallery gives (its bytes come straight from the resolver here: Robolectric on
        // Java 17 cannot close a provider's ParcelFileDescriptor)
        val picked = FileProvider.getUriForFile(chat, "com.galvotec.app.fileprovider", File(chat.cacheDir, "lobby.png"))
        // The picked content is the three bytes "png"; the copy opened at the end is checked
        // against them.
        shadowOf(chat.contentResolver).registerInputStream(picked, "png".byteInputStream())
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        awaitUntil("the sent picture") { chat.recycler_group_channel_chat.adapter!!.itemCount == 2 }
        val rows = rows(chat.recycler_group_channel_chat)
        assertEquals(listOf("me: image", "Front office Seed: text Key card at the desk"), rows.map { describe(it) })
        // Tapping the image row starts a view intent whose data names a file in the cache; its
        // last path segment is read back as that copy.
        rows[0].performClick()
        val view = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/png", view.type)
        assertEquals("png", File(chat.cacheDir, view.data!!.lastPathSegment!!).readText())

        rows[1].performLongClick()
        // The long press shows a dialog whose first item copies the text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Key card at the desk", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Message copied", latestToast())
    }
}
