package invitation.maker.invitationcardmaker.utils;

import android.content.Context;

import invitation.maker.invitationcardmaker.main.AppConstants;

import java.io.File;

/**
 * Where downloaded fonts go: the "font" folder of the sticker folder.
 */
public class FontFileUtils {

    public static File getStorageDir(Context context) {
        return new File(new PreferenceStore(context).getString(AppConstants.STICKER_FOLDER_PATH));
    }

    public static File getFontDir(Context context) {
        return new File(getStorageDir(context), "font");
    }
}
