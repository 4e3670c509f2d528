/*
 * Each constant holds the fully qualified name of the class whose loadability tells whether its
 * module is present.
 */
package com.payu.checkoutpro.models

/**
 * Optional payment modules. A module is present when its wrapper class can be loaded.
 */
enum class PaymentWrapper(val className: String) {
    OLAMONEY("com.payu.olamoney.OlaMoneyWrapper"),
    UPI("com.payu.upi.UpiWrapper")
}
