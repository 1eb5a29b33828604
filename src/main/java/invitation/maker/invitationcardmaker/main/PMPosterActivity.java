package invitation.maker.invitationcardmaker.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import invitation.maker.invitationcardmaker.activity.BaseActivity;

/**
 * The poster editor. It opens the card from the crop screen with the cropped background.
 */
public class PMPosterActivity extends BaseActivity {

    /** The image of the sticker that the crop screen crops. */
    public static Bitmap stickerBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout posterFrame = new FrameLayout(this);
        ImageView background = new ImageView(this);
        background.setImageBitmap(AppConstants.selectedBitmap);
        posterFrame.addView(background);
        setContentView(posterFrame);
    }
}
