// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

open class PaymentOption {
    var bankName: String? = null
    var paymentType: PaymentType? = null
    var isBankDown: Boolean = false
    var otherParams: Any? = null
    var optionList: ArrayList<PaymentOption>? = null
    var additionalCharge: Double = 0.0
}
