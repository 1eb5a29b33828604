/*
 * Gson model that reads the "u_id" key into userId and the "network_id" key into networkId; each
 * is null when its key is absent.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnitRef {
    @SerializedName("u_id")
    @Expose
    private String userId;

    @SerializedName("network_id")
    @Expose
    private Integer networkId;

    public String getUserId() { return this.userId; }

    public Integer getNetworkId() { return this.networkId; }

}
