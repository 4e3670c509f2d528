// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

class PayUPaymentParams {
    var key: String? = null
    var transactionId: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var phone: String? = null
    var surl: String? = null
    var furl: String? = null
    var userCredential: String? = null
    var isProduction: Boolean = false
    var additionalParams: HashMap<String, Any?>? = null
    var payUSIParams: PayUSIParams? = null
}
