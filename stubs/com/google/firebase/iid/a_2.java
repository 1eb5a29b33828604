/* Stand-in for Firebase instance ids, which cannot be had here: the instance id result. */
package com.google.firebase.iid;

public class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    /** getToken. */
    public String a() {
        return token;
    }
}
