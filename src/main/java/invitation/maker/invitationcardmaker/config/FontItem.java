/*
 * Gson model for one font entry with a name and a folder. Unlike the other config models, its name
 * can be replaced after parsing through setName.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontItem {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("folder")
    @Expose
    private String folder;

    public String getName() {
        return name;
    }

    public void setName(String name) { this.name = name; }

    public String getFolder() {
        return folder;
    }

}
