// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

import android.graphics.Bitmap

class UPIOption : PaymentOption() {
    var packageName: String? = null
    var drawable: Bitmap? = null
}
