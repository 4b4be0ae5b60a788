/*
 * Checks ApiManager's request and response events against the seeded backend. Each case posts a
 * request with ask and waits for the matching response, then checks that response, the shared
 * AppData, or the backend itself.
 */
package com.galvotec.app

import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiManagerTest : BackendTest() {

    @Test
    fun signInAnswersTrueForASeededUserAndTheServersMessageForAWrongPassword() {
        assertEquals(SignInResponse(true), ask<SignInResponse>(SignInRequest("admin", PASSWORD)))
        assertEquals("admin", ParseUser.getCurrentUser().username)
        // Logs out so the refused sign-in below starts with no current user.
        ParseUser.logOut()

        val refused = ask<SignInResponse>(SignInRequest("admin", "wrong-password"))
        assertFalse(refused.status)
        // The message is the server's own text for a wrong password.
        assertEquals("Invalid username/password.", refused.message)
    }

    @Test
    fun roomStatusesFillAppData() {
        logIn("staff")
        assertTrue(ask<GetAllRoomStatusEventResponse>(GetAllRoomStatusEventRequest()).status)
        // Every RoomStatusEnum objectId must be present in AppData, in any order.
        assertEquals(RoomStatusEnum.values().map { it.objectId }.toSet(), AppData.roomStatus.map { it.objectId }.toSet())
        assertEquals("Checkout", AppData.roomStatus.first { it.isCheckout() }.name)
    }

    @Test
    fun inventoryItemIsSavedListedAndStaysGoneWhenDeleted() {
        logIn("admin")
        val item = InventoryDetails().apply {
            // nanoTime makes the name unique, so single finds only this item even when items from
            // earlier runs are listed.
            productName = "Soap ${System.nanoTime()}"
            quantityAvailable = 12
            alertLimit = 3
        }
        assertTrue(ask<SaveInventoryEventResponse>(SaveInventoryEventRequest(item)).status)
        val listed = ask<GetAllInventoryEventResponse>(GetAllInventoryEventRequest()).allInventory
        assertEquals(12, listed.single { it.productName == item.productName }.quantityAvailable)

        assertTrue(ask<SaveInventoryEventResponse>(SaveInventoryEventRequest(item, isDelete = true)).isDelete)
        // The half-second pause lets the delete reach the server before the count.
        Thread.sleep(500)
        val query = ParseQuery.getQuery(InventoryDetails::class.java).whereEqualTo("productName", item.productName)
        assertEquals(0, query.count())
    }

    @Test
    fun performanceCorrectionIsSavedAndLowersTheRatingByHalf() {
        logIn("admin")
        val staff = ParseUser.getQuery().whereEqualTo("username", "staff").first as User
        val before = staff.rating
        val saved = ask<SavePerformanceDetailsEventResponse>(SavePerformanceDetailsEventRequest("Late", "Came in late", staff))
        assertTrue(saved.status)
        // The staff user is re-fetched on every poll until the rating drops. For example, 4.0
        // becomes 3.5, while 0.3 is held at 0.0 by maxOf.
        awaitUntil("the rating to drop") { (staff.fetch() as User).rating == maxOf(before - 0.5, 0.0) }
    }
}
