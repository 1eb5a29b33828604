/*
 * Gson model that pairs a package name with its TypeGroup entries. The list stays null when
 * "types" is missing, so callers must check it.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageTypes {

    @SerializedName("package_name")
    @Expose
    private String packageName;
    @SerializedName("types")
    @Expose
    private List<TypeGroup> types = null;

    public String getPackageName() {
        return packageName;
    }

    public List<TypeGroup> getTypes() {
        return types;
    }

}
