/*
 * Turns a click on a view into a date choice followed by a time choice, merged into one Calendar.
 * onClick builds the date dialog. Its callback opens the time dialog, and that dialog's callback
 * completes the Calendar and calls the listener, so the listener runs only after both dialogs are
 * confirmed.
 */
package com.galvotec.app.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.view.View
import java.util.Calendar

/**
 * Makes a view a date-time field: a click opens a date picker (no day before minDate), then a time
 * picker, and the chosen Calendar is handed to the listener with the view. The click listener can
 * be replaced later (setOnClickListener) to turn the picker off.
 */
class SetTime(private val view: View, private val listener: SetonDateTimeSelectListener, private val minDate: Long) : View.OnClickListener {

    interface SetonDateTimeSelectListener {
        fun onDateTimeSelected(cal: Calendar, tv: View)
    }

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // A fresh Calendar is made on each click, so both dialogs open on the current date and
        // time.
        val cal = Calendar.getInstance()
        val datePicker = DatePickerDialog(v.context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            cal.set(year, month, dayOfMonth)
            TimePickerDialog(v.context, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds are zeroed, so choosing 14:05 gives exactly
                // 14:05:00.000.
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                listener.onDateTimeSelected(cal, view)
            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(v.context)).show()
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        // minDate is in epoch milliseconds and is applied before the dialog is shown.
        datePicker.datePicker.minDate = minDate
        datePicker.show()
    }
}
