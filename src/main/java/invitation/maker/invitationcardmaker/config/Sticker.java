/*
 * Gson model for one sticker set in the asset bundle, with a name, a folder, an item count and an
 * icon. It is a separate class from the sticker package's Sticker, which templates use.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sticker {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("folder")
    @Expose
    private String folder;

    /**
     * An Integer, so a missing "count" reads as null rather than 0.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public Integer getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

}
