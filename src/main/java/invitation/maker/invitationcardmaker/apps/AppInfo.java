/*
 * Holds one app entry that Gson reads from JSON, with each field bound to its JSON key by
 * @SerializedName. AppListAdapter reads the getters to fill a row and to build a store link.
 */
package invitation.maker.invitationcardmaker.apps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("icon")
    @Expose
    private String icon;

    @SerializedName("app_name")
    @Expose
    private String appName;

    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * The key is "Description" with a capital D, so a lowercase key in the JSON leaves this field
     * null.
     */
    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("native_image")
    @Expose
    private String nativeImage;

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getNativeImage() {
        return nativeImage;
    }

}
