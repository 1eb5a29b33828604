/* Stand-in for the in-app billing client, which cannot be had here. It answers unpaid: nothing is
 * owned, no purchase goes through, and only a test's own call (the test* methods) may change that. */
package com.c.a.a.a;

/** A product's listing: b title, c description, o price text, f price. */
public class h {
    public String b;
    public String c;
    public String o;
    public double f;
}
