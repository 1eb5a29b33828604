/*
 * Plain mutable state for one image element of a card: setters store values unchecked and getters
 * return them as stored, with nothing derived. StickerDatabase writes it to JSON with Gson and
 * rebuilds it from that JSON. Every non-transient field is therefore part of the saved format, and
 * renaming a field changes which stored key it reads.
 */
package invitation.maker.invitationcardmaker.sticker;

import android.graphics.Bitmap;

/**
 * An image component of a card (a sticker or a shape), as StickerView saves and restores it. The
 * bitmap is kept in memory only; a saved card refers to the image by its file path (fontName),
 * drawable name (text) or URI (resUrl).
 */
public class Sticker {

    /**
     * Position and size have no unit or bounds checks here; whatever the editor stores comes back
     * unchanged after a save and reload.
     */
    private float posX;
    private float posY;
    private int width;
    private int height;
    /**
     * Strings start empty rather than null. Because this class has an implicit no-arg constructor,
     * Gson runs these initializers when loading, so a key missing from stored JSON keeps its
     * default value here.
     */
    private String text = "";
    /**
     * Held as a String even though its default reads "0", so callers compare it as text, not as a
     * number.
     */
    private String note = "0";
    /**
     * The only String without an initializer, so it stays null until set; the default Gson
     * instance omits null fields, so the saved JSON then has no resUrl key.
     */
    private String resUrl;
    private int opacity = 255;
    private String colorMode = "colored";
    /**
     * Because the field is transient, Gson neither writes nor reads it. A Sticker returned by
     * StickerDatabase.getComponents has a null bitmap until a caller loads the image again.
     */
    private transient Bitmap bitmap;
    private float rotation;
    private float yRotation;
    private int shadowDx;
    private int shadowDy;
    private int shadowRadius;
    private int strokeWidth;
    private String fontName = "";
    private int hue = 1;
    private int letterSpacing;
    private String fontStyle = "";
    private String alignment = "";
    private String underlineStyle = "";
    /**
     * StickerDatabase tags a row TEXT or IMAGE by the object's class, not by this field, so
     * changing type does not change how a saved row is tagged.
     */
    private String type = "STICKER";

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public String getColorMode() {
        return colorMode;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getYRotation() {
        return yRotation;
    }

    public void setYRotation(float yRotation) {
        this.yRotation = yRotation;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getUnderlineStyle() {
        return underlineStyle;
    }

    public void setUnderlineStyle(String underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
