/*
 * Plain holder for one text layer's position, size, styling, background and layout values, read
 * and written only through paired getters and setters with no checks or conversions.
 * StickerDatabase saves instances with a template and getComponents rebuilds them, and the draft
 * test expects the text and letter spacing to come back unchanged. Several fields start with
 * non-zero or non-empty defaults, so a new instance differs from a zeroed one. textColor and
 * dateString have no initializer and stay null until set.
 */
package invitation.maker.invitationcardmaker.sticker2;

/**
 * A text component of a card, as StickerTextView saves and restores it.
 */
public class TextComponent {

    /**
     * Position is kept as floats, while width and height below are whole numbers.
     */
    private float xPos;
    private float yPos;
    private int width;
    private int height;
    /**
     * The string fields text, fontName, tagText and extraText start as empty strings rather than
     * null, so they can be read before any setter runs.
     */
    private String text = "";
    private int textStyle;
    private String fontName = "";
    /**
     * Unlike shadowColor and bgColor, which are ints, the text colour is held as a String, and it
     * is null until setTextColor is called.
     */
    private String textColor;
    /**
     * Text alpha defaults to 100 while bgAlpha defaults to 255; each setter stores the value
     * exactly as given, with no clamping.
     */
    private int textAlpha = 100;
    private int shadowColor;
    private int shadowProg;
    private int bgColor;
    /**
     * The background drawable is named by a String that defaults to "0" rather than being null.
     */
    private String bgDrawable = "0";
    private int bgAlpha = 255;
    private float rotation;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int designWidth;
    private int zOrder;
    /**
     * Margins are held as one comma-separated String, defaulting to the pair "0,0"; nothing here
     * parses or checks it.
     */
    private String margins = "0,0";
    private String tagText = "";
    private String extraText = "";
    private float letterSpacing;
    private float lineSpacing;
    private int gravity;
    /**
     * No default, so getDateString returns null for any component whose date was never set.
     */
    private String dateString;

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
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

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public String getMargins() {
        return margins;
    }

    public void setMargins(String margins) {
        this.margins = margins;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    /**
     * Letter spacing is one of the values the draft test round-trips through the database along
     * with the text.
     */
    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
