package invitation.maker.invitationcardmaker.callback;

/**
 * The screen that takes a picked sticker or art image: the position of the pick, its kind and
 * its file path.
 */
public interface ArtSelectionHost {
    void onArtSelected(int position, int kind, String path);
}
