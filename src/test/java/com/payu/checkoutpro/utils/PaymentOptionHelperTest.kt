/*
 * Robolectric tests for the PaymentOptionHelper object. It keeps shared state between calls
 * (paymentModes, emiOptions, offerDetails, paymentConfig, alternateCharge and flowEnabled), and
 * setUp clears all of it before each test. The helpers build g entries from a code, name and
 * charge, register fake UPI apps, and supply params that pass every mandatory check. The tests
 * cover how modes are assembled, filtered and sorted, sub-texts and headings, EMI interest
 * merging, additional and card charges, VPA parsing, offers, payment request validation, hash
 * strings and small lookups.
 */
package com.payu.checkoutpro.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ShapeDrawable
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.CardBinInfo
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
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.HashRequest
import com.payu.india.Model.c
import com.payu.india.Model.g
import com.payu.india.Model.i
import com.payu.india.Model.j
import com.payu.india.Model.l
import com.payu.india.Model.m
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentOptionHelperTest {
    private val helper = PaymentOptionHelper
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // The object lives for the whole JVM run. Without this reset, a charge or offer test that
        // leaves paymentModes or offerDetails set would change the results of later tests.
        helper.paymentModes = null
        helper.emiOptions = null
        helper.offerDetails = null
        helper.paymentConfig = null
        helper.alternateCharge = false
        helper.flowEnabled = false
    }

    /**
     * Name and charge default to null, so the charge tests can build entries that carry only a
     * code and a charge.
     */
    private fun opt(code: String, name: String? = null, charge: String? = null) = g().apply { b(code); c(name); a(charge) }

    private fun list(vararg options: g) = arrayListOf(*options)

    private fun names(mode: PaymentMode) = mode.optionDetail!!.map { it.bankName }

    /**
     * otherParams is untyped; the cast lets a test compare it with a plain map such as pg plus
     * bankCode.
     */
    private fun params(option: PaymentOption) = option.otherParams as HashMap<*, *>

    private fun installUpiApp(packageName: String, label: String) {
        val packageManager = shadowOf(context.packageManager)
        // Robolectric needs a resolvable activity plus a matching intent filter before queries
        // find the app. The label becomes the option's name, and the 4-by-3 icon becomes its
        // drawable, which the UPI test checks by width.
        val component = ComponentName(packageName, "$packageName.PayActivity")
        packageManager.addActivityIfNotPresent(component).applicationInfo.nonLocalizedLabel = label
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("upi")
        })
        packageManager.setApplicationIcon(packageName, ShapeDrawable().apply { intrinsicWidth = 4; intrinsicHeight = 3 })
    }

    /**
     * firstName and email are empty strings, which the checks accept; only a null firstname fails,
     * as paymentRequestChecksRunInOrder shows.
     */
    private fun validParams() = PayUPaymentParams().apply {
        key = "K"; amount = "5.00"; productInfo = "book"; firstName = ""; email = ""
        surl = "https://m.example/s"; furl = "https://m.example/f"; transactionId = "T1"
    }

    @Test
    fun walletModeLeavesOutRestrictedCodesAndSortsNames() {
        val config = l().apply {
            v(true)
            // Six codes go in and only three entries come out, so restricted codes are dropped,
            // and so is any entry whose name would repeat one already kept.
            b(list(opt("PPINTENT", "PhonePe"), opt("MOBIKWIK", "Mobikwik"), opt("PHONEPE", "phonepe wallet"),
                opt("PPINAPP", "PhonePe"), opt("AMZ", "amazon pay"), opt("PPSDKLES", "PhonePe")))
        }
        val modes = ArrayList<PaymentMode>()
        helper.addWalletMode(context, config, modes)
        val wallet = modes.single()
        // The order shows that names are sorted ignoring case. A case-sensitive sort would put the
        // lowercase a name last, after M and P.
        assertEquals(listOf("amazon pay", "Mobikwik", "PhonePe"), names(wallet))
        // Wallet options carry pg CASH and their own code as bankCode.
        assertEquals(mapOf("pg" to "CASH", "bankCode" to "AMZ"), params(wallet.optionDetail!![0]))
        // The sub-text joins the sorted names with commas and puts "and" before the last one.
        assertEquals("amazon pay, Mobikwik and PhonePe", wallet.l1OptionSubText)

        // After v(false) the second call adds no mode, so the list keeps only the first.
        config.v(false)
        helper.addWalletMode(context, config, modes)
        assertEquals(1, modes.size)
    }

    @Test
    fun upiModeListsCollectAndInstalledIntentApps() {
        // Install order and display order agree here, with Zeta before amazon. This is unlike the
        // case-ignoring wallet sort, which would put the lowercase name first.
        installUpiApp("com.zeta.pay", "Zeta")
        installUpiApp("com.amazon.pay", "amazon")
        val modes = ArrayList<PaymentMode>()
        helper.addUpiModes(l().apply { Q(true); F(true) }, context, modes)
        val upi = modes.single()
        // With Q and F both set, the single mode holds the collect option first and the intent
        // option second.
        val (collect, intent) = upi.optionDetail!!
        assertEquals(mapOf("pg" to "upi", "bankCode" to "upi"), params(collect))
        assertEquals(PaymentType.UPI_INTENT, intent.paymentType)
        val apps = intent.optionList!!.map { it as UPIOption }
        assertEquals(listOf("Zeta", "amazon"), apps.map { it.bankName })
        assertEquals("com.zeta.pay", apps[0].packageName)
        // A width of 4 matches the icon set in installUpiApp, so the drawable comes from the
        // installed app.
        assertEquals(4, apps[0].drawable!!.width)
        assertEquals(mapOf("pg" to "upi", "bankCode" to "INTENT"), params(apps[0]))
        // With collect on and apps installed, the sub-text names the apps joined by a comma and
        // "or", then ends with "UPI app".
        assertEquals("Zeta, or amazon UPI app", upi.l1OptionSubText)
        assertFalse(upi.paymentModeDown)
    }

    @Test
    fun upiModeSubTextFollowsCollectAndInstalledApps() {
        val modes = ArrayList<PaymentMode>()
        // With F set and no app installed, the mode is still added, but it is marked down and
        // given the no-apps sub-text.
        helper.addUpiModes(l().apply { F(true) }, context, modes)
        assertTrue(modes[0].paymentModeDown)
        assertEquals("No UPI apps installed", modes[0].l1OptionSubText)
        // With collect on, the sub-text speaks of the UPI ID even though no app is installed.
        helper.addUpiModes(l().apply { Q(true); F(true) }, context, modes)
        assertEquals("Pay using your UPI ID or VPA", modes[1].l1OptionSubText)
        installUpiApp("com.zeta.pay", "Zeta")
        // One installed app with collect off names just that app.
        helper.addUpiModes(l().apply { F(true) }, context, modes)
        assertEquals("Zeta UPI app", modes[2].l1OptionSubText)
        // With neither flag set no mode is added, so the count stays at three.
        helper.addUpiModes(l(), context, modes)
        assertEquals(3, modes.size)
    }

    @Test
    fun l1OptionsNeedTheirConfigFlagAndApp() {
        // The wallet code used below is in the b list, and M, G and F are set, so every L1 request
        // here has its flag. paymentId comes back upper-cased, and the spaced name loses its
        // space.
        val config = l().apply { v(true); b(list(opt("PAYTM", "Paytm"))); M(true); G(true); F(true) }
        val modes = ArrayList<PaymentMode>()
        helper.addL1Option(context, "PAYTM", PaymentType.WALLET, config, modes)
        helper.addL1Option(context, "PhonePe", PaymentType.WALLET, config, modes)
        // This request adds nothing while no matching app is installed, so only two modes exist
        // before the install below.
        helper.addL1Option(context, "Google Pay", PaymentType.UPI, config, modes)
        assertEquals(listOf("PAYTM", "PHONEPE"), modes.map { it.paymentId })
        assertEquals(PaymentType.L1_OPTION, modes[0].type)
        assertEquals(mapOf("pg" to "CASH", "bankCode" to "PAYTM"), params(modes[0].optionDetail!![0]))

        installUpiApp("com.google.android.apps.nbu.paisa.user", "GPay")
        // The same request now succeeds even with lower-case input, so the name match ignores
        // case. The shown name stays in its canonical form.
        helper.addL1Option(context, "google pay", PaymentType.UPI, config, modes)
        val googlePay = modes[2].optionDetail!!.single()
        assertEquals("Google Pay", googlePay.bankName)
        assertEquals(PaymentType.UPI_INTENT, googlePay.paymentType)
        // The UPI L1 option carries isL1Option and a snake_case app name in addition to the usual
        // pg and bankCode.
        assertEquals(mapOf("isL1Option" to true, "upiAppName" to "google_pay", "pg" to "upi", "bankCode" to "INTENT"), params(googlePay))

        // Replacing the b list with one that lacks the requested wallet code makes the next
        // request add nothing.
        config.b(list(opt("MOBIKWIK")))
        helper.addL1Option(context, "PAYTM", PaymentType.WALLET, config, modes)
        assertEquals(3, modes.size)
    }

    @Test
    fun bankModeMarksDownBanksAndCountsAvailableOnes() {
        val nb = helper.buildModeFromOptions("Net Banking", PaymentType.NB, "NB",
            list(opt("SBIB", "state bank"), opt("HDFB", "HDFC"), opt("AXIB", "Axis")), hashMapOf("HDFB" to 0, "AXIB" to 1))
        assertEquals(listOf("Axis", "HDFC", "state bank"), names(nb))
        assertEquals(listOf(false, true, false), nb.optionDetail!!.map { it.isBankDown })
        assertEquals(mapOf("pg" to "NB", "bankCode" to "AXIB"), params(nb.optionDetail!![0]))
        // The heading counts only banks that are up: three banks minus the one that is down gives
        // 2.
        assertEquals("Pay using any of 2 supported banks", helper.getModeHeading(context, nb, l()))

        val banks = { count: Int ->
            helper.buildModeFromOptions("NB", PaymentType.NB, "NB", ArrayList((1..count).map { opt("B$it", "Bank $it") }), null)
        }
        // Ten banks are counted exactly, while 27 are capped and shown as "20+".
        assertEquals("Pay using any of 10 supported banks", helper.buildSubText(context, banks(10), l(), false))
        assertEquals("Pay using any of 20+ supported banks", helper.getModeHeading(context, banks(27), l()))
    }

    @Test
    fun emiModeKeepsKnownBanksThenAppliesInterestOrRemovesBank() {
        val config = l().apply {
            E(true)
            // Only codes in EmiUtils' list are kept, and only if they have a name. XYZ is dropped
            // as unknown, and SBI is dropped for its null name, even though it is on that list.
            f(list(opt("HDFC", "HDFC"), opt("ICICI", "ICICI"), opt("AXIS", "AXIS"), opt("XYZ", "XYZ"), opt("SBI", null)))
        }
        val modes = ArrayList<PaymentMode>()
        helper.addEmiMode(context, config, modes)
        val emi = modes.single()
        // The shown names are derived from the code, not copied from the name passed in, and the
        // input order is kept: the third code comes last even though its name sorts first.
        assertEquals(listOf("HDFC Bank", "ICICI Bank", "Axis Bank"), names(emi))
        assertEquals(mapOf("pg" to "EMI", "bankCode" to "HDFC"), params(emi.optionDetail!![0]))
        assertEquals(context.getString(R.string.pay_in_easy_installments_with_cc), emi.l1OptionSubText)

        // figures fills an i with four strings. The asserts below show 900 arriving as emiValue,
        // 13 as interestRate, 120.5 as interestCharged and the months text parsed into months.
        val figures = { months: String -> i().apply { a("13"); b("120.5"); c("900"); d(months) } }
        config.L(true)
        // The map is keyed by bank code, then by option code. The second bank's months text is not
        // a number, so that bank is removed, while "12 Months" parses to 12.
        config.m(hashMapOf("HDFC" to hashMapOf("HDFC" to figures("12 Months")),
            "ICICI" to hashMapOf("ICICI" to figures("twelve")), "AXIS" to hashMapOf("AXIS" to figures("6"))))
        val sorted = helper.getSortedEmiOptions(config)!!
        // The returned list is the mode's own list, edited in place and now sorted by name.
        assertSame(emi.optionDetail, sorted)
        assertEquals(listOf("Axis Bank", "HDFC Bank"), sorted.map { it.bankName })
        val hdfc = sorted[1] as EMIOption
        assertEquals(listOf(900.0, 13.0, 120.5), listOf(hdfc.emiValue, hdfc.interestRate, hdfc.interestCharged))
        assertEquals(12, hdfc.months)
        // An empty figure removes that bank, while a bank the map leaves out is kept as it is,
        // leaving only the first bank.
        config.m(hashMapOf("AXIS" to hashMapOf("AXIS" to figures("6").apply { b("") })))
        assertEquals(listOf("HDFC Bank"), helper.getSortedEmiOptions(config)!!.map { it.bankName })

        config.m(null)
        // With no interest map the call returns null instead of the list.
        assertNull(helper.getSortedEmiOptions(config))
    }

    @Test
    fun headingsAndSubTextsFollowModeTypeAndConfig() {
        val card = PaymentMode().apply { type = PaymentType.CARD }
        // With C and z set the heading names both card kinds, and with z alone it names only
        // credit. With B alone, the next sub-text names only debit.
        assertEquals("Pay using debit card or credit card", helper.getModeHeading(context, card, l().apply { C(true); z(true) }))
        assertEquals("Pay using credit card", helper.getModeHeading(context, card, l().apply { z(true) }))
        assertEquals("Pay using debit card", helper.buildSubText(context, card, l().apply { B(true) }, false))
        val upi = PaymentMode().apply { type = PaymentType.UPI }
        assertEquals("Pay using your UPI ID or VPA", helper.getModeHeading(context, upi, l().apply { O(true) }))
        val l1 = { name: String -> PaymentMode().apply { type = PaymentType.L1_OPTION; this.name = name } }
        // An L1 option's sub-text embeds the mode's own name.
        assertEquals("Pay directly from your PhonePe account", helper.buildSubText(context, l1("PhonePe"), l(), false))

        // options builds a new list of four named options on each call.
        val options = { ArrayList(listOf("A", "B", "C", "D").map { PaymentOption().apply { bankName = it } }) }
        val wallet = PaymentMode().apply { type = PaymentType.WALLET; optionDetail = options() }
        val picked = helper.buildSubText(context, wallet, l(), false)!!.removeSuffix(" and more").split(", ")
        // A wallet sub-text shows three of the four names and then "and more". Only the count of
        // distinct names is checked, not which three are shown.
        assertEquals(3, picked.toSet().intersect(setOf("A", "B", "C", "D")).size)
        upi.optionDetail = arrayListOf(PaymentOption().apply { optionList = options() })
        // With the last argument true, the UPI sub-text lists the first three apps from the first
        // option's optionList, then "or any other UPI app".
        assertEquals("A, B, C or any other UPI app", helper.buildSubText(context, upi, l(), true))
    }

    @Test
    fun vpaResponseIsValidOnlyForSuccessWithFlagOne() {
        // A response is valid when the status reads success in any case and isVPAValid is the
        // number 1. payerAccountName becomes the success message.
        val valid = helper.parseVpaResponse("""{"status":"SUCCESS","isVPAValid":1,"payerAccountName":"Asha"}""")
        assertEquals(true, valid.status)
        assertEquals("Asha", valid.successMessage)
        // An account name given as the text "null" yields an empty success message.
        assertEquals("", helper.parseVpaResponse("""{"status":"success","isVPAValid":1,"payerAccountName":"null"}""").successMessage)
        for (invalid in listOf("", "{", """{"status":"success","isVPAValid":0}""", """{"status":"success"}""",
                """{"status":"failure","isVPAValid":1}""", """{"status":"success","isVPAValid":"yes"}""")) {
            // Empty text, broken JSON, a zero or missing flag, a failure status and a string flag
            // all give the same error, never an exception.
            val response = helper.parseVpaResponse(invalid)
            assertEquals(invalid, false, response.status)
            assertEquals("Invalid VPA", response.errorMessage)
        }
    }

    @Test
    fun additionalChargesComeFromTheConfigListOfEachType() {
        val option = { type: PaymentType, code: String ->
            PaymentOption().apply { paymentType = type; otherParams = helper.createOtherParams("X", code) }
        }
        // app sits in the intent option's optionList, and the assert below shows it receives the
        // intent charge.
        val app = PaymentOption()
        helper.paymentModes = arrayListOf(
            PaymentMode().apply { type = PaymentType.NB; optionDetail = arrayListOf(option(PaymentType.NB, "HDFB"), option(PaymentType.NB, "SBIB")) },
            PaymentMode().apply {
                type = PaymentType.UPI
                optionDetail = arrayListOf(option(PaymentType.UPI, "upi"), option(PaymentType.UPI, "TEZ"),
                    option(PaymentType.UPI_INTENT, "INTENT").apply { optionList = arrayListOf(app) })
            },
            PaymentMode().apply {
                type = PaymentType.WALLET
                optionDetail = arrayListOf(option(PaymentType.WALLET, "PAYTM"), option(PaymentType.EMI, "HDFC"),
                    option(PaymentType.BNPL, "LAZYPAY"), option(PaymentType.BNPL, "SIMPL"))
            },
            PaymentMode().apply { type = PaymentType.CARD; optionDetail = arrayListOf(option(PaymentType.CARD, "CC").apply { additionalCharge = 7.0 }) })
        val config = l().apply {
            // Two entries share a code that differs only in case. The first, lower-case entry is
            // matched, and its 1.234 is the value used.
            l(list(opt("hdfb", charge = "1.234"), opt("HDFB", charge = "x")))
            p(list(opt("HDFB", charge = "9")))
            b(list(opt("PAYTM", charge = "2")))
            t(opt("upi", charge = "3")); h(opt("TEZ", charge = "4")); g(opt("INTENT", charge = "5"))
            f(list(opt("HDFC", charge = "6")))
            i(list(opt("LAZYPAY", charge = "8"), opt("SIMPL", charge = "8")))
        }
        val charges = { helper.computeAdditionalCharges(config)!!.flatMap { mode -> mode.optionDetail!!.map { it.additionalCharge } } }
        // In order: 1.234 rounded to two places; an unlisted code at 0; the two single UPI entries
        // at 3 and 4; the intent option itself at 0; the wallet at 2; EMI at 6; the first BNPL
        // code at 8 and the second at 0; and the card keeps its preset 7.
        assertEquals(listOf(1.23, 0.0, 3.0, 4.0, 0.0, 2.0, 6.0, 8.0, 0.0, 7.0), charges())
        assertEquals(5.0, app.additionalCharge, 0.0)
        helper.updateAlternateCharge(true)
        // With the alternate charge switched on, the next computation reads the list given to p,
        // so the first net-banking charge becomes 9.
        assertEquals(9.0, charges()[0], 0.0)
    }

    @Test
    fun cardChargeLooksUpCcForVisaAndMastercardCredit() {
        val info = { type: CardType?, scheme: CardScheme -> CardBinInfo().apply { cardType = type; cardScheme = scheme } }
        // Before any computation, a card charge is 0.
        assertEquals(0.0, helper.getCardCharge(info(CardType.CC, CardScheme.VISA)), 0.0)
        // A single empty mode is enough for the computation to fill the card charge tables used
        // below.
        helper.paymentModes = arrayListOf(PaymentMode())
        helper.computeAdditionalCharges(l().apply {
            c(list(opt("CC", charge = "1"), opt("RUPAY", charge = "2")))
            d(list(opt("VISA", charge = "3"), opt("RUPAY", charge = "4")))
        })
        val charges = listOf(info(CardType.CC, CardScheme.VISA), info(CardType.CC, CardScheme.MAST), info(CardType.CC, CardScheme.RUPAY),
            info(CardType.DC, CardScheme.VISA), info(null, CardScheme.VISA)).map { helper.getCardCharge(it) }
        // A credit card of either of the first two schemes reads the CC entry, 1. The third scheme
        // has its own entry, 2. A debit card reads the second list, 3, and a card with no type
        // reads 0.
        assertEquals(listOf(1.0, 1.0, 2.0, 3.0, 0.0), charges)
    }

    @Test
    fun cardOptionTypeAndSchemeMapping() {
        val card = helper.createCardOption(opt("CC", "Credit Card"), CardType.CC, "CC")
        assertEquals(CardType.CC, card.cardBinInfo!!.cardType)
        assertEquals(PaymentType.CARD, card.paymentType)
        assertEquals(mapOf("pg" to "CC", "bankCode" to "CC"), params(card))
        // Type text matches ignoring case, and null maps to DC.
        assertEquals(listOf(CardType.CC, CardType.DC, CardType.DC), listOf("cc", "DC", null).map { helper.toCardType(it) })
        assertEquals(listOf(CardScheme.MAST, CardScheme.MAST, CardScheme.DINR, CardScheme.RUPAYCC, CardScheme.UNKNOWN, CardScheme.UNKNOWN),
            listOf("Mastercard", "MAST", "diners", "RUPAYCC", "BOGUS", null).map { helper.toCardScheme(it) })
    }

    @Test
    fun flowStateAsksForTheNextInputOnce() {
        val model = { code: String, current: PaymentState? ->
            PaymentModel().apply {
                paymentOption = PaymentOption().apply { otherParams = helper.createOtherParams("X", code) }
                paymentFlowState = current?.let { PaymentFlowState().apply { paymentState = it } }
            }
        }
        // Each call yields the next input to ask for: an olam code with no current state asks for
        // PHONE, and a UPI code already at PHONE asks for VPA.
        assertEquals(PaymentState.PHONE, helper.getPaymentFlowState(model("olam", null))!!.paymentState)
        assertEquals(PaymentState.VPA, helper.getPaymentFlowState(model("UPI", PaymentState.PHONE))!!.paymentState)
        assertEquals(PaymentState.NBFORM, helper.getPaymentFlowState(model("HDFCENCC", null))!!.paymentState)
        // Once the form state is reached the call returns null, and a code that needs no extra
        // input also returns null.
        assertNull(helper.getPaymentFlowState(model("HDFCENCC", PaymentState.NBFORM)))
        assertNull(helper.getPaymentFlowState(model("HDFC", null)))
    }

    @Test
    fun offersPickTheHighestValidAmountForAType() {
        val offer = { types: String?, amount: String?, flag: String? -> j().apply { a(types); b(amount); d(flag) } }
        // Rows: one with a non-numeric amount, one of type 2 with 150 and flag 0, one of types 1
        // and 2 with 150 and flag 1, and one of type 1 with amount 0.
        val offers = arrayListOf(offer("1,2", "abc", "1"), offer("2", "150", "0"), offer("1,2", "150", "1"), offer("1", "0", "1"))
        // Rows 1 and 2 both hold 150, and the earlier one is returned, so the flag does not count
        // for this lookup.
        assertSame(offers[1], helper.getHighestOffer(offers))
        assertSame(offers[2], helper.getHighestOfferFor(offers, "1"))
        assertTrue(helper.hasApplicableOffer("2", offers))
        // Applicability needs flag 1: row 1 has type 2 and 150 but flag 0.
        assertFalse(helper.hasApplicableOffer("2", arrayListOf(offers[1])))
        // The first argument picks the text: 3 gives the plain save line, 2 adds the "Offer
        // applied" prefix and 4 gives an empty string. Amounts use Indian grouping, so 1234567.5
        // becomes 12,34,567.5.
        assertEquals("Save ₹150 on this order", helper.buildOfferText("3", offers[2]))
        assertEquals("Offer applied: Save ₹12,34,567.5 on this order", helper.buildOfferText("2", offer("1", "1234567.5", "1")))
        assertEquals("", helper.buildOfferText("4", offers[2]))
        // Grouping starts only above three digits: 999 stays as it is, and 100000 becomes
        // 1,00,000.
        assertEquals(listOf("999", "1,00,000"), listOf("999", "100000").map { helper.formatAmount(it) })

        helper.offerDetails = arrayListOf(
            PayUOfferDetails().apply { offerKey = "K1"; offerPaymentTypes = arrayListOf(PaymentType.CARD, PaymentType.NB) },
            PayUOfferDetails().apply { offerKey = "K2"; offerPaymentTypes = arrayListOf(PaymentType.NB) })
        assertTrue(helper.isOfferAvailable(PaymentType.NB))
        assertFalse(helper.isOfferAvailable(PaymentType.UPI))
        // Keys come from every offer whose types include the given type, in list order.
        assertEquals(listOf("K1", "K2"), helper.getOfferKeys(PaymentType.NB, helper.offerDetails))

        // bank builds an m whose b is a j holding the code through d, and whose c is the given
        // details list.
        val bank = { code: String, details: ArrayList<j> -> m().apply { b(j().apply { d(code) }); c(details) } }
        val noAmounts = bank("HDFC", arrayListOf(offer("1", null, "1")))
        val hdfc = bank("hdfc", arrayListOf(offer("1", null, "1"), offers[2]))
        // The code matches ignoring case, and an entry whose offers all lack an amount is passed
        // over. Afterwards a() on the match holds only the offer with an amount.
        assertSame(hdfc, helper.findOfferByBank("HDFC", arrayListOf(noAmounts, hdfc)))
        assertEquals(listOf(offers[2]), hdfc.a())
        assertNull(helper.findOfferByBank("SBI", arrayListOf(hdfc)))
    }

    @Test
    fun paymentRequestCopiesParamsAndFillsUdfs() {
        val params = validParams().apply {
            phone = "9876543210"; userCredential = "K:u"
            // udf3 holds a non-string: the request gets an empty udf3, and the params map's own
            // entry is overwritten with an empty string. Absent udfs become empty too.
            additionalParams = hashMapOf("udf2" to "two", "udf3" to 3, "analyticsData" to """{"app":"shop"}""")
        }
        val request = helper.buildPaymentRequest(params, context)
        assertEquals(listOf("K", "5.00", "book", "T1", "9876543210", "https://m.example/s", "K:u"),
            listOf(request.key, request.amount, request.productInfo, request.txnId, request.phone, request.notifyURL, request.userCredentials))
        assertEquals(listOf("", "two", "", "", ""), listOf(request.udf1, request.udf2, request.udf3, request.udf4, request.udf5))
        assertEquals("", params.additionalParams!!["udf3"])
        // sdkPlatformData is a JSON array with the parsed analyticsData object first and a
        // platform object second.
        val platform = JSONArray(request.sdkPlatformData)
        assertEquals("shop", platform.getJSONObject(0).getString("app"))
        assertEquals("android", platform.getJSONObject(1).getString("platform"))

        params.additionalParams!!["analyticsData"] = "{broken"
        // Unparseable analyticsData is left out, so only the platform entry remains.
        assertEquals(1, JSONArray(helper.buildPaymentRequest(params, context).sdkPlatformData).length())
    }

    @Test
    fun paymentRequestChecksRunInOrder() {
        val failure = { change: PayUPaymentParams.() -> Unit ->
            assertThrows(RuntimeException::class.java) { helper.buildPaymentRequest(validParams().apply(change), context) }.message
        }
        assertEquals("Mandatory param key is missing", failure { key = ""; amount = "0" })
        assertEquals(" Amount should be a Double value example 5.00", failure { amount = "-1"; productInfo = null })
        assertEquals("Mandatory param firstname is missing", failure { firstName = null; email = null })
        assertEquals("Mandatory param furl is missing", failure { furl = ""; transactionId = null })
        // A number with a country prefix is 13 characters long and fails the 10-digit rule.
        assertEquals("Phone number should be 10 digits", failure { phone = "+919876543210"; transactionId = null })
        assertEquals("Mandatory param txnid is missing", failure { transactionId = "" })
    }

    @Test
    fun hashStringsFollowEachHashNamesFormat() {
        val received = ArrayList<HashMap<String, String>>()
        val listener = object : BaseTransactionListener {
            override fun generateHash(map: HashMap<String, String>, hashRequest: HashRequest) {
                received.add(map)
            }
        }
        val params = validParams().apply { additionalParams = hashMapOf("validateVPA" to "asha@bank", "udf1" to "u1") }
        // hash runs generateHash and returns the hashString from the last map the listener
        // received.
        val hash = { name: String -> helper.generateHash(params, listener, HashRequest(name)); received.last()["hashString"] }
        // The simple formats are key|command|value| with a trailing pipe; here the value is the
        // validateVPA entry from additionalParams.
        assertEquals("K|validateVPA|asha@bank|", hash("validateVPA"))
        assertEquals("validateVPA", received.last()["hashName"])
        assertEquals("K|getEmiAmountAccordingToInterest|5.00|", hash("getEmiAmountAccordingToInterest"))
        // Without a user credential the delete command uses "default". Once userCredential is set,
        // the details command hashes it instead.
        assertEquals("K|delete_user_card|default|", hash("delete_user_card"))
        params.userCredential = "K:u"
        assertEquals("K|payment_related_details_for_mobile_sdk|K:u|", hash("payment_related_details_for_mobile_sdk"))
        // The fields are key, txnid, amount, productinfo, the empty name and email, udf1, four
        // more udfs printed as "null" here, then five empty fields before the trailing pipe.
        // si_payment_source puts the SI params JSON into the last of those five.
        assertEquals("K|T1|5.00|book|||u1|null|null|null|null||||||", hash("payment_source"))
        params.payUSIParams = PayUSIParams().apply { billingAmount = "10"; billingCycle = "MONTHLY" }
        assertEquals("K|T1|5.00|book|||u1|null|null|null|null||||||{\"billingAmount\":\"10\",\"billingCycle\":\"MONTHLY\"}|",
            hash("si_payment_source"))
        // An unknown name still calls the listener, but with an empty map, so hash returns null.
        assertNull(hash("unknown"))
        assertTrue(received.last().isEmpty())
        helper.generateHash(params, null, HashRequest("validateVPA"))
        // A null listener causes no error and receives nothing, so the seven calls above leave
        // exactly seven maps.
        assertEquals(7, received.size)
    }

    @Test
    fun environmentIsZeroForProductionElseTwo() {
        assertEquals(0, helper.buildEnvironment(PayUPaymentParams().apply { isProduction = true }).d())
        // A bare params object is not production, so it gives 2.
        assertEquals(2, helper.buildEnvironment(PayUPaymentParams()).d())
    }

    @Test
    fun lookUpsMatchAsTheirRulesSay() {
        val nb = PaymentMode().apply { type = PaymentType.NB }
        // Both the first mode and nb have type NB, and nb, the later one, is returned, so the last
        // match wins.
        assertSame(nb, helper.findModeByType(arrayListOf(PaymentMode().apply { type = PaymentType.NB }, nb, PaymentMode()), PaymentType.NB))
        assertNull(helper.findModeByType(null, PaymentType.NB))
        val bins = arrayListOf(c().apply { a("HDFC") }, c().apply { a("VISA") })
        assertSame(bins[1], helper.findCardBinOption("visa", bins))
        // The code matches ignoring case, and an empty code finds nothing.
        assertNull(helper.findCardBinOption("", bins))
        installUpiApp("com.zeta.pay", "Zeta")
        // The installed-app check ignores case in the package name.
        assertTrue(helper.isUpiAppInstalled(context, "COM.ZETA.PAY"))
        assertFalse(helper.isUpiAppInstalled(context, "com.other.pay"))
        helper.flowEnabled = true
        // With flowEnabled set, the flow applies to cards but not to net banking.
        assertEquals(listOf(true, false), listOf(PaymentType.CARD, PaymentType.NB).map { helper.isFlowEnabled(it) })
        // A class on the test classpath counts as available, one not on it does not, and null
        // gives false instead of throwing.
        assertEquals(listOf(true, false, false), listOf("com.payu.checkoutpro.utils.EmiUtils", "com.payu.gpay.GPayWrapper", null).map { helper.isClassAvailable(it) })
        assertTrue(helper.hasWalletOption("paytm", list(opt("PAYTM"))))
        assertFalse(helper.hasWalletOption("PAYTM", list(opt("MOBIKWIK"))))
        // Only text that parses to a number above zero passes; words and null fail.
        assertEquals(listOf(true, true, false, false, false, false), listOf("5.00", "1", "0", "-1", "five", null).map { helper.isPositiveAmount(it) })
        assertEquals(listOf(true, false), listOf("https://m.example/s", "").map { helper.isValidUrl(it) })
        assertEquals("v", helper.getParamOrNull<String?>("k", hashMapOf<String, Any?>("k" to "v")))
        // A key mapped to null yields null instead of failing the cast.
        assertNull(helper.getParamOrNull<String?>("k", hashMapOf<String, Any?>("k" to null)))
    }
}
