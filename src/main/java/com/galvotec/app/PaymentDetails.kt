/*
 * Models one payment record as a Parse object in the PaymentDetails class, holding billing
 * address, card, customer, plan and subscription values for a hotel. Each property reads and
 * writes through ParseDelegate, not a Kotlin backing field.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("PaymentDetails")
class PaymentDetails: ParseObject() {
    var state: String? by ParseDelegate()
    var address: String? by ParseDelegate()
    var number: String? by ParseDelegate()
    var zip: String? by ParseDelegate()
    var country: String? by ParseDelegate()
    var cardID: String? by ParseDelegate()
    /**
     * Unlike its neighbours, this field is a non-null Hotel reference rather than a String.
     */
    var hotelId: Hotel by ParseDelegate()
    var amountPaid: Int? by ParseDelegate()
    var customerId: String? by ParseDelegate()
    var customer: String? by ParseDelegate()
    var city: String? by ParseDelegate()
    var status: String? by ParseDelegate()
    var roomCount: String? by ParseDelegate()
    var type: String? by ParseDelegate()
    var subscriptionId: String? by ParseDelegate()
    var planId: String? by ParseDelegate()
    var planName: String? by ParseDelegate()
    var planeName: String? by ParseDelegate()
    var email: String? by ParseDelegate()
    var exp: String? by ParseDelegate()
}
