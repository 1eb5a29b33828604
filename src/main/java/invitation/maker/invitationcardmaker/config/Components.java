/*
 * Gson model that splits a template's layers into image components, typed as the sticker package's
 * Sticker, and text components, typed as TextComponent. Both lists start null, so callers must
 * check them before iterating.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import invitation.maker.invitationcardmaker.sticker.Sticker;
import invitation.maker.invitationcardmaker.sticker2.TextComponent;

import java.util.ArrayList;

public class Components {

    @SerializedName("imageComponent")
    @Expose
    private ArrayList<Sticker> imageComponents = null;

    @SerializedName("textComponent")
    @Expose
    private ArrayList<TextComponent> textComponents = null;

    public ArrayList<Sticker> getImageComponents() {
        return imageComponents;
    }

    public ArrayList<TextComponent> getTextComponents() {
        return textComponents;
    }

}
