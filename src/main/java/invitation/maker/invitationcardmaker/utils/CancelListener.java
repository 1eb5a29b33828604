/*
 * Callback that DialogHelper's loading dialog calls when the user presses back.
 */
package invitation.maker.invitationcardmaker.utils;

public interface CancelListener {

    void onCancel();

}
