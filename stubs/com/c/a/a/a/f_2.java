/* Stand-in for the in-app billing client, which cannot be had here. It answers unpaid: nothing is
 * owned, no purchase goes through, and only a test's own call (the test* methods) may change that. */
package com.c.a.a.a;

/** Purchase state. */
public enum f_2 {
    PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
}
