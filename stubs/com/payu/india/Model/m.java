// Stand-in for the payment SDK's config models (com.payu.india.Model), under their one-letter names: the
// members PaymentOptionHelper calls, each with a setter of the same name for the app that fills it.
package com.payu.india.Model;

import java.util.ArrayList;

/** Offers of one bank: a() the offer list (set with c()), b() the entry that names the bank. */
public class m {
    private ArrayList<j> a;
    private j b;

    public ArrayList<j> a() { return a; }
    public void c(ArrayList<j> a) { this.a = a; }
    public j b() { return b; }
    public void b(j b) { this.b = b; }
}
