// Stand-in for the payment SDK's config models (com.payu.india.Model), under their one-letter names: the
// members PaymentOptionHelper calls, each with a setter of the same name for the app that fills it.
package com.payu.india.Model;

/** One payment option entry: a() its charge, b() its code, c() its name. */
public class g {
    private String a;
    private String b;
    private String c;

    public String a() { return a; }
    public void a(String a) { this.a = a; }
    public String b() { return b; }
    public void b(String b) { this.b = b; }
    public String c() { return c; }
    public void c(String c) { this.c = c; }
}
