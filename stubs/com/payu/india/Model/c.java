// Stand-in for the payment SDK's config models (com.payu.india.Model), under their one-letter names: the
// members PaymentOptionHelper calls, each with a setter of the same name for the app that fills it.
package com.payu.india.Model;

/** A card BIN entry: a() the bank or brand name. */
public class c {
    private String a;

    public String a() { return a; }
    public void a(String a) { this.a = a; }
}
