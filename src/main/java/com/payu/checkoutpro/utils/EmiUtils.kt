package com.payu.checkoutpro.utils

/**
 * Each call builds a fresh mutable list of bank codes, so a caller may change it without affecting
 * other callers.
 */
object EmiUtils {

    /**
     * Codes of the banks whose EMI options the checkout offers.
     */
    fun getEmiBankCodes(): ArrayList<String> = arrayListOf(
        "AMEX", "AXIS", "BOB", "CITI", "HDFC", "HSBC", "ICICI", "INDUS", "KOTAK", "RBL", "SBI", "SCB", "YES"
    )
}
