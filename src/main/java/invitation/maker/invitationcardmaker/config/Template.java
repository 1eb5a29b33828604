/*
 * Gson model for one poster template. Its JSON keys are upper case, such as "THUMB_URL" and
 * "FRAME_NAME", except "id" and "component". Most fields have setters so a template can be changed
 * after parsing, but backgroundImage and component can only be read. Its components use the
 * sticker package's Sticker, not config.Sticker.
 */
package invitation.maker.invitationcardmaker.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import invitation.maker.invitationcardmaker.sticker.Sticker;

import java.util.List;

public class Template {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("THUMB_URL")
    @Expose
    private String thumbUrl;
    @SerializedName("FRAME_NAME")
    @Expose
    private String frameName;
    /**
     * Stored as text, and a missing key gives null; any numeric use means the caller must parse it
     * first.
     */
    @SerializedName("RATIO")
    @Expose
    private String ratio;
    @SerializedName("PROFILE_TYPE")
    @Expose
    private String profileType;
    /**
     * Also stored as a String like the ratio, so any numeric use needs parsing by the caller, and
     * a missing key gives null.
     */
    @SerializedName("SEEK_VALUE")
    @Expose
    private String seekValue;
    @SerializedName("TYPE")
    @Expose
    private String type;
    /**
     * An Integer, so a missing "OVERLAY_BLUR" gives null, and unboxing it into an int throws
     * NullPointerException. The same holds for overlayOpacity.
     */
    @SerializedName("OVERLAY_BLUR")
    @Expose
    private Integer overlayBlur;
    @SerializedName("OVERLAY_NAME")
    @Expose
    private String overlayName;
    @SerializedName("OVERLAY_OPACITY")
    @Expose
    private Integer overlayOpacity;
    @SerializedName("TEMPCOLOR")
    @Expose
    private String tempColor;
    /**
     * Like the other string fields, this is null when its key is absent.
     */
    @SerializedName("TEMP_PATH")
    @Expose
    private String tempPath;
    @SerializedName("BACKGROUND_IMAGE")
    @Expose
    private String backgroundImage;

    @SerializedName("component")
    @Expose
    private List<Sticker> component = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getSeekValue() {
        return seekValue;
    }

    public void setSeekValue(String seekValue) {
        this.seekValue = seekValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOverlayBlur() {
        return overlayBlur;
    }

    public void setOverlayBlur(Integer overlayBlur) {
        this.overlayBlur = overlayBlur;
    }

    public String getOverlayName() {
        return overlayName;
    }

    public void setOverlayName(String overlayName) {
        this.overlayName = overlayName;
    }

    public Integer getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayOpacity(Integer overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public String getTempColor() {
        return tempColor;
    }

    public void setTempColor(String tempColor) {
        this.tempColor = tempColor;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Returns the list itself, so changes a caller makes to it also change this template.
     */
    public List<Sticker> getComponent() {
        return component;
    }


}
