/*
 * Gson model that groups artwork, background, font and sticker entries into four lists. The
 * Sticker here is this package's class, not the sticker package's class that Components and
 * Template use.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssetBundle {
    @SerializedName("artwork")
    @Expose
    private ArrayList<Artwork> artwork = new ArrayList<>();

    @SerializedName("background")
    @Expose
    private ArrayList<BackgroundCount> background = new ArrayList<>();

    @SerializedName("fonts")
    @Expose
    private ArrayList<FontItem> fonts = new ArrayList<>();

    @SerializedName("sticker")
    @Expose
    private ArrayList<Sticker> sticker = new ArrayList<>();


    public ArrayList<Artwork> getArtwork() {
        return artwork;
    }

    public ArrayList<BackgroundCount> getBackground() {
        return background;
    }

    public ArrayList<FontItem> getFonts() {
        return fonts;
    }

    public ArrayList<Sticker> getSticker() {
        return sticker;
    }

}
