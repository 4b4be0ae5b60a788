/*
 * Extension helpers for an Android app. They cover English-locale date formatting and parsing,
 * toasts and alert dialogs, and Picasso image loading, including circular crops. They also handle
 * keyboard and visibility toggles, duplicate-tolerant EventBus registration and fragment
 * replacement. The sort helpers reorder Damage and Room lists in place through Collections.sort
 * and return that same list instance. Other helpers extract YouTube video ids and let a JSONArray
 * be iterated. The @JvmName wrappers expose some extensions to Java as plain static calls, and the
 * two millisecond constants are the only shared state, used by the timer and relative-time text.
 */
package gtd.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.galvotec.app.Damage
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.base.App
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import org.dmfs.rfc5545.DateTime
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * 60,000 ms; HOUR_MILLIS below is 60 of these, 3,600,000 ms.
 */
private const val MINUTE_MILLIS = 60 * 1000L
private const val HOUR_MILLIS = 60 * MINUTE_MILLIS

/**
 * A new SimpleDateFormat is built on every call because the class is not thread-safe.
 * Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device locale is,
 * and hh gives a 12-hour clock.
 */
fun Date.formatDate(): String {
    return SimpleDateFormat("MMM dd, yyyy, hh:mm a", Locale.ENGLISH).format(this)
}

@JvmName("formatDateOf")
fun formatDate(date: Date): String = date.formatDate()

fun Date.stickyHeaderDate(): String {
    return SimpleDateFormat("EEE, dd MMM", Locale.ENGLISH).format(this)
}

fun Date.commentDateFormat(): String {
    // The pattern ends with a space, so every result carries a trailing space.
    return SimpleDateFormat("hh:mm a, MMM dd, yyyy ", Locale.ENGLISH).format(this)
}

fun Date.timesheetDateFormat(): String {
    // Z writes the zone as a numeric offset such as +0100, taken from the formatter's default time
    // zone, and SSS adds milliseconds.
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(this)
}

fun Date.timeSheetFilterDate(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(this)
}

/**
 * Uses the same pattern that setRruleFormatDate parses, so text produced here can be read back
 * there.
 */
fun Date.getRruleFormatDate(): String {
    return SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH).format(this)
}

/**
 * Parses this DateTime's toString() with the compact pattern. On a ParseException it logs the
 * error and returns the Date created at the start, which is the current time.
 */
fun DateTime.setRruleFormatDate(): Date {
    val parser = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH)
    var date: Date = Date()
    try {
        date = parser.parse(toString())
    } catch (e: ParseException) {
        Timber.e("Date Exception = $e")
    }
    return date
}

/**
 * Shows toString() of any receiver; the default context is the App instance, so it can be called
 * without an Activity.
 */
fun Any.showAsToast(context: Context = App.getInstance()) {
    Toast.makeText(context, this.toString(), Toast.LENGTH_SHORT).show()
}

fun Any.showLongToast(context: Context = App.getInstance()) {
    Toast.makeText(context, this.toString(), Toast.LENGTH_LONG).show()

}

/**
 * A blank field yields the current time. Otherwise the text must match "MMM dd, yyyy", and a
 * ParseException from parse reaches the caller.
 */
fun EditText.getStartDate(): Date {
    //MMM dd, yyyy
    return if(text.isNullOrBlank()) Calendar.getInstance().time
    else SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).parse(text.toString())
}

/**
 * Formatting with "y" keeps only the year, and parsing that back fills the other fields with
 * defaults. The result is therefore midnight on January 1 of the receiver's year, in the default
 * time zone.
 */
fun Date.getRruleDate(): Date {
    return SimpleDateFormat("y", Locale.ENGLISH).run { parse(format(this@getRruleDate)) }
}


fun ImageView.customRoundImage(url: String?, placeHolder: Int = 0, resize: Boolean = true) {
    // A null or blank url returns without touching the view, so whatever image it already shows
    // stays.
    if(url.isNullOrBlank()) return
    val request = Picasso.with(context).load(url.trim())
    if (resize)
        // Resizes to the layout params' width and height, so these should be real pixel sizes when
        // resize is true.
        request.resize(layoutParams.width, layoutParams.height)
    // A placeHolder of 0 means none; when one is given it also serves as the error image.
    if (placeHolder != 0)
        request.placeholder(placeHolder)
    if (placeHolder != 0)
        request.error(placeHolder)

    request.into(this, object : Callback {
        override fun onSuccess() {
            // Assumes Picasso put a BitmapDrawable in the view. The radius is half the larger
            // side, so a 200x100 bitmap gets a radius of 100.
            val imageBitmap = (drawable as BitmapDrawable).bitmap
            val imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap)
            imageDrawable.isCircular = true
            imageDrawable.cornerRadius = Math.max(imageBitmap.width / 2f, imageBitmap.height / 2f)
            setImageDrawable(imageDrawable)
        }

        override fun onError() {
            // Only logs; the error placeholder set above, if any, stays visible.
            Log.d("CommonUtils", "Image loading failed")
        }
    })
}

/**
 * Same pipeline as the url overload, but loads a local File and returns early on null.
 */
fun ImageView.customRoundImage(
    file: File?, placeHolder: Int = 0, resize: Boolean = true
) {
    if (file == null) return
    val request = Picasso.with(context).load(file)
    if (resize)
        request.resize(layoutParams.width, layoutParams.height)
    if (placeHolder != 0)
        request.placeholder(placeHolder)
    if (placeHolder != 0)
        request.error(placeHolder)

    request.into(this, object : Callback {
        override fun onSuccess() {
            val imageBitmap = (drawable as BitmapDrawable).bitmap
            val imageDrawable = RoundedBitmapDrawableFactory.create(resources, imageBitmap)
            imageDrawable.isCircular = true
            imageDrawable.cornerRadius = Math.max(imageBitmap.width / 2f, imageBitmap.height / 2f)
            setImageDrawable(imageDrawable)
        }

        override fun onError() {
            Log.d("CommonUtils", "Image loading failed")
        }
    })
}

/**
 * Load image only if its url is not null or blank
 * @receiver ImageView
 * @param url String?
 */
fun ImageView.setImageUsingPicasso(url: String?, holder: Int = -1, resize: Boolean = true, centerInside:Boolean= false) {
    if(url.isNullOrBlank()) return
    val request = Picasso.with(context).load(url.trim())
    if (resize)
        request.resize(layoutParams.width, layoutParams.height)
    // centerInside is applied only together with resize, because Picasso refuses centerInside
    // without a target size. Unlike customRoundImage, "no placeholder" is -1 here and no rounding
    // is done.
    if(centerInside && resize) request.centerInside()
    if (holder != -1)
        request.placeholder(holder)
    if (holder != -1)
        request.error(holder)
    request.into(this)
}

/**
 * Only non-null strings matching Patterns.WEB_URL are opened with ACTION_VIEW. Any exception from
 * startActivity, such as no app able to handle the link, is printed and swallowed. Anything else
 * shows an "Invalid link" toast through the App context.
 */
fun String?.openUrl(context: Context) {
    Timber.d("openUrl String = %s", this)
    if (this != null && Patterns.WEB_URL.matcher(this).matches())
        try {
            val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(this))
            context.startActivity(myIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        } else {
        "Invalid link".also { Timber.i(it);it.showAsToast() }
    }
}

/**
 * Durations of an hour or more print as HH:MM:SS, so 3,725,000 ms gives 01:02:05. Shorter ones
 * print as MM:SS, so 125,000 ms gives 02:05. Minutes and seconds are the remainders left after
 * removing whole hours and minutes.
 */
fun Long.convertIntervalToTimerFormat(): String {
    println("convertIntervalToTimerFormat $this")
    val hr: Long = this / HOUR_MILLIS
    if (hr >= 1) {
        return String.format(
            Locale.ENGLISH,
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(this),
            TimeUnit.MILLISECONDS.toMinutes(this) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this)),
            TimeUnit.MILLISECONDS.toSeconds(this) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this))
        )

    }
    return String.format(
        Locale.ENGLISH,
        "%02d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(this) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this)),
        TimeUnit.MILLISECONDS.toSeconds(this) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this))
    )
}

/**
 * applicationWindowToken lets any view in the window close the keyboard, not only the focused one.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Static entry point for Java callers.
 */
@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()

fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Returns relative text or null. Values below 10^12 are treated as seconds and scaled to
 * milliseconds. Future or non-positive times give null.
 */
fun Date.getTimeAgo(): String? {
    var time = this.getTime()
    if (time < 1000000000000L) { // if timestamp given in seconds, convert to millis
        time *= 1000
    }
    val now = System.currentTimeMillis()
    if (time > now || time <= 0) {
        return null
    }

    // TODO: localize
    val diff = now - time;
    // Bands: under 1 min "just now", under 2 "a minute ago", under 50 "N minutes ago", 50–89 min
    // "an hour ago". From 90 min up to 24 h it shows whole hours, so 150 min gives "2 hours ago".
    // From 24 to 48 h it shows "yesterday", and older times use commentDateFormat.
    return if (diff < MINUTE_MILLIS) {
        "just now"
    } else if (diff < 2 * MINUTE_MILLIS) {
        "a minute ago"
    } else if (diff < 50 * MINUTE_MILLIS) {
        "${diff / MINUTE_MILLIS} minutes ago"
    } else if (diff < 90 * MINUTE_MILLIS) {
        "an hour ago"
    } else if (diff < 24 * HOUR_MILLIS) {
        val hr = diff / HOUR_MILLIS
        // Whole hours are floored, so 100 minutes gives "1 hour ago".
        return if (hr.toString() == "1") "$hr hour ago" else "$hr hours ago"
    } else if (diff < 48 * HOUR_MILLIS) {
        "yesterday"
    } else {
        commentDateFormat()
    }
}

/**
 * @param l int marginLeft
 * @param t int marginTop
 * @param r int marginRight
 * @param b int marginBottom
 */
fun View.setMargins(l: Int, t: Int, r: Int, b: Int) {
    // Margins are in pixels. Views whose params are not MarginLayoutParams are left unchanged
    // without any error.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(l, t, r, b)
        // requestLayout makes the new margins take effect.
        requestLayout()
    }
}

/**
 * Only the text colour changes; the views stay enabled.
 */
fun greyOutFields(vararg texts: TextView) {
    for (v in texts) {
        v.setTextColor(ContextCompat.getColor(v.context, R.color.grey_light2))
    }
}

/**
 * Treats the receiver as dp and returns pixels at the display density, truncated; 16 at density
 * 2.0 gives 32.
 */
fun Int.toDp(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * false hides with GONE, so the view frees its space, not INVISIBLE.
 */
fun View.visible(isVisible: Boolean = true) {
    if (isVisible) {
        visibility = View.VISIBLE
    } else {
        gone()
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Checking isRegistered first keeps a repeat call from making EventBus throw; unreg is likewise
 * harmless when not registered.
 */
fun EventBus.reg(subscriber: Any) {
    if (!isRegistered(subscriber))
        register(subscriber)
}

fun EventBus.unreg(subscriber: Any) {
    if (isRegistered(subscriber))
        unregister(subscriber)
}

fun Fragment.showFragment(
    container: Int, fragmentManager: FragmentManager,
    addToBackStack: Boolean = false
) {
    Timber.i("showFragment")
    // The fragment is tagged with its simple class name, and the back stack entry has no name.
    // commit() runs asynchronously and throws if the host's state has already been saved.
    fragmentManager.beginTransaction().apply {
        replace(container, this@showFragment, this@showFragment.javaClass.simpleName)
        if (addToBackStack)
            addToBackStack(null)
    }.commit()
}

/**
 * Returns 0 for an empty list; a sum past Int.MAX_VALUE wraps around.
 */
fun List<Int>.sumInt(): Int {
    var sum = 0
    for (element in this) {
        sum += element
    }
    return sum
}

/**
 * Passing the receiver itself as replace leaves it empty, because clear() runs first.
 */
fun <E> MutableCollection<E>.clearAndAddAll(replace: Collection<E>) {
    clear()
    addAll(replace)
}

@JvmName("clearAndAddAllOf")
fun <E> clearAndAddAll(collection: MutableCollection<E>, replace: Collection<E>) = collection.clearAndAddAll(replace)

fun EditText.getTimedText(): String = text.toString().trim()


/**
 * Each kept item becomes "\nN.item". For ["a","b","c"] with limit 2 this builds "\n1.a\n2.b",
 * which is returned as "1.a\n2.b".
 */
fun List<String>.createSnoForList(limit: Int = -1): String {
    var snoTaskList = ""
    forEachIndexed { index, s ->
        val sno = index + 1
        // a limit of -1 numbers every entry
        if (limit == -1 || sno <= limit)
            snoTaskList += "\n$sno.${s ?: ""}"
    }

    // The regex drops lines holding only spaces or tabs, and trim removes the leading newline.
    return snoTaskList.replace("(?m)^[ \t]*\r?\n".toRegex(), "").trim()
}

/**
 * Mutates each Damage first. It trims priority, and null, empty or "test" becomes "medium"; other
 * values, including other casings, are kept as they are.
 */
fun List<Damage>.sortUsingPriority(): List<Damage> {
    forEach {
        it.priority = it.priority?.trim()
        if (it.priority.isNullOrEmpty() && (it.priority != "high" || it.priority != "medium" || it.priority != "low"))
            it.priority = "medium"
        else if (it.priority == "test" && (it.priority != "high" || it.priority != "medium" || it.priority != "low"))
            it.priority = "medium"
    }

    // Collected only for the log line below.
    val priority = mutableListOf<String?>()
    forEach { priority += it.priority }
    Timber.i("priority = %s", priority)
    // Orders high before medium before low. Equal values return 0, and values outside the three
    // names fall to -1.
    Collections.sort(this, Comparator<Damage> { o1, o2 ->
        //high comes before medium and low, medium comes before low
        val r1 = o1.priority
        val r2 = o2.priority
        when {
            r1 == r2 -> 0
            r1 == "low" && (r2 == "medium" || r2 == "high") -> 1
            r1 == "medium" && r2 == "high" -> 1
            else -> -1
        }
    })
    return this
}

fun List<Damage>.sortUsingLocation(): List<Damage> {
    Timber.i("sortUsingLocation")
    // Lists of zero or one item are returned as is.
    if (isNullOrEmpty() || size == 1) return this
    Collections.sort(this, Comparator<Damage> { o1, o2 ->
        try {
            //numeric locations are compared as numbers
            val r1 = o1.location!!.toInt()
            val r2 = o2.location!!.toInt()
            when {
                r1 == r2 -> return@Comparator 0
                r1 > r2 -> return@Comparator 1
                r1 < r2 -> return@Comparator -1
            }
        } catch (e: Exception) {
            // If either location is not a number, numbers come first and the rest are compared as
            // text (a missing location as ""), so "10" sorts before "9A".
            val r1 = o1.location ?: ""
            val r2 = o2.location ?: ""
            if ((r1.toIntOrNull() == null) != (r2.toIntOrNull() == null)) return@Comparator if (r1.toIntOrNull() == null) 1 else -1
            when {
                r1 == r2 -> {
                    return@Comparator 0
                }
                r1.compareTo(r2) > 0 -> {
                    return@Comparator 1
                }
                r1.compareTo(r2) < 0 -> {
                    return@Comparator -1
                }
            }
        }
        -1
    })
    return this
}

fun List<Room>.sortUsingRoomName(): List<Room> {
    Timber.i("sortUsingRoomName")
    Collections.sort(this, Comparator<Room> { o1, o2 ->
        try {
            // Strips - + . ^ : and , before parsing, so "1.02" compares as 102 and "2-1" as 21.
            val r1 = o1?.roomID?.replace("[-+.^:,]".toRegex(), "") ?: ""
            val r2 = o2?.roomID?.replace("[-+.^:,]".toRegex(), "") ?: ""
            Timber.i("sortUsingRoomName r1 = %S, r2 = %S", r1, r2)
            val r1Int = r1.toInt()
            val r2Int = r2.toInt()
            when {
                r1Int == r2Int -> {
                    return@Comparator 0
                }
                r1Int > r2Int -> {
                    return@Comparator 1
                }
                r1Int < r2Int -> {
                    return@Comparator -1
                }
            }
        } catch (e: Exception) {
            Timber.i("sortUsingRoomName exception = %s", e.message)
        }
        //room ids that are not numbers come after the numbers, in text order
        val number = { room: Room? -> room?.roomID?.replace("[-+.^:,]".toRegex(), "")?.toIntOrNull() }
        // Falls back when either id is not numeric. Ids that are numbers after stripping sort
        // first, by value, and the rest sort by their raw roomID. A null room or roomID counts as
        // "", so it comes first among the non-numbers.
        compareValuesBy(o1, o2, { number(it) == null }, { number(it) }, { it?.roomID ?: "" })
    })
    return this
}

/**
 * Showing a dialog needs a window, so the receiver should be an Activity context; OK only
 * dismisses.
 */
fun Context.showAlertDialog(message: String, title: String = "Alert") {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(message)
    builder.setTitle(title)
    builder.setPositiveButton("OK") { dialog, which ->
        dialog.dismiss()
    }
    builder.show()
}

/**
 * Returns null when no video id is found; otherwise it builds the thumbnail address from the id.
 */
fun getYoutubeThumbnailUrlFromVideoUrl(videoUrl: String): String? =
    getYoutubeVideoIdFromUrl(videoUrl)
        ?.let { videoId -> "http://img.youtube.com/vi/$videoId/0.jpg" }

fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
    // For youtu.be links the id is everything after the last slash, up to a query string.
    if (inUrl.toLowerCase().contains("youtu.be"))
        return inUrl.substring(inUrl.lastIndexOf("/") + 1).substringBefore("?")
    // The lookbehind matches the characters after "watch?v=", "/videos/" or "embed/", up to #, &
    // or ?. So "watch?v=abc123&t=10" gives "abc123". No match returns null, and an empty id is
    // possible.
    val pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
    val compiledPattern = Pattern.compile(pattern)
    val matcher = compiledPattern.matcher(inUrl)
    return if (matcher.find()) matcher.group() else null
}

/**
 * Enables for (obj in jsonArray) loops. Elements are fetched lazily, and a non-object element
 * throws ClassCastException when it is reached.
 */
operator fun JSONArray.iterator(): Iterator<JSONObject> =
    (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()

/**
 * A null exception counts as success.
 */
fun com.parse.ParseException?.isSuccess(): Boolean {
    return this == null
}

/**
 * Static entry point for Java callers.
 */
@JvmName("isSuccessOf")
fun isSuccess(e: com.parse.ParseException?): Boolean = e.isSuccess()
