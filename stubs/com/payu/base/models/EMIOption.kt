// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

class EMIOption : PaymentOption() {
    var bankShortName: String? = null
    var emiValue: Double = 0.0
    var interestRate: Double = 0.0
    var interestCharged: Double = 0.0
    var months: Int = 0
}
