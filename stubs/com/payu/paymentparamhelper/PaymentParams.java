// Stand-in for the payment-params helper library (com.payu.paymentparamhelper): the fields that
// PaymentOptionHelper.buildPaymentRequest sets.
package com.payu.paymentparamhelper;

public class PaymentParams {
    public String key;
    public String txnId;
    public String amount;
    public String productInfo;
    public String firstName;
    public String email;
    public String phone;
    public String surl;
    public String furl;
    public String notifyURL;
    public String udf1;
    public String udf2;
    public String udf3;
    public String udf4;
    public String udf5;
    public String userCredentials;
    public String sdkPlatformData;
}
