/* Stand-in for the Play services task API, which cannot be had here. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
