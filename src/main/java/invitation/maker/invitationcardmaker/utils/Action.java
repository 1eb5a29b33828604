/*
 * Single callback with no arguments, queued and run by DialogHelper's handler.
 */
package invitation.maker.invitationcardmaker.utils;

public interface Action {
     void perform();
}
