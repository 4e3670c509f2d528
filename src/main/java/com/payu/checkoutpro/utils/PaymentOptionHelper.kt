/*
 * Builds and annotates the payment modes a checkout screen lists, from a configuration object of
 * type l, and prepares the request and hash inputs for a transaction. Builders such as
 * addWalletMode, addUpiModes, addEmiMode and addL1Option append PaymentMode entries to a caller's
 * list. Each entry holds PaymentOption items whose otherParams map carries "pg" and "bankCode"
 * keys, written by configureOption or createOtherParams; later lookups such as
 * computeAdditionalCharges and getPaymentFlowState read "bankCode" back. State is shared through
 * the object's mutable fields: addEmiMode fills emiOptions and getSortedEmiOptions later reworks
 * it, and getCardCharge returns a non-zero charge only after computeAdditionalCharges has stored
 * paymentConfig. buildPaymentRequest validates merchant parameters and throws on the first bad
 * one, while generateHash composes a pipe-separated string and hands it to a listener.
 */
package com.payu.checkoutpro.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.PayUOfferDetails
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.HashRequest
import com.payu.checkoutpro.models.PaymentWrapper
import com.payu.india.Model.g
import com.payu.india.Model.h
import com.payu.india.Model.i
import com.payu.india.Model.j
import com.payu.india.Model.l
import com.payu.india.Model.m
import com.payu.paymentparamhelper.PaymentParams
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern

object PaymentOptionHelper {

    var cachedModes: ArrayList<PaymentMode>? = null
    /**
     * Holds the list addEmiMode builds; getSortedEmiOptions edits and sorts it in place, so it
     * returns null until addEmiMode has run with E() true.
     */
    var emiOptions: ArrayList<PaymentOption>? = null
    /**
     * Read by computeAdditionalCharges, which walks these modes instead of taking a list argument;
     * when it is null or empty, that method returns null.
     */
    var paymentModes: ArrayList<PaymentMode>? = null
    var offerDetails: ArrayList<PayUOfferDetails>? = null
    /**
     * Stored by computeAdditionalCharges and read by getCardCharge, which falls back to 0.0
     * charges while this is still null.
     */
    var paymentConfig: l? = null
    /**
     * When true, computeAdditionalCharges takes net-banking charges from p() instead of l(); only
     * updateAlternateCharge in the code here sets it.
     */
    var alternateCharge = false
    /**
     * Returned by isFlowEnabled for PaymentType.CARD only; every other type reads as false
     * whatever this holds.
     */
    var flowEnabled = false

    /**
     * Appends one wallet mode, and only when paymentConfig.v() is true. Each g entry from b()
     * becomes a WalletOption, with c() as its label and b() as its bank code, under pg "CASH". The
     * options are sorted by label before the subtitle is built.
     */
    fun addWalletMode(context: Context?, paymentConfig: l, paymentModes: ArrayList<PaymentMode>) {
        if (paymentConfig.v()) {
            val walletMode = PaymentMode()
            walletMode.name = "Wallets"
            walletMode.type = PaymentType.WALLET
            val payUWalletOptions = ArrayList<PaymentOption>()
            val excludedWalletCodes = ArrayList<String>()
            // Options whose b() equals one of these three codes are skipped; "PPINTENT" is also a
            // code addL1Option can give to a separate top-level entry.
            excludedWalletCodes.add("PPINTENT")
            excludedWalletCodes.add("PPINAPP")
            excludedWalletCodes.add("PPSDKLES")
            for (walletOption in paymentConfig.b()) {
                if (excludedWalletCodes.contains(walletOption.b())) {
                    continue
                }
                val payUWalletOption = WalletOption()
                // configureOption may replace the label from c() with a fixed display name, when
                // b() is one of the codes in its own map.
                configureOption(payUWalletOption, PaymentType.WALLET, walletOption.c(), walletOption.b(), "CASH", false)
                payUWalletOptions.add(payUWalletOption)
            }
            // Case-insensitive sort; a null label sorts as the empty string, so it lands first.
            val sortedWalletOptions = payUWalletOptions.sortedWith(
                compareBy<PaymentOption, String>(String.CASE_INSENSITIVE_ORDER) { it.bankName ?: "" }
            )
            walletMode.optionDetail = ArrayList(sortedWalletOptions)
            // buildSubText reads optionDetail, so the sorted list must be assigned before this
            // call.
            walletMode.l1OptionSubText = buildSubText(context, walletMode, paymentConfig, false)
            paymentModes.add(walletMode)
        }
    }

    /**
     * Appends one UPI mode when Q() or F() is true. It holds up to two options in a fixed order: a
     * collect entry first when Q() is true, then an intent group whose optionList holds one child
     * per installed UPI app. buildSubText depends on that order.
     */
    fun addUpiModes(
        paymentConfig: l,
        context: Context,
        paymentModes: ArrayList<PaymentMode>
    ) {
        if (paymentConfig.Q() || paymentConfig.F()) {
            val upiMode = PaymentMode()
            upiMode.name = "UPI"
            upiMode.type = PaymentType.UPI
            val upiOptions = ArrayList<PaymentOption>()
            if (paymentConfig.Q()) {
                val optionUpiCollect = UPIOption()
                // bankCode "upi" is what getPaymentFlowState matches to move the flow to the VPA
                // entry state.
                configureOption(optionUpiCollect, PaymentType.UPI, "upi", "upi", "upi", false)
                upiOptions.add(optionUpiCollect)
            }
            var upiApps: ArrayList<PaymentOption>? = null
            if (paymentConfig.F()) {
                // Stays null when F() is false; otherwise it is a list that may be empty when no
                // app handles a upi URI.
                upiApps = getInstalledUpiApps(context)
                if (upiApps != null && upiApps.size > 0) {
                    val upiIntent = UPIOption()
                    configureOption(upiIntent, PaymentType.UPI_INTENT, "upi", "INTENT", "upi", false)
                    val intentApps = ArrayList<PaymentOption>()
                    for (app in upiApps) {
                        // getInstalledUpiApps creates only UPIOption objects, so this cast matches
                        // what that method returns.
                        val upiApp = app as UPIOption
                        // Reconfiguring keeps the app label as the name and the packageName and
                        // bitmap set earlier. It replaces otherParams with pg "upi" and bankCode
                        // "INTENT", and sets the type to UPI_INTENT.
                        configureOption(upiApp, PaymentType.UPI_INTENT, app.bankName, "INTENT", "upi", false)
                        intentApps.add(upiApp)
                    }
                    // Unlike the wallet sort, this comparison is case-sensitive, so "bApp" sorts
                    // after "Zapp".
                    intentApps.sortWith(compareBy<PaymentOption> { it.bankName })
                    upiIntent.optionList = intentApps
                    upiOptions.add(upiIntent)
                }
            }
            upiMode.optionDetail = upiOptions
            // Intent-only setups with no installed apps still add the mode, but mark it down and
            // show the no-apps message.
            if (!paymentConfig.Q() && paymentConfig.F() && upiApps.isNullOrEmpty()) {
                upiMode.paymentModeDown = true
                upiMode.l1OptionSubText =
                    context.getString(R.string.payu_no_upi_apps_installed)
            } else {
                // The flag is true only when F() is set and at least one app was found. It tells
                // buildSubText that optionDetail contains the intent group and may index into it.
                upiMode.l1OptionSubText =
                    buildSubText(context, upiMode, paymentConfig, paymentConfig.F() && upiApps != null && upiApps.size != 0)
            }
            paymentModes.add(upiMode)
        }
    }

    /**
     * Appends a single top-level shortcut mode for one named option, through createPaymentMode.
     * Only the WALLET and UPI types and the literal codes tested here produce an entry; any other
     * combination adds nothing.
     */
    fun addL1Option(context: Context?, paymentOptionCode: String, mode: PaymentType, paymentConfig: l, paymentModes: ArrayList<PaymentMode>) {
        when (mode) {

            PaymentType.WALLET -> {
                when (paymentOptionCode) {
                    "PAYTM" -> {
                        // Needs both v() true and a wallet entry in b() whose code matches "PAYTM"
                        // ignoring case.
                        if (paymentConfig.v() && hasWalletOption("PAYTM", paymentConfig.b())) {
                            paymentModes.add(createPaymentMode(
                                "Paytm",
                                PaymentType.L1_OPTION,
                                PaymentType.WALLET,
                                WalletOption(),
                                "CASH",
                                "PAYTM",
                                false
                            ))
                        }
                    }
                    "PhonePe" -> {
                        if (paymentConfig.M()) {
                            var phonePePgCode = "PHONEPE"
                            // When the wrapper class named here loads, the shortcut uses bank code
                            // "PPINTENT" instead of "PHONEPE", so the payment is handed to that
                            // wrapper.
                            if (isClassAvailable("com.payu.phonepe.PhonePeWrapper")) {
                                phonePePgCode = "PPINTENT"
                            }
                            paymentModes.add(
                                createPaymentMode(
                                    "PhonePe",
                                    PaymentType.L1_OPTION,
                                    PaymentType.WALLET,
                                    WalletOption(),
                                    "CASH",
                                    phonePePgCode,
                                    false
                                ))
                        }
                    }
                }
            }
            PaymentType.UPI -> {
                // The option code is compared ignoring case; no entry is added unless G() is also
                // true.
                if (paymentOptionCode.equals("Google Pay", true)) {
                    if (paymentConfig.G()) {
                        // With the wrapper class present, the shortcut is a plain UPI option with
                        // bank code "TEZ". computeAdditionalCharges charges that code from h()
                        // rather than t().
                        if (isClassAvailable("com.payu.gpay.GPayWrapper")) {
                            paymentModes.add(
                                createPaymentMode(
                                    "Google Pay",
                                    PaymentType.L1_OPTION,
                                    PaymentType.UPI,
                                    UPIOption(),
                                    "upi",
                                    "TEZ",
                                    false
                                )
                            )
                        } else if (paymentConfig.F() && isUpiAppInstalled(context, "com.google.android.apps.nbu.paisa.user")) {
                            // Without the wrapper, the shortcut becomes a UPI_INTENT option bound
                            // to the app's package, and only when F() is true and that package
                            // resolves a upi URI.
                            val googlePayApp = UPIOption()
                            googlePayApp.packageName =
                                "com.google.android.apps.nbu.paisa.user"
                            // createPaymentMode adds "pg" and "bankCode" into this existing map
                            // rather than replacing it, so the isL1Option and upiAppName keys
                            // reach the payment flow.
                            googlePayApp.otherParams = hashMapOf<String, Any?>("isL1Option" to true, "upiAppName" to "google_pay")
                            paymentModes.add(
                                createPaymentMode(
                                    "Google Pay",
                                    PaymentType.L1_OPTION,
                                    PaymentType.UPI_INTENT,
                                    googlePayApp,
                                    "upi",
                                    "INTENT",
                                    false
                                )
                            )
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sets the type, label, down flag and a fresh otherParams map on any PaymentOption subtype,
     * and returns the same object typed as the caller passed it. A paymentOption that is not a
     * PaymentOption fails the cast with ClassCastException.
     */
    fun <T> configureOption(
        paymentOption: T,
        paymentType: PaymentType,
        bankName: String?,
        paymentOptionCode: String,
        paymentModeCode: String,
        isBankDown: Boolean
    ): T {
        val option = paymentOption as PaymentOption
        option.paymentType = paymentType
        val bankNames = HashMap<String, String>()
        bankNames["OLAM"] = "OlaMoney"
        bankNames["PHONEPE"] = "PhonePe"
        bankNames["PAYZ"] = "PayZapp"
        // The fixed names win over the bankName argument. For example, code "PAYZ" with bankName
        // "x" gives the label "PayZapp", while an unknown code keeps bankName, even when it is
        // null.
        option.bankName = if (paymentOptionCode.isNotEmpty() && bankNames.containsKey(paymentOptionCode)) bankNames[paymentOptionCode] else bankName
        option.isBankDown = isBankDown
        // Any earlier otherParams is discarded, so extra keys set before this call are lost.
        option.otherParams = createOtherParams(paymentModeCode, paymentOptionCode)
        return paymentOption
    }

    /**
     * Produces the two-key map that the rest of the code reads: "bankCode" through getParamOrNull,
     * and "pg" as the payment mode code.
     */
    fun createOtherParams(paymentModeCode: String, paymentOptionCode: String): HashMap<String, Any?> {
        val otherParams = HashMap<String, Any?>()
        otherParams["pg"] = paymentModeCode
        otherParams["bankCode"] = paymentOptionCode
        return otherParams
    }

    /**
     * Wraps one option in a mode of its own. The option's label is overwritten with the mode name,
     * and the mode's paymentId is the option code. modeType (for example L1_OPTION) can differ
     * from the option's own type (for example WALLET).
     */
    fun createPaymentMode(
        name: String,
        modeType: PaymentType,
        optionType: PaymentType,
        paymentOption: PaymentOption,
        paymentModeCode: String,
        paymentOptionCode: String,
        isBankDown: Boolean
    ): PaymentMode {
        val paymentMode = PaymentMode()
        paymentMode.name = name
        paymentMode.type = modeType
        paymentMode.paymentId = paymentOptionCode
        val optionList = ArrayList<PaymentOption>()
        paymentOption.bankName = name
        paymentOption.paymentType = optionType
        paymentOption.isBankDown = isBankDown
        if (paymentOption.otherParams != null) {
            // A non-null otherParams that is not a HashMap turns into null here, and the !! then
            // throws NullPointerException.
            val otherParams = (paymentOption.otherParams as? HashMap<String, Any?>)!!
            otherParams["pg"] = paymentModeCode
            otherParams["bankCode"] = paymentOptionCode
        } else {
            paymentOption.otherParams = createOtherParams(paymentModeCode, paymentOptionCode)
        }
        optionList.add(paymentOption)
        paymentMode.optionDetail = optionList
        return paymentMode
    }

    /**
     * Turns a list of g entries into a sorted mode, using c() as the label and b() as the bank
     * code. For net banking, nbBankMap decides which banks are disabled.
     */
    fun buildModeFromOptions(
        modeLabel: String,
        paymentType: PaymentType,
        paymentModeCode: String,
        options: ArrayList<g>,
        nbBankMap: HashMap<String, Int>?
    ): PaymentMode {
        val mode = PaymentMode()
        mode.name = modeLabel
        mode.type = paymentType

        val optionDetails = options.map { option ->
            var shouldDisable = false
            if (paymentType == PaymentType.NB) {
                val bankKey = option.b()
                val bankStatus = nbBankMap?.get(bankKey)
                // A bank is down only when the map has a value for it other than 1. With {"X":0}
                // bank X is disabled, while {"X":1} or a missing key keeps it enabled.
                shouldDisable = bankStatus != null && bankStatus != 1
            }

            PaymentOption().apply {
                configureOption(
                    paymentOption = this,
                    paymentType = paymentType,
                    bankName = option.c(),
                    paymentOptionCode = option.b(),
                    paymentModeCode = paymentModeCode,
                    isBankDown = shouldDisable
                )
            }
        }.sortedWith(compareBy<PaymentOption, String>(String.CASE_INSENSITIVE_ORDER) { it.bankName ?: "" })

        mode.optionDetail = ArrayList(optionDetails)
        return mode
    }

    /**
     * Turns a VPA check response into ApiResponse. Status is true only when "status" equals
     * "success" ignoring case and "isVPAValid" is exactly 1. Every other case, including empty
     * input, malformed JSON or a non-numeric isVPAValid that makes getInt throw, gives status
     * false with "Invalid VPA".
     */
    fun parseVpaResponse(result: String): ApiResponse {
        val apiResponse = ApiResponse()
        if (result.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(result)
                if (jsonObject.has("status") && jsonObject.getString("status")
                        .equals("success", true)
                ) {
                    if (jsonObject.has("isVPAValid")) {
                        val isVPAValid: Int = jsonObject.getInt("isVPAValid")
                        if (isVPAValid == 1) {
                            apiResponse.status = true
                            // A payer name given as the literal text "null" counts as absent. For
                            // example,
                            // {"status":"SUCCESS","isVPAValid":1,"payerAccountName":"null"} gives
                            // status true and an empty successMessage.
                            if (jsonObject.has("payerAccountName") && !jsonObject.getString("payerAccountName").equals("null", true)) {
                                apiResponse.successMessage = jsonObject.optString("payerAccountName")
                            } else {
                                apiResponse.successMessage = ""
                            }
                        } else {
                            apiResponse.status = false
                            apiResponse.errorMessage = "Invalid VPA"
                        }
                    } else {
                        apiResponse.status = false
                        apiResponse.errorMessage = "Invalid VPA"
                    }
                } else {
                    apiResponse.status = false
                    apiResponse.errorMessage = "Invalid VPA"
                }
            } catch (e: JSONException) {
                apiResponse.status = false
                apiResponse.errorMessage = "Invalid VPA"
            }
        } else {
            apiResponse.status = false
            apiResponse.errorMessage = "Invalid VPA"
        }
        return apiResponse
    }

    /**
     * Returns the heading text for net-banking, card and UPI modes, and "" for every other type or
     * when no condition matches. The optionDetail!! throws when a net-banking mode has no option
     * list.
     */
    fun getModeHeading(context: Context?, mode: PaymentMode, paymentConfig: l): String? {
        var text: String? = ""
        when (mode.type) {
            PaymentType.NB -> {
                var availableBanks = 0
                mode.optionDetail!!.forEach { bank ->
                    if (!bank.isBankDown) {
                        availableBanks++
                    }
                }
                var bankString = availableBanks.toString()
                // Counts above ten are rounded down to a multiple of ten with a plus sign: 57
                // available banks gives "50+", 11 gives "10+", and exactly 10 stays "10".
                if (availableBanks > 10) {
                    val rem = availableBanks % 10
                    bankString = (availableBanks - rem).toString() + "+"
                }
                text = context?.getString(R.string.pay_using_any_of) + " " + bankString + context?.getString(R.string.banks_supported)
            }
            PaymentType.CARD -> {
                // The card wording here follows C() and z(); with neither true the heading stays
                // "".
                if (paymentConfig.C() && paymentConfig.z()) {
                    text = context?.getString(R.string.pay_using_debit_card_or_credit_card)
                } else if (paymentConfig.C()) {
                    text = context?.getString(R.string.pay_using_debit_card)
                } else if (paymentConfig.z()) {
                    text = context?.getString(R.string.pay_using_credit_card)
                }
            }
            PaymentType.UPI -> {
                if (paymentConfig.O()) {
                    text = context?.getString(R.string.payu_using_your_upi_id_or_vpa)
                }
            }

            else -> text = ""
        }
        return text
    }

    /**
     * Builds the second line shown under a mode. Its format depends on the mode type, and for UPI
     * on whether installed apps exist and whether collect (Q()) is enabled. It returns "" for
     * types not handled here and when no branch sets text.
     */
    fun buildSubText(context: Context?, mode: PaymentMode, paymentConfig: l, upiAppAvailable: Boolean): String? {
        var text: String? = ""
        when (mode.type) {
            PaymentType.WALLET -> {
                // More than three wallets shows three distinct names chosen at random plus the
                // "and more" string, so the text can change between calls.
                if (mode.optionDetail!!.size > 3) {
                    val topThree: List<PaymentOption> = pickRandomOptions(mode.optionDetail!!)
                    text = "${topThree[0].bankName}, ${topThree[1].bankName}, ${topThree[2].bankName}" + context?.getString(R.string.and_more)
                } else {
                    // Three or fewer names are joined, and the last one is preceded by the "and"
                    // string. For A, B, C this gives "A, B" + and + "C"; a single name is shown
                    // alone, and an empty list leaves "".
                    for (i in 0 until mode.optionDetail!!.size) {
                        text = if (i == mode.optionDetail!!.size - 1 && mode.optionDetail?.size == 1) {
                            mode.optionDetail?.get(i)?.bankName
                        } else if (i == mode.optionDetail!!.size - 1) {
                            "$text${context?.getString(R.string.and)}${mode.optionDetail?.get(i)?.bankName}"
                        } else if (i == mode.optionDetail!!.size - 2) {
                            "$text${mode.optionDetail?.get(i)?.bankName}"
                        } else {
                            "$text${mode.optionDetail?.get(i)?.bankName}, "
                        }
                    }
                }
            }
            PaymentType.NB -> {
                var availableBanks = 0
                mode.optionDetail!!.forEach { bank ->
                    if (!bank.isBankDown) {
                        availableBanks++
                    }
                }
                var bankString = availableBanks.toString()
                if (availableBanks > 10) {
                    val rem = availableBanks % 10
                    bankString = (availableBanks - rem).toString() + "+"
                }
                text = context?.getString(R.string.pay_using_any_of) + " " + bankString + context?.getString(R.string.banks_supported)
            }
            PaymentType.L1_OPTION -> {
                if (mode.name == "PhonePe") {
                    text = context?.getString(R.string.pay_directly_from_your_phonepe_account)
                } else if (mode.name == "Paytm") {
                    text = context?.getString(R.string.pay_using_paytm_wallet_or_upi)
                } else if (mode.name == "Google Pay") {
                    text = context?.getString(R.string.pay_directly_from_google_pay)
                } else if (mode.name == "LazyPay") {
                    text = context?.getString(R.string.pay_directly_from_lazy_pay)
                }
            }
            // The card wording here follows B() and y(), which are separate accessors from the C()
            // and z() used by getModeHeading.
            PaymentType.CARD -> {
                text = if (paymentConfig.B() && paymentConfig.y()) {
                    context?.getString(R.string.pay_using_debit_card_or_credit_card)
                } else if (paymentConfig.B()) {
                    context?.getString(R.string.pay_using_debit_card)
                } else if (paymentConfig.y()) {
                    context?.getString(R.string.pay_using_credit_card)
                } else {
                    ""
                }
            }

            PaymentType.UPI -> {
                // With UPI collect enabled the intent apps sit at index 1, otherwise at index 0
                if (upiAppAvailable && paymentConfig.Q()) {
                    // With more than three apps, three distinct app names are chosen at random
                    // from the intent group's children.
                    if (mode.optionDetail!![1].optionList!!.size > 3) {
                        val topThree = pickRandomOptions(mode.optionDetail!![1].optionList!!)
                        text = "$text${topThree[0].bankName}, ${topThree[1].bankName}, ${topThree[2].bankName}${context?.getString(R.string.or_any_other_upi_app)}"
                    } else {
                        for (i in 0 until mode.optionDetail!![1].optionList!!.size) {
                            val upiApps = mode.optionDetail!![1].optionList!!
                            // Three or fewer apps are joined with commas and the "or" string
                            // before the last, and then the "upi app" string is added. Two apps A
                            // and B give "A, " + or + "B" + upi_app.
                            text = if (i == upiApps.size - 1 && upiApps.size == 1) {
                                "${upiApps[i].bankName}${context?.getString(R.string.upi_app)}"
                            } else if (i == upiApps.size - 1) {
                                "$text${context?.getString(R.string.or)}${upiApps[i].bankName}${context?.getString(R.string.upi_app)}"
                            } else {
                                "$text${upiApps[i].bankName}, "
                            }
                        }
                    }

                } else if (upiAppAvailable && !paymentConfig.Q()) {
                    // Unlike the collect-enabled branch, this takes the first three apps of the
                    // list, which addUpiModes sorted by label, so the text does not vary between
                    // calls.
                    if (mode.optionDetail!![0].optionList!!.size > 3) {
                        text = "$text${mode.optionDetail!![0].optionList!![0].bankName}, ${mode.optionDetail!![0].optionList!![1].bankName}, ${mode.optionDetail!![0].optionList!![2].bankName}${context?.getString(R.string.or_any_other_upi_app)}"
                    } else {
                        for (i in 0 until mode.optionDetail!![0].optionList!!.size) {
                            val upiApps = mode.optionDetail!![0].optionList!!
                            text = if (i == upiApps.size - 1 && upiApps.size == 1) {
                                "${upiApps[i].bankName}${context?.getString(R.string.upi_app)}"
                            } else if (i == upiApps.size - 1) {
                                "$text${context?.getString(R.string.or)}${upiApps[i].bankName}${context?.getString(R.string.upi_app)}"
                            } else {
                                "$text${upiApps[i].bankName}, "
                            }
                        }
                    }
                } else if (!upiAppAvailable && paymentConfig.Q()) {
                    // With no installed apps, the VPA wording appears only when collect is on; if
                    // both are off, text stays "".
                    text = context?.getString(R.string.payu_using_your_upi_id_or_vpa)
                }
            }

            else -> text = ""
        }
        return text
    }

    /**
     * Appends an EMI mode when E() is true. Each bank entry from f() is kept only when its short
     * name c() is non-empty and its code b() appears in EmiUtils.getEmiBankCodes(). The built list
     * is also stored in the emiOptions field for getSortedEmiOptions.
     */
    fun addEmiMode(context: Context?, paymentConfig: l, paymentModes: ArrayList<PaymentMode>) {
        if (paymentConfig.E()) {
            val emiMode = PaymentMode()
            emiMode.name = "EMI"
            emiMode.type = PaymentType.EMI
            val emiBankOptions = ArrayList<PaymentOption>()
            val emiBankCodes = EmiUtils.getEmiBankCodes()
            val bankMap = HashMap<String, String>()
            bankMap["AMEX"] = "American Express"
            bankMap["AXIS"] = "Axis Bank"
            bankMap["BOB"] = "Bank of Baroda"
            bankMap["CITI"] = "Citibank"
            bankMap["HDFC"] = "HDFC Bank"
            bankMap["HSBC"] = "HSBC Bank"
            bankMap["ICICI"] = "ICICI Bank"
            bankMap["INDUS"] = "IndusInd Bank"
            bankMap["KOTAK"] = "Kotak Mahindra Bank"
            bankMap["RBL"] = "RBL Bank"
            bankMap["SBI"] = "State Bank of India"
            bankMap["SCB"] = "Standard Chartered Bank"
            bankMap["YES"] = "Yes Bank"

            paymentConfig.f().forEach { bank ->
                if (!bank.c().isNullOrEmpty() && emiBankCodes.contains(bank.b())) {
                    val emiOptionBank = EMIOption()
                    emiOptionBank.bankShortName = bank.c()
                    // A short name missing from the map leaves bankName null, and the option is
                    // still added.
                    emiOptionBank.bankName = bankMap[bank.c()]
                    emiOptionBank.paymentType = PaymentType.EMI
                    emiOptionBank.otherParams =
                        createOtherParams("EMI", bank.b())
                    emiBankOptions.add(emiOptionBank)
                }
            }

            // The field and the mode are given the same list reference, which is later passed to
            // applyEmiInterest and sorted in place.
            emiOptions = emiBankOptions
            emiMode.optionDetail = emiBankOptions
            emiMode.l1OptionSubText = context?.getString(R.string.pay_in_easy_installments_with_cc)
            paymentModes.add(emiMode)
        }
    }

    /**
     * Picks three distinct entries at random by removing each pick from a copy, so the caller's
     * list is not changed. It needs at least three entries, since nextInt(0) throws; the callers
     * here only call it with more than three.
     */
    fun pickRandomOptions(options: ArrayList<PaymentOption>): List<PaymentOption> {
        val random = Random()
        val shuffled = ArrayList(options)
        val selected = ArrayList<PaymentOption>()
        repeat(3) {
            val index = random.nextInt(shuffled.size)
            selected.add(shuffled[index])
            shuffled.removeAt(index)
        }
        return selected
    }

    /**
     * Returns the offer with the largest numeric b(). Entries whose b() is empty, non-numeric or
     * exactly zero are skipped, and ties keep the earlier one. For ["50", "abc", "120", "120"] the
     * first "120" wins; returns null when nothing qualifies.
     */
    fun getHighestOffer(offers: ArrayList<j>): j? {
        var bestOffer: j? = null
        for (offer in offers) {
            if (!offer.b().isNullOrEmpty() && offer.b().toDoubleOrNull() != null && offer.b().toDouble() != 0.0) {
                if (bestOffer == null || offer.b().toDouble() > bestOffer.b().toDouble()) {
                    bestOffer = offer
                }
            }
        }
        return bestOffer
    }

    /**
     * Same selection as getHighestOffer, but an offer must also have a non-empty a() that contains
     * paymentType.
     */
    fun getHighestOfferFor(offers: ArrayList<j>, paymentType: String): j? {
        var bestOffer: j? = null
        for (offer in offers) {
            if (!offer.b().isNullOrEmpty() && offer.b().toDoubleOrNull() != null && offer.b().toDouble() != 0.0
                && !offer.a().isNullOrEmpty() && offer.a().contains(paymentType)
            ) {
                if (bestOffer == null || offer.b().toDouble() > bestOffer.b().toDouble()) {
                    bestOffer = offer
                }
            }
        }
        return bestOffer
    }

    /**
     * paymentType must parse as an Int, or toInt throws NumberFormatException. Types 1 and 3 give
     * "Save" wording, 2 gives "Offer applied", and anything else gives "". With b() "150000", type
     * 1 returns "Save ₹1,50,000 on this order".
     */
    fun buildOfferText(paymentType: String, bestOffer: j?): String {
        if (bestOffer == null) {
            return ""
        }
        return when (paymentType.toInt()) {
            1, 3 -> "Save ₹${formatAmount(bestOffer.b())} on this order"
            2 -> "Offer applied: Save ₹${formatAmount(bestOffer.b())} on this order"
            else -> ""
        }
    }

    /**
     * Groups the integer digits with commas, first three and then pairs, and keeps the digits
     * after the first dot unchanged. "1234567.50" becomes "12,34,567.50", "1234" becomes "1,234",
     * and null or empty input gives "".
     */
    fun formatAmount(amount: String?): String {
        if (amount.isNullOrEmpty()) return ""
        var decimalPart = ""
        val stringBuilder = StringBuilder()
        val integerPartStr: String
        if (amount.contains(".")) {
            val before = amount.split(".")
            integerPartStr = before[0]
            decimalPart = before[1]
        } else {
            integerPartStr = amount
        }
        // Format integer part with commas
        val numberArray = integerPartStr.toCharArray()
        var regularCounter = 0
        var specialCounter = 0
        // Builds the result backwards from the last digit. The first three digits go in plainly;
        // after that a comma goes in before every second digit, because specialCounter alternates
        // 0 and 1. For "1234567" the builder holds "765,43,21", and the final reverse gives
        // "12,34,567".
        for (i in numberArray.size - 1 downTo 0) {
            if (regularCounter < 3) {
                stringBuilder.append(numberArray[i])
                regularCounter++
            } else if (specialCounter < 2) {
                if (specialCounter == 0) {
                    stringBuilder.append(",")
                    stringBuilder.append(numberArray[i])
                    specialCounter++
                } else {
                    stringBuilder.append(numberArray[i])
                    specialCounter = 0
                }
            }
        }
        return if (decimalPart.isEmpty()) stringBuilder.reverse().toString()
        else stringBuilder.reverse().toString() + "." + decimalPart
    }

    /**
     * Only changes which list computeAdditionalCharges uses for net-banking charges on its next
     * run.
     */
    fun updateAlternateCharge(alternateCharge: Boolean) {
        this.alternateCharge = alternateCharge
    }

    /**
     * Copies interest figures from emiFigures onto the EMIOption whose bankCode starts with bank.
     * All four figures must parse, and d() may carry the word "months" in any case. For c
     * "1050.5", a "12", b "300" and d "6 months", the option gets emiValue 1050.5, interestRate
     * 12.0, interestCharged 300.0 and months 6.
     */
    fun applyEmiInterest(emiOptions: ArrayList<PaymentOption>, bank: String, emiFigures: i) {
        var index = -1
        var emiOption: EMIOption? = null
        emiOptions.forEach { option ->
            if (getParamOrNull<String>("bankCode", option.otherParams as? HashMap<String, Any?>).startsWith(bank) && option is EMIOption) {
                index = emiOptions.indexOf(option)
                if (emiFigures.c() != null && emiFigures.c().toDoubleOrNull() != null && emiFigures.a() != null && emiFigures.a().toDoubleOrNull() != null && emiFigures.b() != null && emiFigures.b().toDoubleOrNull() != null && emiFigures.d() != null && emiFigures.d().replace("months", "", true).trim().toIntOrNull() != null) {
                    option.emiValue = emiFigures.c().toDouble()
                    option.interestRate = emiFigures.a().toDouble()
                    option.interestCharged = emiFigures.b().toDouble()
                    option.months = emiFigures.d().replace("months", "", true).trim().toInt()
                    emiOption = option
                }
            }
        }
        // A matching option whose figures did not parse is removed from the list. Both the
        // replacement and the removal happen after forEach, so the list is not changed while it is
        // being iterated.
        if (index != -1) {
            if (emiOption != null) {
                emiOptions[index] = emiOption
            } else {
                emiOptions.removeAt(index)
            }
        }
    }

    /**
     * Copies the caller's params into a PaymentParams and checks them in a fixed order. The first
     * failure throws RuntimeException with its message: key, a positive numeric amount,
     * productInfo, non-null firstName and email (empty is accepted), surl and furl that parse as
     * URLs, an optional 10-digit phone, and txnid.
     */
    fun buildPaymentRequest(
        payUPaymentParams: PayUPaymentParams,
        context: Context
    ): PaymentParams {
        val paymentParam = PaymentParams()
        if (!isNotEmpty(payUPaymentParams.key)) throw RuntimeException("Mandatory param key is missing") else paymentParam.key = payUPaymentParams.key
        if (!isPositiveAmount(payUPaymentParams.amount)) throw RuntimeException(" Amount should be a Double value example 5.00") else paymentParam.amount = payUPaymentParams.amount
        if (!isNotEmpty(payUPaymentParams.productInfo)) throw RuntimeException("Mandatory param product info is missing") else paymentParam.productInfo = payUPaymentParams.productInfo
        if (payUPaymentParams.firstName == null) throw RuntimeException("Mandatory param firstname is missing") else paymentParam.firstName = payUPaymentParams.firstName
        if (payUPaymentParams.email == null) throw RuntimeException("Mandatory param email is missing") else paymentParam.email = payUPaymentParams.email
        val sUrl = payUPaymentParams.surl
        if (!isNotEmpty(sUrl)) throw RuntimeException("Mandatory param surl is missing") else if (!isValidUrl(sUrl)) {
            throw RuntimeException("surl should be something like https://www.merchant.example/txnstatus")
        } else paymentParam.surl = sUrl
        val fUrl = payUPaymentParams.furl
        if (!isNotEmpty(fUrl)) throw RuntimeException("Mandatory param furl is missing") else if (!isValidUrl(fUrl)) {
            throw RuntimeException("furl should be something like https://www.merchant.example/txnstatus")
        } else paymentParam.furl = fUrl
        var additionalParams = payUPaymentParams.additionalParams
        if (additionalParams.isNullOrEmpty()) {
            additionalParams = HashMap()
        }
        paymentParam.udf1 = getStringParam(additionalParams, "udf1")
        paymentParam.udf2 = getStringParam(additionalParams, "udf2")
        paymentParam.udf3 = getStringParam(additionalParams, "udf3")
        paymentParam.udf4 = getStringParam(additionalParams, "udf4")
        paymentParam.udf5 = getStringParam(additionalParams, "udf5")
        payUPaymentParams.additionalParams = additionalParams
        payUPaymentParams.phone?.let {
            // The phone must be exactly ten ASCII-range digits; a leading plus sign, spaces or a
            // country prefix fail the match.
            val phonePattern: Pattern = Pattern.compile("^\\d{10}$")
            val phoneMatcher: Matcher = phonePattern.matcher(it)
            if (!phoneMatcher.matches()) {
                throw RuntimeException(context.getString(R.string.payu_invalid_phone_number))
            }
            paymentParam.phone = payUPaymentParams.phone
        }
        if (!isNotEmpty(payUPaymentParams.transactionId)) throw RuntimeException("Mandatory param txnid is missing") else paymentParam.txnId = payUPaymentParams.transactionId
        // The notify URL is always the same as the success URL.
        paymentParam.notifyURL = paymentParam.surl
        paymentParam.userCredentials = payUPaymentParams.userCredential
        val analyticsData = additionalParams["analyticsData"] as? String
        val analyticsJsonArray = JSONArray()
        // analyticsData must be a JSON object string. Invalid JSON is logged and left out, and the
        // SDK descriptor built next is still added, so the array ends up with one or two entries.
        if (!analyticsData.isNullOrEmpty()) {
            try {
                val analyticsJson = JSONObject(analyticsData)
                analyticsJsonArray.put(analyticsJson)
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }
        }
        val sdkData = JSONObject()
        sdkData.put("name", "PayUCheckoutPro")
        sdkData.put("platform", "android")
        sdkData.put("version", "1.3.2")
        analyticsJsonArray.put(sdkData)
        paymentParam.sdkPlatformData = analyticsJsonArray.toString()
        return paymentParam
    }

    /**
     * Returns the string stored under key. A missing key or a non-string value, for example udf3 =
     * 42, is overwritten in the map with "", and "" is returned.
     */
    fun getStringParam(params: HashMap<String, Any?>, key: String): String {
        return if (params[key] is String) {
            params[key] as String
        } else {
            params[key] = ""
            ""
        }
    }

    /**
     * Builds the input for one hash request and passes it to the listener; nothing happens when
     * the listener is null. Most hash names give "key|hashName|content|". For example, key "K",
     * hashName "validateVPA" and validateVPA "abc" give "K|validateVPA|abc|". When content is null
     * the listener is still called, with an empty map.
     */
    fun generateHash(
        payuPaymentParams: PayUPaymentParams,
        baseTransactionListener: BaseTransactionListener?,
        hashType: HashRequest
    ) {
        if (baseTransactionListener != null) {
            val hashName = hashType.hashName
            val hashData = HashMap<String, String>()

            // Returns null when additionalParams is null or empty; otherwise the value under key
            // is cast to String.
            fun get(key: String): String? {
                val additionalParams = payuPaymentParams.additionalParams
                return if (additionalParams.isNullOrEmpty()) null else additionalParams[key] as String
            }

            when (hashName) {
                "get_eligible_payment_options" -> get("get_eligible_payment_options")
                "check_isDomestic" -> get("card_bin")
                "validateVPA" -> get("validateVPA")
                "getBinInfo" -> get("var1")
                "getEmiAmountAccordingToInterest" -> payuPaymentParams.amount
                "get_checkout_details" -> get("get_checkout_details_var1")
                "check_offer_details" -> get("offerKeys")
                "eligibleBinsForEMI", "vas_for_mobile_sdk" -> "default"
                "payment_related_details_for_mobile_sdk", "delete_user_card" ->
                    payuPaymentParams.userCredential?.takeIf { it.isNotEmpty() } ?: "default"
                "si_payment_source" -> {
                    // When additionalParams is null the map stays empty, but the listener is still
                    // called on the next step.
                    payuPaymentParams.additionalParams?.let {
                        val udf1 = it["udf1"] as? String
                        val udf2 = it["udf2"] as? String
                        val udf3 = it["udf3"] as? String
                        val udf4 = it["udf4"] as? String
                        val udf5 = it["udf5"] as? String

                        val siParams: PayUSIParams? = payuPaymentParams.payUSIParams
                        val siDetails = JSONObject().apply {
                            put("billingAmount", siParams?.billingAmount)
                            put("billingCurrency", siParams?.billingCurrency)
                            put("billingCycle", siParams?.billingCycle)
                            put("billingInterval", siParams?.billingInterval)
                            put("paymentStartDate", siParams?.paymentStartDate)
                            put("paymentEndDate", siParams?.paymentEndDate)
                        }

                        // Fields are key, txnid, amount, productinfo, firstname, email and udf1 to
                        // udf5, then five empty fields, then the SI JSON, then a trailing pipe. A
                        // missing udf is written as the text "null" by the string template.
                        hashData["hashString"] = "${payuPaymentParams.key}|${payuPaymentParams.transactionId}|${payuPaymentParams.amount}|${payuPaymentParams.productInfo}|${payuPaymentParams.firstName}|${payuPaymentParams.email}|$udf1|$udf2|$udf3|$udf4|$udf5||||||$siDetails|"
                        hashData["hashName"] = hashName
                    }

                    // Returns early so the generic "key|hashName|content|" step below cannot
                    // overwrite this string.
                    return baseTransactionListener.generateHash(hashData, hashType)
                }
                "payment_source" -> {
                    payuPaymentParams.additionalParams?.let {
                        val udf1 = it["udf1"] as? String
                        val udf2 = it["udf2"] as? String
                        val udf3 = it["udf3"] as? String
                        val udf4 = it["udf4"] as? String
                        val udf5 = it["udf5"] as? String

                        // Same field layout as the SI case without the SI JSON, so five empty
                        // fields follow udf5 and the string ends with a pipe.
                        hashData["hashString"] = "${payuPaymentParams.key}|${payuPaymentParams.transactionId}|${payuPaymentParams.amount}|${payuPaymentParams.productInfo}|${payuPaymentParams.firstName}|${payuPaymentParams.email}|$udf1|$udf2|$udf3|$udf4|$udf5||||||"
                        hashData["hashName"] = hashName
                    }

                    return baseTransactionListener.generateHash(hashData, hashType)
                }
                else -> null
            }?.let { content ->
                hashData["hashString"] = "${payuPaymentParams.key}|$hashName|$content|"
                hashData["hashName"] = hashName
            }
            baseTransactionListener.generateHash(hashData, hashType)
        }
    }

    /**
     * Passes 0 to d() for production and 2 otherwise, on a fresh h.
     */
    fun buildEnvironment(payUPaymentParams: PayUPaymentParams): h {
        val envValue = h()
        if (payUPaymentParams.isProduction) {
            envValue.d(0)
        } else {
            envValue.d(2)
        }
        return envValue
    }

    /**
     * Returns the last mode of the requested type, or null for a null or empty list or a null
     * type.
     */
    fun findModeByType(modes: ArrayList<PaymentMode>?, type: PaymentType?): PaymentMode? {
        if (modes.isNullOrEmpty() || type == null) return null
        return modes.lastOrNull { it.type == type }
    }

    /**
     * Returns the first entry whose a() equals the name ignoring case, or null for a null or empty
     * name or no match.
     */
    fun findCardBinOption(bankOrBrandName: String?, cardBinOptions: ArrayList<com.payu.india.Model.c>): com.payu.india.Model.c? {
        if (bankOrBrandName.isNullOrEmpty()) return null
        return cardBinOptions.find { it.a().equals(bankOrBrandName, ignoreCase = true) }
    }

    /**
     * Finds the first offer whose b().d() equals bankCode ignoring case and that has at least one
     * detail with a non-null b(). It passes that filtered detail list to the offer's c() before
     * returning it, so the caller's offer object is modified. Offers whose details all filter out
     * are skipped, and the search moves on to later offers.
     */
    fun findOfferByBank(bankCode: String, offers: ArrayList<m>): m? {
        if (bankCode.isEmpty() || offers.isEmpty()) return null
        for (offer in offers) {
            if (offer.b().d().equals(bankCode, ignoreCase = true)) {
                val offerDetails = offer.a()
                val updatedOfferDetails: ArrayList<j>? =
                    if (offerDetails.isNullOrEmpty()) null else ArrayList(offerDetails.filter { it.b() != null })
                if (updatedOfferDetails.isNullOrEmpty()) continue
                offer.c(updatedOfferDetails)
                return offer
            }
        }
        return null
    }

    /**
     * Sets additionalCharge on every option of every non-card mode in the paymentModes field and
     * returns that same list. It returns null when the field is null or empty or paymentConfig is
     * null.
     */
    fun computeAdditionalCharges(paymentConfig: l?): ArrayList<PaymentMode>? {
        if (!paymentModes.isNullOrEmpty() && paymentConfig != null) {
            paymentModes!!.forEach { paymentMode ->
                this.paymentConfig = paymentConfig
                if (paymentMode.type != PaymentType.CARD) {
                    val optionDetail = paymentMode.optionDetail
                    if (!optionDetail.isNullOrEmpty()) {
                        optionDetail.forEach { paymentOption ->
                            val code = getParamOrNull<String?>("bankCode", paymentOption.otherParams as? HashMap<String, Any?>)
                            var charge = 0.0
                            when (paymentOption.paymentType) {
                                // Net banking looks its charge up by bank code in p() when
                                // alternateCharge is set, and in l() otherwise.
                                PaymentType.NB -> charge = getChargeForBank(code, if (alternateCharge) paymentConfig.p() else paymentConfig.l())
                                PaymentType.WALLET -> charge = getChargeForBank(code, paymentConfig.b())
                                // UPI options with bank code "TEZ" take their charge from h();
                                // every other UPI option, including collect with code "upi", takes
                                // it from t().
                                PaymentType.UPI -> charge = if (code.equals("TEZ", true)) {
                                    paymentConfig.h().a().toDouble()
                                } else {
                                    paymentConfig.t().a().toDouble()
                                }
                                PaymentType.UPI_INTENT -> {
                                    if (!paymentOption.optionList.isNullOrEmpty()) {
                                        paymentOption.optionList?.forEach {
                                            it.additionalCharge = paymentConfig.g().a().toDouble()
                                        }
                                    }
                                }
                                PaymentType.EMI -> {
                                    // When several f() entries share the code, the last one wins;
                                    // a value that fails to parse is logged and leaves the earlier
                                    // charge.
                                    paymentConfig.f().forEach { emiBank ->
                                        if (emiBank.b().equals(code, true)) {
                                            try {
                                                charge = emiBank.a().toDouble()
                                            } catch (exception: Exception) {
                                                exception.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                PaymentType.BNPL -> {
                                    // Only the BNPL code tested here gets a charge from i(); any
                                    // other BNPL option is set to 0.0.
                                    if ("lazypay".equals(code, true)) {
                                        charge = getChargeForBank(code, paymentConfig.i())
                                    }
                                }
                                else -> {
                                }
                            }
                            // The charge is written even when no case matched, so any earlier
                            // value is reset to 0.0.
                            paymentOption.additionalCharge = charge
                        }
                    }
                }
            }
            return paymentModes
        }
        return null
    }

    /**
     * Returns the charge of the entry whose b() matches bankCode ignoring case; the last match
     * wins. It returns 0.0 for a null or empty list, a null or empty code, or no match.
     */
    fun getChargeForBank(bankCode: String?, charges: ArrayList<g>?): Double {
        var additionalCharge = 0.0
        if (charges != null && charges.isNotEmpty() && !bankCode.isNullOrEmpty()) {
            for (bankCharge in charges) {
                if (bankCharge.b().equals(bankCode, true)) {
                    try {
                        additionalCharge = (String.format(Locale.ENGLISH, "%.2f", bankCharge.a().toDouble())).toDouble()
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        }
        return additionalCharge
    }

    /**
     * Creates a card option labelled with c() and coded with b(), with a CardBinInfo that carries
     * only the card type.
     */
    fun createCardOption(option: g, cardType: CardType, paymentModeCode: String): CardOption {
        val cardOption = CardOption()
        configureOption(cardOption, PaymentType.CARD, option.c(), option.b(), paymentModeCode, false)
        val cardBinInfo = CardBinInfo()
        cardBinInfo.cardType = cardType
        cardOption.cardBinInfo = cardBinInfo
        return cardOption
    }

    fun toCardType(cardType: String?): CardType {
        // Anything other than "CC" in any case, null included, maps to CardType.DC.
        return if (cardType.equals("CC", true)) CardType.CC else CardType.DC
    }

    /**
     * Maps scheme codes to CardScheme ignoring case; "MASTERCARD" and "MAST" both give MAST,
     * "DINR" and "DINERS" both give DINR. Null or unknown text gives UNKNOWN.
     */
    fun toCardScheme(scheme: String?): CardScheme {
        return when {
            scheme.equals("MASTERCARD", true) -> CardScheme.MAST
            scheme.equals("MAST", true) -> CardScheme.MAST
            scheme.equals("MAES", true) -> CardScheme.MAES
            scheme.equals("SMAE", true) -> CardScheme.SMAE
            scheme.equals("VISA", true) -> CardScheme.VISA
            scheme.equals("AMEX", true) -> CardScheme.AMEX
            scheme.equals("MAES", true) -> CardScheme.MAES
            scheme.equals("JCB", true) -> CardScheme.JCB
            scheme.equals("RUPAY", true) -> CardScheme.RUPAY
            scheme.equals("RUPAYCC", true) -> CardScheme.RUPAYCC
            scheme.equals("DINR", true) -> CardScheme.DINR
            scheme.equals("DINERS", true) -> CardScheme.DINR
            scheme.equals("DISCOVER", true) -> CardScheme.DISCOVER
            else -> CardScheme.UNKNOWN
        }
    }

    /**
     * Chooses the next entry state from the selected option's bankCode: PHONE for "OLAM", VPA for
     * "upi" (each only when its wrapper class loads), and NBFORM for codes ending in "ENCC". It
     * returns null when the model is already in that state or no rule matches, so calling it again
     * after the state is applied gives null.
     */
    fun getPaymentFlowState(model: PaymentModel): PaymentFlowState? {
        val paymentOption = model.paymentOption
        var state: PaymentFlowState? = null
        val bankCode = getParamOrNull<String?>("bankCode", paymentOption?.otherParams as? HashMap<String, Any?>)
        if (bankCode != null && bankCode.equals("OLAM", true) && isClassAvailable(PaymentWrapper.OLAMONEY.className)) {
            if (model.paymentFlowState?.paymentState == PaymentState.PHONE) {
                return state
            }
            state = PaymentFlowState()
            state.paymentState = PaymentState.PHONE
        } else if (bankCode != null && bankCode.equals("upi", true) && isClassAvailable(PaymentWrapper.UPI.className)) {
            if (model.paymentFlowState?.paymentState == PaymentState.VPA) {
                return state
            }
            state = PaymentFlowState()
            state.paymentState = PaymentState.VPA
        } else if (bankCode != null && bankCode.endsWith("ENCC")) {
            if (model.paymentFlowState?.paymentState == PaymentState.NBFORM) {
                return state
            }
            state = PaymentFlowState()
            state.paymentState = PaymentState.NBFORM
        }
        return state
    }

    /**
     * Looks up the card charge in the paymentConfig field saved by computeAdditionalCharges, and
     * returns 0.0 while that field is null or when type or scheme is missing.
     */
    fun getCardCharge(cardBinInfo: CardBinInfo): Double {
        if (cardBinInfo.cardType != null && cardBinInfo.cardScheme != null) {
            val chargeList: ArrayList<g>? =
                if (cardBinInfo.cardType == CardType.CC) paymentConfig?.c() else paymentConfig?.d()
            // Credit cards whose scheme name starts with VISA or MAST use the single entry keyed
            // "CC" in c(). Other credit schemes, such as MAES, and every debit scheme are looked
            // up by scheme name in c() or d().
            if (cardBinInfo.cardType == CardType.CC) {
                if (cardBinInfo.cardScheme?.name?.startsWith(CardScheme.VISA.name) == true) {
                    return getChargeForBank(CardType.CC.name, paymentConfig?.c())
                }
                if (cardBinInfo.cardScheme?.name?.startsWith(CardScheme.MAST.name) == true) {
                    return getChargeForBank(CardType.CC.name, paymentConfig?.c())
                }
            }
            return getChargeForBank(cardBinInfo.cardScheme?.name, chargeList)
        }
        return 0.0
    }

    /**
     * Builds the full list of installed UPI apps and compares package names ignoring case; a null
     * context gives false.
     */
    fun isUpiAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null) {
            return false
        }
        val upiApps = getInstalledUpiApps(context)
        if (upiApps != null && upiApps.size != 0) {
            for (option in upiApps) {
                if ((option as? UPIOption)?.packageName.equals(packageName, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when any offerDetails entry lists the type in offerPaymentTypes; false for a null type
     * or no stored offers.
     */
    fun isOfferAvailable(type: PaymentType?): Boolean {
        var available = false
        if (type != null) {
            if (!offerDetails.isNullOrEmpty()) {
                for (details in offerDetails!!) {
                    if (details.offerPaymentTypes != null && details.offerPaymentTypes.contains(type)) {
                        available = true
                    }
                }
            }
        }
        return available
    }

    fun isFlowEnabled(type: PaymentType?): Boolean {
        var enabled = false
        if (type != null) {
            when (type) {
                PaymentType.CARD -> enabled = flowEnabled
                else -> {
                }
            }
        }
        return enabled
    }

    /**
     * Tries to load the class through this object's class loader. A null or empty name, or an
     * Exception such as ClassNotFoundException, gives false; the exception is logged.
     */
    fun isClassAvailable(className: String?): Boolean {
        try {
            if (className != null && className.isNotEmpty()) {
                PaymentOptionHelper::class.java.classLoader?.loadClass(className)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Matches b() ignoring case; an empty code or an empty list gives false.
     */
    fun hasWalletOption(paymentOptionCode: String, walletOptions: ArrayList<g>): Boolean {
        var available = false
        if (paymentOptionCode.isNotEmpty() && walletOptions.isNotEmpty()) {
            for (walletOption in walletOptions) {
                if (walletOption.b().equals(paymentOptionCode, true)) {
                    available = true
                }
            }
        }
        return available
    }

    fun isNotEmpty(value: String?): Boolean {
        return value != null && value.isNotEmpty()
    }

    fun hasApplicableOffer(paymentType: String, offers: ArrayList<j>): Boolean {
        if (offers.isEmpty()) {
            return false
        }
        for (offer in offers) {
            // Unlike getHighestOfferFor, this tests d() rather than b(): the offer counts when d()
            // is non-empty and not "0", and a() contains paymentType.
            if (!offer.d().isNullOrEmpty() && !offer.d().equals("0", true)) {
                if (!offer.a().isNullOrEmpty() && offer.a().contains(paymentType)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * "5.00" is accepted, while "0", "-1", "abc" and null are rejected.
     */
    fun isPositiveAmount(amount: String?): Boolean {
        return amount != null && amount.toDoubleOrNull() != null && amount.toDouble() > 0.0
    }

    fun isValidUrl(url: String?): Boolean {
        if (url != null && url.isNotEmpty()) {
            try {
                URL(url).toURI()
                return true
            } catch (e: MalformedURLException) {
            } catch (e: URISyntaxException) {
            }
        }
        return false
    }

    fun getInstalledUpiApps(context: Context?): ArrayList<PaymentOption>? {
        if (context == null) {
            return null
        }
        val upiApps = ArrayList<PaymentOption>()
        val intent = Intent()
        intent.data = Uri.parse("upi://pay?")
        for (resolveInfo: ResolveInfo in context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            try {
                val packageInfo: PackageInfo = context.packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0)
                val applicationIcon: Drawable = context.packageManager.getApplicationIcon(packageInfo.applicationInfo)
                val appName = context.packageManager.getApplicationLabel(packageInfo.applicationInfo) as String
                val upiApp = UPIOption()
                upiApp.bankName = appName
                upiApp.packageName = packageInfo.packageName
                upiApp.drawable = applicationIcon.toBitmap()
                upiApps.add(upiApp)
            } catch (e: PackageManager.NameNotFoundException) {
                // A package that disappears between the query and the lookup is logged and left
                // out, and the loop goes on.
                e.printStackTrace()
            }
        }
        return upiApps
    }

    /**
     * Collects offerKey from every offer that lists the type; the list can hold null keys. Returns
     * null for a null type or no offers.
     */
    fun getOfferKeys(type: PaymentType?, offers: ArrayList<PayUOfferDetails>?): ArrayList<String?>? {
        if (type != null && !offers.isNullOrEmpty()) {
            val offerKeys = ArrayList<String?>()
            for (details in offers) {
                if (details.offerPaymentTypes != null && details.offerPaymentTypes.contains(type)) {
                    offerKeys.add(details.offerKey)
                }
            }
            return offerKeys
        }
        return null
    }

    /**
     * Applies interest figures from m() to the stored emiOptions, sorts them in place and returns
     * that list. It returns null when emiOptions is null, paymentConfig is null, L() is false, m()
     * is null, or any inner bank map is null. In the last case the options already changed stay
     * changed.
     */
    fun getSortedEmiOptions(paymentConfig: l?): ArrayList<PaymentOption>? {
        if (emiOptions == null) {
            return null
        }
        if (paymentConfig != null && paymentConfig.L()) {
            val emiDetails = paymentConfig.m() ?: return null
            val bankIterator = emiDetails.keys.iterator()
            while (bankIterator.hasNext()) {
                val bankDetails = emiDetails[bankIterator.next()] ?: return null
                val codeIterator = bankDetails.keys.iterator()
                while (codeIterator.hasNext()) {
                    val bankCode = codeIterator.next()
                    // m() maps each key to a map from bank code to figures; only codes in
                    // EmiUtils.getEmiBankCodes() that have figures are applied.
                    if (EmiUtils.getEmiBankCodes().contains(bankCode) && bankDetails[bankCode] != null) {
                        applyEmiInterest(emiOptions!!, bankCode, bankDetails[bankCode]!!)
                    }
                }
            }
            // Banks that are up come first, because false sorts before true, and each group is
            // ordered by bankName.
            emiOptions!!.sortWith(compareBy<PaymentOption>({ it.isBankDown }, { it.bankName }))
            return emiOptions
        }
        return null
    }

    /**
     * Returns the value under key, or null when params is null, the key is absent or the value is
     * null. The cast to T is unchecked, so a value of the wrong type only fails later, where the
     * caller uses it.
     */
    fun <T> getParamOrNull(key: String, params: HashMap<String, Any?>?): T {
        var value: Any? = null
        if (params != null && params.containsKey(key)) {
            if (params[key] != null) {
                value = params[key]
            }
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

}
