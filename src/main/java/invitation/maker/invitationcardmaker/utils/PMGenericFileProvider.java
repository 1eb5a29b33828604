/*
 * Empty subclass of the support-library FileProvider; all behaviour is inherited unchanged.
 */
package invitation.maker.invitationcardmaker.utils;

import android.support.v4.content.FileProvider;

@SuppressWarnings("unused")
public class PMGenericFileProvider extends FileProvider {
}
