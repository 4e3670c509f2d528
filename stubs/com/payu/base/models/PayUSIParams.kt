// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

class PayUSIParams {
    var billingAmount: String? = null
    var billingCurrency: String? = null
    var billingCycle: String? = null
    var billingInterval: String? = null
    var paymentStartDate: String? = null
    var paymentEndDate: String? = null
}
