/*
 * Singleton holding the selected hotel: the ParseObject is kept only in memory, while the name is
 * persisted through Kotpref preferences.
 */
package com.galvotec.app

import com.chibatching.kotpref.KotprefModel
import com.parse.ParseObject

object SelectedHotel : KotprefModel() {
    var currentHotel : ParseObject? = null
    var currentHotelName by stringPref()
}
