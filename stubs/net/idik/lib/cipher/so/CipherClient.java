/* Stand-in for the app's hidden strings: it decodes nothing. It hands the app the address of the
 * content server that this machine runs, from the setting content.server.url (default
 * http://localhost:8089/). */
package net.idik.lib.cipher.so;

public class CipherClient {

    /** The content server's base address. */
    public static String updatekey() {
        return System.getProperty("content.server.url", "http://localhost:8089/");
    }

    /** The ad configuration address. */
    public static String adidurl() {
        return updatekey() + "adconfig";
    }
}
