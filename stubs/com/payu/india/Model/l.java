// Stand-in for the payment SDK's config models (com.payu.india.Model), under their one-letter names: the
// members PaymentOptionHelper calls, each with a setter of the same name for the app that fills it.
package com.payu.india.Model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The payment config. Flags: v() wallets, Q() UPI collect, F() UPI intent, M() PhonePe, G() Google Pay,
 * C()/z() debit/credit card headings, B()/y() debit/credit card sub-texts, O() UPI heading, E() EMI,
 * L() EMI details. Lists: b() wallets, f() EMI banks, l() and p() net banking charges, i() BNPL
 * charges, c() credit card and d() debit card charges. Charges h() Google Pay, t() UPI collect,
 * g() UPI intent. m() EMI figures by bank, then by bank code.
 */
public class l {
    private boolean v, Q, F, M, G, C, z, O, B, y, E, L;
    private ArrayList<g> b = new ArrayList<>(), f = new ArrayList<>(), l = new ArrayList<>(),
            p = new ArrayList<>(), i = new ArrayList<>(), c = new ArrayList<>(), d = new ArrayList<>();
    private g h, t, g;
    private HashMap<String, HashMap<String, i>> m;

    public boolean v() { return v; }
    public void v(boolean v) { this.v = v; }
    public boolean Q() { return Q; }
    public void Q(boolean Q) { this.Q = Q; }
    public boolean F() { return F; }
    public void F(boolean F) { this.F = F; }
    public boolean M() { return M; }
    public void M(boolean M) { this.M = M; }
    public boolean G() { return G; }
    public void G(boolean G) { this.G = G; }
    public boolean C() { return C; }
    public void C(boolean C) { this.C = C; }
    public boolean z() { return z; }
    public void z(boolean z) { this.z = z; }
    public boolean O() { return O; }
    public void O(boolean O) { this.O = O; }
    public boolean B() { return B; }
    public void B(boolean B) { this.B = B; }
    public boolean y() { return y; }
    public void y(boolean y) { this.y = y; }
    public boolean E() { return E; }
    public void E(boolean E) { this.E = E; }
    public boolean L() { return L; }
    public void L(boolean L) { this.L = L; }

    public ArrayList<g> b() { return b; }
    public void b(ArrayList<g> b) { this.b = b; }
    public ArrayList<g> f() { return f; }
    public void f(ArrayList<g> f) { this.f = f; }
    public ArrayList<g> l() { return l; }
    public void l(ArrayList<g> l) { this.l = l; }
    public ArrayList<g> p() { return p; }
    public void p(ArrayList<g> p) { this.p = p; }
    public ArrayList<g> i() { return i; }
    public void i(ArrayList<g> i) { this.i = i; }
    public ArrayList<g> c() { return c; }
    public void c(ArrayList<g> c) { this.c = c; }
    public ArrayList<g> d() { return d; }
    public void d(ArrayList<g> d) { this.d = d; }

    public g h() { return h; }
    public void h(g h) { this.h = h; }
    public g t() { return t; }
    public void t(g t) { this.t = t; }
    public g g() { return g; }
    public void g(g g) { this.g = g; }

    public HashMap<String, HashMap<String, i>> m() { return m; }
    public void m(HashMap<String, HashMap<String, i>> m) { this.m = m; }
}
