/*
 * Declares a one-method contract whose dismiss call takes no arguments and returns nothing.
 */
package invitation.maker.invitationcardmaker.main;

public interface Dismissable
{
	public void dismiss();
}
