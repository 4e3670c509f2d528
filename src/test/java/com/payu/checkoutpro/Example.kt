/*
 * Drives the helper the way an embedding app would. A fake UPI app is registered with
 * Robolectric's package manager, and an l object, held as config, is filled with wallet,
 * net-banking, UPI and EMI entries that PaymentOptionHelper turns into payment modes. Charges are
 * computed only after the modes are stored in PaymentOptionHelper.paymentModes, because
 * computeAdditionalCharges takes only config and reads the modes from that shared property. The
 * same params then feed one payment request and three hash requests. Finally, a SessionEvent is
 * built from inline JSON.
 */
package com.payu.checkoutpro

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ShapeDrawable
import app.analytics.event.JsonEntity
import app.analytics.event.SessionEvent
import app.sdk.analytics.core.common.SdkContext
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.models.HashRequest
import com.payu.checkoutpro.utils.PaymentOptionHelper
import com.payu.india.Model.g
import com.payu.india.Model.l
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the app that embeds the library, under Robolectric: builds the checkout's payment modes, their
 * charges, a payment request and its hashes, and one analytics event, and prints them.
 * Run with `mvn -q test -Dtest=Example`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // The phone has one UPI app installed: Robolectric's package manager stands in for it.
        val upiApp = ComponentName("com.example.upiwallet", "com.example.upiwallet.Pay")
        // The app is found as an intent app only if it has an ACTION_VIEW filter with the DEFAULT
        // category and the upi scheme. Its label becomes the option's shown name, and its icon
        // becomes the option's drawable.
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(upiApp).applicationInfo.nonLocalizedLabel = "UPI Wallet"
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("upi")
            })
            setApplicationIcon(upiApp.packageName, ShapeDrawable().apply { intrinsicWidth = 48; intrinsicHeight = 48 })
        }

        // Each entry is a g given the code through b, the display name through c and the charge
        // text through a. This is the same order the helper tests use.
        val option = { code: String, name: String, charge: String -> g().apply { b(code); c(name); a(charge) } }
        val config = l().apply {
            v(true)
            b(arrayListOf(option("PAYTM", "Paytm", "1.5"), option("AMZ", "Amazon Pay", "0"), option("PHONEPE", "PhonePe", "2")))
            l(arrayListOf(option("HDFB", "HDFC Bank", "5"), option("SBIB", "State Bank of India", "4.5"), option("AXIB", "Axis Bank", "5")))
            Q(true)
            F(true)
            t(option("upi", "UPI", "0"))
            g(option("INTENT", "UPI apps", "0.5"))
            E(true)
            f(arrayListOf(option("HDFC", "HDFC", "10"), option("ICICI", "ICICI", "12")))
        }

        val modes = ArrayList<PaymentMode>()
        PaymentOptionHelper.addWalletMode(context, config, modes)
        // In the down map, a value of 0 marks a bank code as down, so the code mapped to 0 is
        // printed with "(down)" below.
        val netBanking = PaymentOptionHelper.buildModeFromOptions("Net Banking", PaymentType.NB, "NB", config.l(), hashMapOf("SBIB" to 0))
        // The sub-text is built from the finished mode, so it reflects the sorted options and
        // counts only banks that are up.
        netBanking.l1OptionSubText = PaymentOptionHelper.buildSubText(context, netBanking, config, false)
        modes.add(netBanking)
        PaymentOptionHelper.addUpiModes(config, context, modes)
        PaymentOptionHelper.addEmiMode(context, config, modes)
        // Must be set before the next line: computeAdditionalCharges takes only config and walks
        // the modes stored here.
        PaymentOptionHelper.paymentModes = modes
        PaymentOptionHelper.computeAdditionalCharges(config)
        for (mode in modes) {
            println("${mode.name}: ${mode.l1OptionSubText}")
            for (paymentOption in mode.optionDetail!!) {
                val down = if (paymentOption.isBankDown) " (down)" else ""
                println("  ${paymentOption.bankName} [${paymentOption.paymentType}] charge ${paymentOption.additionalCharge}$down")
                // optionList is filled only for nested choices, such as the intent entry that
                // lists installed apps, so other options print no second level.
                paymentOption.optionList?.forEach { println("    ${it.bankName} charge ${it.additionalCharge}") }
            }
        }

        val params = PayUPaymentParams().apply {
            key = "merchantKey"; transactionId = "txn-1001"; amount = "499.00"; productInfo = "Headphones"
            firstName = "Asha"; email = "asha@mail.example"; phone = "9876543210"
            surl = "https://shop.example/success"; furl = "https://shop.example/failure"
            // validateVPA supplies the value hashed for the validateVPA hash name, and udf1 fills
            // the request's first user-defined field. Other udfs are left empty on the request.
            additionalParams = hashMapOf("udf1" to "order-42", "validateVPA" to "asha@upi")
        }
        // Throws RuntimeException when a mandatory field is missing or malformed, reporting only
        // the first failing check.
        val request = PaymentOptionHelper.buildPaymentRequest(params, context)
        println("Payment request ${request.txnId} for ${request.amount}: ${request.sdkPlatformData}")
        val listener = object : BaseTransactionListener {
            // Receives the map the helper built; hashString holds the pipe-separated text for the
            // requested hash name, and hashName sits beside it.
            override fun generateHash(map: HashMap<String, String>, hashRequest: HashRequest) {
                println("Hash ${hashRequest.hashName}: ${map["hashString"]}")
            }
        }
        // Each name selects its own format. payment_source joins key, txnid, amount, productinfo,
        // name, email and the udfs, while validateVPA uses only the key, the command and the VPA
        // value.
        for (hashName in listOf("payment_source", "validateVPA", "vas_for_mobile_sdk")) {
            PaymentOptionHelper.generateHash(params, listener, HashRequest(hashName))
        }

        // A fresh SdkContext is enough here. The payload starts as the parsed screen JSON, and
        // putData then adds the mode count under the data object.
        val event = JsonEntity.fromJson("{\"screen\":\"checkout\"}", SdkContext(), SessionEvent::class.java)
        event.putData("modes", modes.size)
        println("Session event: ${event.payload}")
    }
}
