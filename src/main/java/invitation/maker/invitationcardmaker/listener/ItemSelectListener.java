package invitation.maker.invitationcardmaker.listener;

/**
 * A pick from a list: the list (or null), the position, the picked value and the activity.
 */
public interface ItemSelectListener<A, B, C, D> {
    void onItemSelected(A items, B position, C value, D activity);
}
