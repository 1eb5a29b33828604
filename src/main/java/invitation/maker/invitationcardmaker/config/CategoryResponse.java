/*
 * Gson model for a response whose "data" array holds PosterGroup entries; getData returns null
 * when the key is absent.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<PosterGroup> data = null;

    public ArrayList<PosterGroup> getData() {
        return data;
    }

}
