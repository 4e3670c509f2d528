// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

class PaymentMode {
    var name: String? = null
    var type: PaymentType? = null
    var paymentId: String? = null
    var optionDetail: ArrayList<PaymentOption>? = null
    var l1OptionSubText: String? = null
    var paymentModeDown: Boolean = false
}
