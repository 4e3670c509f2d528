// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

class ApiResponse {
    var status: Boolean? = null
    var successMessage: String? = null
    var errorMessage: String? = null
}
