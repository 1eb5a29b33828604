/* Stand-in for the in-app billing client, which cannot be had here. It answers unpaid: nothing is
 * owned, no purchase goes through, and only a test's own call (the test* methods) may change that. */
package com.c.a.a.a;

/** A transaction: e its purchase info, whose c is the purchase data, whose e is the state. */
public class i {
    public static class Data {
        public f_2 e;
    }

    public static class Info {
        public Data c = new Data();
    }

    public Info e = new Info();

    i(f_2 state) {
        e.c.e = state;
    }
}
