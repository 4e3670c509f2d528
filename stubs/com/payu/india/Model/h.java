// Stand-in for the payment SDK's config models (com.payu.india.Model), under their one-letter names: the
// members PaymentOptionHelper calls, each with a setter of the same name for the app that fills it.
package com.payu.india.Model;

/** The environment the SDK talks to. */
public class h {
    private int d;

    public int d() { return d; }
    public void d(int d) { this.d = d; }
}
