// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models;

import java.util.ArrayList;

public class PayUOfferDetails {
    public String offerKey;
    public ArrayList<PaymentType> offerPaymentTypes;
}
