/*
 * Checks two data-binding pieces outside any screen: a staff row bound to a User, and LastAdapter
 * showing an ObservableArrayList of floors in a RecyclerView. The staff row is bound directly and
 * flushed with executePendingBindings. The adapter learns of changes through the observable list,
 * and the main looper is idled so each change reaches the layout before its rows are read.
 */
package com.galvotec.app

import android.app.Activity
import android.databinding.ObservableArrayList
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.Button
import com.galvotec.app.databinding.ItemFloorBinding
import com.galvotec.app.databinding.ItemStaffBinding
import com.github.nitrico.lastadapter.LastAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs in App, as the screens do; BackendTest resets it after each test. */
class DataBindingTest : BackendTest() {

    @Test
    fun staffRowInflatedThroughDataBindingShowsTheUsersNameRatingAndCounts() {
        // Inflated from the application with no parent view, so the binding needs no activity.
        val binding = ItemStaffBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        binding.user = User().apply {
            firstName = "Ana"
            lastName = "Lee"
            rating = 3.5
            redo = 2
            corrections = 7
        }
        // Bindings are applied later by default; without this the views would still show their
        // layout values.
        binding.executePendingBindings()

        // First and last names are joined by one space.
        assertEquals("Ana Lee", binding.itemStaffProfiename.text.toString())
        // The Double 3.5 reaches the RatingBar as the Float 3.5.
        assertEquals(3.5f, binding.itemStaffRatingbar.rating, 0f)
        assertEquals("2", binding.itemStaffThumbcount.text.toString())
        assertEquals("7", binding.itemStaffCirclecount.text.toString())
    }

    @Test
    fun lastAdapterShowsTheListFollowsItsChangesAndPassesARowClickToOnClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(recyclerView)
        val building = Building()
        val floors = ObservableArrayList<FloorName>().apply { add(FloorName(building, 1)); add(FloorName(building, 2)) }
        var clicked: FloorName? = null
        var clickedPosition = -1

        // BR.floor is the variable filled for each row, and onClick reads the same item back
        // through binding.
        LastAdapter.with(floors, BR.floor)
                .map<FloorName, ItemFloorBinding>(R.layout.item_floor) {
                    onClick {
                        clicked = binding.floor
                        clickedPosition = it.position
                    }
                }
                .into(recyclerView)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1", "2"), rowTexts(recyclerView))
        // Adding to the observable list is enough; the list itself tells the adapter about the
        // change.
        floors.add(FloorName(building, 3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1", "2", "3"), rowTexts(recyclerView))

        // All three rows are on screen, so child 2 is adapter position 2.
        recyclerView.getChildAt(2).performClick()
        assertEquals(floors[2], clicked)
        assertEquals(2, clickedPosition)
    }

    /**
     * Each item_floor row is cast to Button, so its root is expected to be a Button that shows the
     * floor number.
     */
    private fun rowTexts(recyclerView: RecyclerView) =
            (0 until recyclerView.childCount).map { (recyclerView.getChildAt(it) as Button).text.toString() }
}
