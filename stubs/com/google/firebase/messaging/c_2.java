/* Stand-in for the Firebase remote message, which cannot be had here: a message's notification
 * and data. */
package com.google.firebase.messaging;

import java.util.Map;

public class c_2 {

    /** The notification part: a() its title, b() its body. */
    public static class a_2 {
        private final String title;
        private final String body;

        public a_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }

    private final a_2 notification;
    private final Map<String, String> data;

    public c_2(a_2 notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data;
    }

    /** getData. */
    public Map<String, String> a() {
        return data;
    }

    /** getNotification. */
    public a_2 b() {
        return notification;
    }
}
