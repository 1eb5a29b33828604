/*
 * Gson model for a named type with a show-network number and a list of UnitRef entries.
 * showNetwork is an Integer, so it is null when missing, and units stays null without the "units"
 * key.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypeGroup {

    @SerializedName("type_name")
    @Expose
    private String typeName;
    @SerializedName("show_network")
    @Expose
    private Integer showNetwork;
    @SerializedName("units")
    @Expose
    private List<UnitRef> units = null;

    public String getTypeName() {
        return typeName;
    }

    public Integer getShowNetwork() {
        return showNetwork;
    }

    public List<UnitRef> getUnits() {
        return units;
    }

}
