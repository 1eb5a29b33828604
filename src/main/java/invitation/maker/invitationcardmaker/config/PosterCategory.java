/*
 * Gson model for a poster category with an id, a type name and posters. It uses the same
 * "type_name" and "posters" keys as PosterGroup plus "id", and posters stays null when its key is
 * missing.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PosterCategory {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("type_name")
    @Expose
    private String typeName;
    @SerializedName("posters")
    @Expose
    private ArrayList<Poster> posters = null;

    public Integer getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public ArrayList<Poster> getPosters() {
        return posters;
    }

}
