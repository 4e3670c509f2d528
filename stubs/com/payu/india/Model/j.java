// Stand-in for the payment SDK's config models (com.payu.india.Model), under their one-letter names: the
// members PaymentOptionHelper calls, each with a setter of the same name for the app that fills it.
package com.payu.india.Model;

/** One offer: a() the payment types it applies to, b() its amount, d() its flag or bank code. */
public class j {
    private String a;
    private String b;
    private String d;

    public String a() { return a; }
    public void a(String a) { this.a = a; }
    public String b() { return b; }
    public void b(String b) { this.b = b; }
    public String d() { return d; }
    public void d(String d) { this.d = d; }
}
