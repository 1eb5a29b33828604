/*
 * Gson model for one named group of posters and the element type of CategoryResponse's "data"
 * array; posters stays null if its key is absent.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PosterGroup {

    @SerializedName("type_name")
    @Expose
    private String typeName;
    @SerializedName("posters")
    @Expose
    private ArrayList<Poster> posters = null;

    public String getTypeName() {
        return typeName;
    }

    public ArrayList<Poster> getPosters() {
        return posters;
    }

}
