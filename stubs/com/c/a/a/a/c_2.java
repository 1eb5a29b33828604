/* Stand-in for the in-app billing client, which cannot be had here. It answers unpaid: nothing is
 * owned, no purchase goes through, and only a test's own call (the test* methods) may change that. */
package com.c.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class c_2 {

    /** The billing response code for "billing unavailable". */
    public static final int BILLING_UNAVAILABLE = 3;

    private static final Set<String> owned = new HashSet<>();
    private static final Set<String> subscriptions = new HashSet<>();
    private static final Map<String, i> transactions = new HashMap<>();

    /** Events of the client: initialised, product purchased, error, history restored. */
    public interface b_2 {
        void f_();

        void a(String productId, i details);

        void a(int errorCode, Throwable error);

        void b();
    }

    private final b_2 handler;

    public c_2(Context context, String licenseKey, String merchantId, b_2 handler) {
        this.handler = handler;
    }

    public static boolean a(Context context) {
        return true;
    }

    /** Initialise. */
    public void c() {
        handler.f_();
    }

    /** Release. */
    public void d() {
    }

    /** Is the product owned. */
    public boolean a(String productId) {
        return owned.contains(productId);
    }

    /** Is the subscription active. */
    public boolean b(String productId) {
        return subscriptions.contains(productId);
    }

    /** Buy a product: refused, billing is unavailable. */
    public boolean a(Activity activity, String productId) {
        handler.a(BILLING_UNAVAILABLE, null);
        return false;
    }

    /** Subscribe: refused, billing is unavailable. */
    public boolean b(Activity activity, String productId) {
        handler.a(BILLING_UNAVAILABLE, null);
        return false;
    }

    /** A product's listing: none. */
    public h c(String productId) {
        return null;
    }

    /** A subscription's listing: none. */
    public h d(String productId) {
        return null;
    }

    /** A subscription's transaction, or null. */
    public i f(String productId) {
        return transactions.get(productId);
    }

    /** Handle an activity result: the stand-in starts no flow, so never. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void testSetOwned(String productId) {
        owned.add(productId);
    }

    public static void testSetSubscribed(String productId) {
        subscriptions.add(productId);
        transactions.put(productId, new i(f_2.PurchasedSuccessfully));
    }

    public static void testSetExpired(String productId) {
        subscriptions.remove(productId);
        transactions.put(productId, new i(f_2.SubscriptionExpired));
    }

    public static void testReset() {
        owned.clear();
        subscriptions.clear();
        transactions.clear();
    }
}
