package invitation.maker.invitationcardmaker.listener;

/**
 * A tap on the tile at the given position.
 */
public interface OnItemClickListener {
    void onClick(int position);
}
