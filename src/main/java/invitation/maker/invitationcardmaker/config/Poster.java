/*
 * Gson model for one poster: an id, a preview image, a pro flag and its templates, plus two fields
 * that are set at runtime.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Poster {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("poster_image")
    @Expose
    private String posterImage;

    /**
     * A primitive int, so a missing "is_pro" key reads as 0.
     */
    @SerializedName("is_pro")
    @Expose
    private int isPro;

    private int position;

    private int index;

    @SerializedName("template")
    @Expose
    private ArrayList<Template> template = null;

    public ArrayList<Template> getTemplate() {
        return template;
    }

    public Integer getId() {
        return id;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public int getIsPro() {
        return isPro;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
