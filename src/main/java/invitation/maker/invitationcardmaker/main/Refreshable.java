/*
 * Declares a one-method contract whose refresh call takes no arguments and returns nothing.
 */
package invitation.maker.invitationcardmaker.main;

public interface Refreshable
{
	public void refresh();
}
