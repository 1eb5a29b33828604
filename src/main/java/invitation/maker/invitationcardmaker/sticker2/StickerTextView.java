/*
 * A text sticker for a poster editor: a RelativeLayout that stacks a background image, a border
 * image, an auto-resizing text view and three corner handles (delete, rotate, scale). Body touches
 * go to a TouchHandlerBuilder listener and a GestureDetector. The rotate and scale handles have
 * their own listeners, which change the sticker's rotation or its layout size and margins directly
 * and report each phase to an optional StickerListener. Styling setters update the child views and
 * also record their values in fields. getTextInfo packs those fields into a TextComponent, and
 * applyTextInfo or applyTextInfoWithDate read one back by replaying the same setters. init must
 * run before any other method, because it creates every child view and the gesture detector.
 */
package invitation.maker.invitationcardmaker.sticker2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.graphics.ColorUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.touch.TouchHandlerBuilder;
import invitation.maker.invitationcardmaker.utils.FontFileUtils;
import invitation.maker.invitationcardmaker.view.PMAutoResizeTextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also acts as the TouchCallback handed to TouchHandlerBuilder in enableTouch; the onTouchDown,
 * onTouchUp and onTouchMove overrides near the end relay those body events to the StickerListener.
 */
public class StickerTextView extends RelativeLayout implements TouchHandlerBuilder.TouchCallback {

    private Context hostContext;
    private PMAutoResizeTextView textView;
    private ImageView scaleButton;
    float screenRatio;
    int screenWidth;
    int screenHeight;
    private ImageView bgView;
    private ImageView borderView;
    private GestureDetector gestureDetector = null;
    int designHeight = 1794;
    int defaultWidth = 1080;
    Animation scaleAnim;
    Animation zoomOutAnim;
    Animation zoomInAnim;
    /**
     * Raw screen coordinates where the current scale drag began. Each ACTION_MOVE measures the
     * whole drag from here rather than from the previous move event.
     */
    int touchDownX;
    int touchDownY;
    /**
     * Holds the last argument passed to setBorderVisibility, which getBorderVisibility returns.
     */
    private boolean borderVisible = false;
    /**
     * Box size in pixels. getTextInfo saves it, and setBgDrawable uses it as the size of the tiled
     * bitmap. A scale drag copies it from the layout params when it ends, and during the drag only
     * while a background drawable is set.
     */
    private int boxWidth;
    private int boxHeight;
    /**
     * Edge length of each corner handle (25dp). It is also the limit a scale drag must exceed
     * before it changes the width or height.
     */
    private int handleSize;
    private String fontName = "";
    /**
     * Set in init and by applyTextInfo, but getTextInfo reads the view's own getRotation(), not
     * this field.
     */
    private float rotation;
    private ImageView rotateButton;
    /**
     * Rotate-drag state: startAngle is the finger's angle around the sticker centre at
     * ACTION_DOWN, and angleOffset is the rotation minus that angle, so the sticker does not jump
     * when the drag starts.
     */
    double startAngle = 0;
    double angleOffset = 0;
    float centerX = 0, centerY = 0;
    double touchAngle = 0;
    /**
     * Background opacity on a 0 to 255 scale. setBgAlpha divides it by 255 for View.setAlpha.
     */
    private int bgAlpha = 255;
    /**
     * Zero means no background colour. applyTextInfo uses a non-zero value to decide whether to
     * call setBgColor.
     */
    private int bgColor = 0;
    /**
     * "0" is the marker for "no tiled drawable". setBgColor resets it to "0", and the restore
     * methods and the scale listener compare against it.
     */
    private String bgDrawableName = "0";
    private String extraText="";
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    /**
     * Parsed with the "dd/MM/yyyy HH:mm:SS" pattern in applyTextInfoWithDate. The poster's
     * dateString is compared with it to choose one of two text-restore orders.
     */
    String cutoffDate = "04/04/2019 12:00:00";

    public void setPosition(float x, float y) {
    }

    /**
     * Callbacks for every phase of a body touch, rotate drag and scale drag, each passed this
     * sticker or the touched view. onDelete fires from the delete handle.
     */
    public static interface StickerListener
    {
        public void onDoubleTap(View view);
        public void onTouchDown(View view);
        public void onTouchUp(View view);
        public void onTouchMove(View view);
        public void onRotateDown(View view);
        public void onRotateMove(View view);
        public void onRotateUp(View view);
        public void onScaleDown(View view);
        public void onScaleMove(View view);
        public void onScaleUp(View view);
        public void onDelete();
    }

    /**
     * May stay null; every call site checks for null before calling it.
     */
    private StickerListener listener = null;

    /**
     * Returns this so that creation and listener setup can be chained.
     */
    public StickerTextView setListener(StickerListener listener)
    {
        this.listener = listener;
        return this;
    }

    /**
     * The context must be an Activity, because init reads the display size through its window
     * manager.
     */
    public StickerTextView(Context context){

        super(context);
        init(context);
    }


    class DeleteClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // The parent is captured at click time because the removal runs later, in the
            // animation callback.
            final ViewGroup parent = (ViewGroup)StickerTextView.this.getParent();
            // The same zoomInAnim object is reused, so each click replaces its previous
            // AnimationListener. The sticker is removed from its parent only when the animation
            // ends.
            zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.removeView(StickerTextView.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The text and background both run the same Animation instance, so both finish
            // together and trigger the one end callback.
            textView.startAnimation(zoomInAnim);
            bgView.startAnimation(zoomInAnim);
            setBorderVisibility(false);

            // onDelete is called right away, while the sticker is still attached and animating,
            // before the parent removes it.
            if( listener != null )
            {
                listener.onDelete();
            }
        }

    }



    /**
     * Used only for double-tap detection. Its other overrides add no behaviour beyond returning
     * true.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event lets GestureDetector.onTouchEvent report the down
            // as handled, which the later double-tap callbacks depend on.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if( listener != null )
            {
                listener.onDoubleTap(StickerTextView.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(hostContext, new GestureListener());
    }

    /**
     * Builds the child views, lays them out and starts touch handling. It reads the screen size by
     * casting the context to Activity, so any other context type throws ClassCastException.
     */
    public void init(Context context){
        hostContext = context;
        Display display = ((Activity)hostContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        screenRatio = (float)screenWidth/(float)screenHeight;
        textView = new PMAutoResizeTextView(hostContext);
        scaleButton = new ImageView(hostContext);
        borderView = new ImageView(hostContext);
        bgView = new ImageView(hostContext);
        deleteButton = new ImageView(hostContext);
        rotateButton = new ImageView(hostContext);
        // Handle 25dp and starting box 100dp square, converted with the system density. For
        // example, at density 2.0 this gives 50px handles and a 200px box.
        handleSize = dpToPx(hostContext, 25);
        boxWidth = dpToPx(hostContext, 100);
        boxHeight = dpToPx(hostContext, 100);
        scaleButton.setImageResource(R.drawable.sticker_scale);
        bgView.setImageResource(0);
        rotateButton.setImageResource(R.drawable.sticker_rotate);
        deleteButton.setImageResource(R.drawable.sticker_delete1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
        // Scale handle goes bottom-right, rotate handle bottom-left (rel_params6), and delete
        // handle top-left (rel_btn).
        RelativeLayout.LayoutParams rel_params7 = new RelativeLayout.LayoutParams(handleSize, handleSize);
        rel_params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rel_params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams rel_params6 = new RelativeLayout.LayoutParams(handleSize, handleSize);
        rel_params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rel_params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.END_OF);
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(handleSize, handleSize);
        rel_btn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rel_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams rel_border = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams rel_bg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Starts with the grey border background, matching a visible border.
        // setBorderVisibility(false) clears it.
        setLayoutParams(params);
        setBackgroundResource(R.drawable.textlib_border_gray);
        // The order of addView sets the drawing order: background at the bottom, then border and
        // text, with the three handles drawn on top so they stay touchable.
        addView(bgView);
        bgView.setLayoutParams(rel_bg);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderView);
        borderView.setLayoutParams(rel_border);
        borderView.setTag("border_iv");
        addView(textView);
        // text and textColor are field initialisers ("" and black), which already hold their
        // values when the constructor reaches init.
        textView.setText(text);
        textView.setTextColor(textColor);
        // Starts from a large text size with a minimum of 0, leaving the final size to
        // PMAutoResizeTextView.
        textView.setTextSize(500);
        textView.setLayoutParams(params2);
        textView.setGravity(Gravity.CENTER);
        textView.setMinTextSize(0);
        addView(deleteButton);
        deleteButton.setLayoutParams(rel_btn);
        deleteButton.setOnClickListener(new DeleteClickListener());
        addView(rotateButton);
        rotateButton.setLayoutParams(rel_params6);
        rotateButton.setOnTouchListener(rotateTouchListener);
        addView(scaleButton);
        scaleButton.setLayoutParams(rel_params7);
        scaleButton.setTag("scale_iv");
        scaleButton.setOnTouchListener(scaleTouchListener);
        rotation = this.getRotation();


        // These animations play in three places: scaleAnim when the border appears, zoomOutAnim in
        // setText, and zoomInAnim on delete.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.textlib_scale_anim);
        zoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.textlib_scale_zoom_out);
        zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.textlib_scale_zoom_in);

        // The detector must exist before enableTouch, because enableTouch hands the current
        // gestureDetector reference to TouchHandlerBuilder.
        initGestureDetector();
        touchEnabled = enableTouch(true);
    }

    String dateString;

    /**
     * Spacing is built from characters. A no-break space goes between each pair of characters (the
     * two halves of an emoji stay together), and each space is narrowed with
     * ScaleXSpan((letterspacing + 1) / 10). "abc" becomes five characters with spans at indices 1
     * and 3. Letterspacing 9 gives full-width spaces and 0 gives 0.1 width.
     */
    public void setLetterSpacing(float letterspacing) {
        // Null text leaves both the display and letterSpacing unchanged.
        if (text != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i < text.length(); i++) {
                stringBuilder.append(""+text.charAt(i));
                // No space is placed after the last character or after a high surrogate, so a
                // surrogate pair is never split by a spacer.
                if(i+1 < text.length() && !Character.isHighSurrogate(text.charAt(i)))
                    stringBuilder.append("\u00A0");
            }
            SpannableString finalText = new SpannableString(stringBuilder.toString());
            if (stringBuilder.toString().length() > 1) {
                // i starts just past the first code point, which is the first spacer. Each step
                // skips the spacer plus the full code point after it. For "a" followed by an
                // emoji, the builder is 4 chars long; i=1, then 1 + 1 + 2 = 4 ends the loop.
                for (int i = Character.charCount(stringBuilder.codePointAt(0)); i < stringBuilder.toString().length();
                     i += 1 + Character.charCount(stringBuilder.codePointAt(i + 1))) {
                    finalText.setSpan(new ScaleXSpan((letterspacing+1)/10), i,i+1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Replaces whatever the text view showed, including bold, italic or underline markup,
            // with the plain spaced text built from the text field.
            textView.setText(finalText, TextView.BufferType.SPANNABLE);
            letterSpacing = letterspacing;
        }
    }

    public void setLineSpacing(float lineSpacing) {
        textView.setLineSpacing(lineSpacing, 1);
        this.lineSpacing = lineSpacing;
    }

    private boolean boldOn = false;

    /**
     * Style toggles share textStyle codes: 0 none, 1 bold, 2 italic, 3 underline. Only the last
     * toggle's code is kept, and turning any style off resets it to 0.
     */
    public void toggleBold() {
        // Both spacing fields are zeroed because the HTML text set here replaces any spaced text,
        // so getTextInfo then records no spacing.
        letterSpacing = 0f;
        lineSpacing = 0f;
        if (boldOn) {
            boldOn = false;
            String htmlText = this.text;
            htmlText = htmlText.replace("<b>", "");
            htmlText = htmlText.replace("</b>", "");
            // The text field is parsed as HTML here, so any markup already inside it takes effect.
            // The bold tags are only added when turning bold on, never stored in text.
            textView.setText(Html.fromHtml(htmlText));
            textStyle = 0;
        } else {
            boldOn = true;
            textView.setText(Html.fromHtml("<b>"+this.text+"</b>"));
            textStyle = 1;
        }
    }

    private int caseState = 0;

    /**
     * Works on the displayed string; toString() drops all spans, so letter spacing and HTML
     * styling vanish. Only the upper-case branch writes the result back to the text field.
     */
    public void toggleCase() {
        if (caseState == 0) {
            caseState = 1;
            textView.setText(textView.getText().toString().toUpperCase());
            text = textView.getText().toString();
        } else {
            caseState = 0;
            textView.setText(textView.getText().toString().toLowerCase());
        }
    }

    private boolean underlineOn = false;

    public void toggleUnderline() {
        // Same pattern as toggleBold, with underline tags and textStyle code 3.
        letterSpacing = 0f;
        lineSpacing = 0f;
        if (underlineOn) {
            underlineOn = false;
            String htmlText = this.text;
            htmlText = htmlText.replace("<u>", "");
            htmlText = htmlText.replace("</u>", "");
            textView.setText(Html.fromHtml(htmlText));
            textStyle = 0;
        } else {
            underlineOn = true;
            textView.setText(Html.fromHtml("<u>"+this.text+"</u>"));
            textStyle = 3;
        }
    }

    private boolean italicOn = false;

    public void toggleItalic() {
        // Same pattern as toggleBold, with italic tags and textStyle code 2. Only the Html text
        // set on textView reaches the screen.
        letterSpacing = 0f;
        lineSpacing = 0f;
        if (italicOn) {
            italicOn = false;
            String htmlText = this.text;
            TextView tv = new TextView(hostContext);
            tv.setText(text);
            if (boldOn) {
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            } else {
                tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
            }
            htmlText = htmlText.replace("<i>", "");
            htmlText = htmlText.replace("</i>", "");
            textView.setText(Html.fromHtml(htmlText));
            textStyle = 0;
        } else {
            italicOn = true;
            TextView tv = new TextView(hostContext);
            tv.setText(text);
            if (boldOn) {
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD_ITALIC);
            } else {
                tv.setTypeface(tv.getTypeface(), Typeface.ITALIC);
            }
            textView.setText(Html.fromHtml("<i>"+this.text+"</i>"));
            textStyle = 2;
        }
    }

    /**
     * Margins captured when a scale drag ends, then joined into marginsStr as "left,top".
     */
    private int savedLeftMargin = 0;
    private int savedTopMargin = 0;

    /**
     * Alignment codes stored in gravity: 0 centre, 1 left, 2 right. applyTextInfo maps the same
     * codes back to Gravity values.
     */
    public void alignLeft() {
        textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        gravity = 1;
    }

    public void alignCenter() {
        textView.setGravity(Gravity.CENTER);
        gravity = 0;
    }

    public void alignRight() {
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER);
        gravity = 2;
    }

    public boolean touchEnabled = true;

    /**
     * Returns the state it applied, so init can store it in touchEnabled. Passing false removes
     * the body touch listener; the handle listeners stay active.
     */
    public boolean enableTouch(boolean enabled) {
        if (enabled) {
            setOnTouchListener(new TouchHandlerBuilder().setEnabled(true).setTouchCallback(this).setGestureDetector(gestureDetector));
            return true;
        } else {
            setOnTouchListener(null);
            return false;
        }
    }

    /**
     * Hiding removes the frame and all three handles, so the sticker can no longer be scaled,
     * rotated or deleted until it is shown again.
     */
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        if (!borderVisible) {
            borderView.setVisibility(View.GONE);
            scaleButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            this.setBackgroundResource(0);
        } else if (borderView.getVisibility() != View.VISIBLE) {
            borderView.setVisibility(View.VISIBLE);
            scaleButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            this.setBackgroundResource(R.drawable.textlib_border_gray);
            textView.startAnimation(scaleAnim);
        }
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setText(String text) {
        textView.setText(text);
        this.text = text;
        // A static flag on PMPosterActivity suppresses the zoom animation, as used when many
        // stickers are restored at once.
        if (!PMPosterActivity.skipTextAnimation)
        {textView.startAnimation(zoomOutAnim);}
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Looks up the name as a file in the font directory. If the file is missing or Typeface
     * creation throws, both the typeface and fontName keep their previous values.
     */
    public void setTextFont(String name) {
        try{
            File fontFile = new File(FontFileUtils.getFontDir(hostContext), name);
            if (fontFile.exists()) {
                try {
                    Typeface customFont = Typeface.createFromFile(fontFile);
                    textView.setTypeface(customFont);
                    fontName = name;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            Log.e("AutofitTextRel", "setTextFont: " );
        }

    }

    public String getFontName() {
        return fontName;
    }

    private int textColor = Color.BLACK;

    public void setTextColor(int tC) {
        textView.setTextColor(tC);
        textColor = tC;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Text opacity as a percentage, 0 to 100.
     */
    private int textAlpha = 100;

    public void setTextAlpha(int textProgress) {
        // For example, 40 becomes View alpha 0.4 on the text view only, leaving the background as
        // it is.
        textView.setAlpha(textProgress/100f);
        textAlpha = textProgress;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * Stored with its alpha already replaced by shadowOpacity. That combined value is what
     * getTextInfo saves.
     */
    private int shadowColor = 0;

    public void setTextShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // Overwrites the incoming colour's alpha with the current opacity. For example, opaque red
        // with opacity 128 becomes half-transparent red.
        this.shadowColor = ColorUtils.setAlphaComponent(this.shadowColor, shadowOpacity);
        textView.setShadowLayer(shadowProgress, shadowDx, shadowDy, this.shadowColor);
    }

    public int getTextShadowColor() {
        return shadowColor;
    }

    /**
     * Passed to setShadowLayer as the blur radius.
     */
    private int shadowProgress = 0;

    public void setTextShadowProg(int shadowProg) {
        this.shadowProgress = shadowProg;
        textView.setShadowLayer(shadowProgress, shadowDx, shadowDy, shadowColor);
    }

    /**
     * Shadow alpha on a 0 to 255 scale.
     */
    private int shadowOpacity = 255;

    public void setTextShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
        shadowColor = ColorUtils.setAlphaComponent(shadowColor, shadowOpacity);
        textView.setShadowLayer(shadowProgress, shadowDx, shadowDy, shadowColor);
    }

    private float shadowDx = 0f;

    /**
     * Horizontal shadow offset in pixels. Like every shadow setter, this resets the whole shadow
     * layer from the four stored values.
     */
    public void setLeftRightShadow(float shadowDx) {
        this.shadowDx = shadowDx;
        textView.setShadowLayer(shadowProgress, this.shadowDx, shadowDy, shadowColor);
    }

    private float shadowDy = 0f;

    public void setTopBottomShadow(float shadowDy) {
        this.shadowDy = shadowDy;
        textView.setShadowLayer(shadowProgress, shadowDx, this.shadowDy, shadowColor);
    }

    public int getTextShadowProg() {
        return shadowProgress;
    }

    /**
     * Uses a drawable resource as a tiled background at the current box size. It clears any
     * colour, so a drawable and a colour never both show.
     */
    public void setBgDrawable(String name) {
        bgDrawableName = name;
        bgColor = 0;
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        int i = getResources().getIdentifier(name, "drawable", hostContext.getPackageName());
        bgView.setImageBitmap(createTiledBitmap(hostContext,i,boxWidth,boxHeight));
        bgView.setBackgroundColor(bgColor);
    }

    public String getBgDrawable() {
        return bgDrawableName;
    }

    public void setBgColor(int bgColor) {
        // The reverse of setBgDrawable: a solid colour clears the drawable name back to "0" and
        // removes the tiled bitmap.
        bgDrawableName = "0";
        this.bgColor = bgColor;
        bgView.setImageBitmap(null);
        bgView.setBackgroundColor(bgColor);
    }

    public int getBgColor() {
        return bgColor;
    }

    // Fills a w x h bitmap by repeating the given drawable resource
    private Bitmap createTiledBitmap(Context mContext, int resId, int w, int h) {
        Rect rect = new Rect(0, 0, w, h);
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId, new BitmapFactory.Options());

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        paint.setShader(shader);

        Bitmap finalBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(finalBmp);
        c.drawRect(rect, paint);
        return finalBmp;
    }

    public void setBgAlpha(int alpha) {
        // For example, 128 becomes View alpha of about 0.5 on the background image view.
        bgView.setAlpha(alpha/255f);
        bgAlpha = alpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    float letterSpacing;
    float lineSpacing;
    private String text = "";
    int textStyle;
    /**
     * Position from the last applyTextInfo or applyTextInfoWithDate, returned by getxposition and
     * getyposition. Drags and nudges do not update it.
     */
    float posX1, posY1;
    /**
     * Format is "left,top" in pixels. The restore methods treat an empty string as "no margins"
     * and otherwise split on the comma.
     */
    private String marginsStr = "0,0";

    int gravity;



    public int getHei(){
        return boxHeight;

    }

    public int getWi(){
        return boxWidth;

    }
    /**
     * Builds a TextComponent from the recorded fields, which are what the setters and handle drags
     * last stored. Position and rotation come from the view itself, so they include translation
     * and live rotation.
     */
    public TextComponent getTextInfo() {
        TextComponent textComponent = new TextComponent();
        textComponent.setXPos(this.getX());
        textComponent.setYPos(this.getY());
        textComponent.setWidth(boxWidth);
        textComponent.setHeight(boxHeight);
        textComponent.setText(text);
        textComponent.setTextStyle(textStyle);
        textComponent.setFontName(fontName);
        // Saved as a decimal integer string; applyTextInfo reads it back with Integer.parseInt.
        // For example, opaque black is saved as "-16777216".
        textComponent.setTextColor(String.valueOf(textColor));
        textComponent.setTextAlpha(textAlpha);
        textComponent.setShadowColor(shadowColor);
        textComponent.setShadowProg(shadowProgress);
        textComponent.setBgColor(bgColor);
        textComponent.setBgDrawable(bgDrawableName);
        textComponent.setBgAlpha(bgAlpha);
        textComponent.setRotation(this.getRotation());
        textComponent.setPaddingLeft(paddingLeft);
        textComponent.setPaddingTop(paddingTop);
        textComponent.setPaddingRight(paddingRight);
        textComponent.setDesignWidth(designWidth);
        textComponent.setZOrder(zOrder);
        textComponent.setMargins(marginsStr);
        textComponent.setTagText(tagText);
        textComponent.setExtraText(extraText);
        textComponent.setLetterSpacing(letterSpacing);
        textComponent.setLineSpacing(lineSpacing);
        textComponent.setGravity(gravity);
        return textComponent;
    }
    public float getxposition(){
        return posX1;
    }
    public float getyposition(){
        return posY1;
    }

    /**
     * Copies every field from the component first, then replays the setters. The animate flag is
     * not read; setText decides animation from PMPosterActivity.skipTextAnimation.
     */
    public void applyTextInfo(TextComponent textComponent, boolean animate) {
        Log.e("set PMText value",""+textComponent.getXPos()+" ,"+textComponent.getYPos()+" ,"+textComponent.getWidth()+" ,"+textComponent.getHeight()+" ,"+textComponent.getMargins());
        this.posX1=textComponent.getXPos();
        this.posY1=textComponent.getYPos();
        boxWidth = textComponent.getWidth();
        boxHeight = textComponent.getHeight();
        text = textComponent.getText();
        fontName = textComponent.getFontName();
        // Expects the decimal form written by getTextInfo. A value such as "#000000" makes
        // parseInt throw NumberFormatException.
        textColor = Integer.parseInt(textComponent.getTextColor());
        textAlpha = textComponent.getTextAlpha();
        shadowColor = textComponent.getShadowColor();
        shadowProgress = textComponent.getShadowProg();
        bgColor = textComponent.getBgColor();
        bgDrawableName = textComponent.getBgDrawable();
        bgAlpha = textComponent.getBgAlpha();
        textStyle = textComponent.getTextStyle();
        rotation = textComponent.getRotation();
        marginsStr = textComponent.getMargins();
        lineSpacing = textComponent.getLineSpacing();
        letterSpacing = textComponent.getLetterSpacing();
        gravity = textComponent.getGravity();
        posX1=textComponent.getXPos();
        posY1=textComponent.getYPos();



        setTextFont(fontName);
        setTextColor(textColor);
        setTextAlpha(textAlpha);
        setTextShadowColor(shadowColor);
        setTextShadowProg(shadowProgress);

        // Only one of these is applied. With letter spacing 2 and line spacing 10, only
        // setLetterSpacing runs. With only line spacing set, the plain text is shown. In both
        // cases the style markup is skipped.
        if (letterSpacing > 0f || lineSpacing > 0f) {
            if (letterSpacing > 0f) {
                setLetterSpacing(letterSpacing);
            } else if (lineSpacing > 0f) {
                setLineSpacing(lineSpacing);
                setText(text);
            }
        } else {
            if (textStyle == 1) {
                textView.setText(Html.fromHtml("<b>"+text+"</b>"));
            } else if (textStyle == 2) {
                textView.setText(Html.fromHtml("<i>"+text+"</i>"));
            } else if (textStyle == 3) {
                textView.setText(Html.fromHtml("<u>"+text+"</u>"));
            } else {
                setText(text);
            }
        }


        // Any gravity value other than 0, 1 or 2 leaves the alignment the text view already has.
        if (gravity == 1) {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        } else if (gravity == 0) {
            textView.setGravity(Gravity.CENTER);
        } else if (gravity == 2) {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER);
        }

        // A non-zero colour wins over a drawable. setBgColor resets bgDrawableName to "0", so the
        // check below then clears the bitmap. For example, red plus "bg1" gives a plain red
        // background.
        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {
            // transparent
            bgView.setBackgroundColor(0);
        }
        if (bgDrawableName.equals("0")) {
            bgView.setImageBitmap(null);
        } else {
            setBgDrawable(bgDrawableName);
        }
        setBgAlpha(bgAlpha);
        this.setRotation(textComponent.getRotation());

        // The casts need RelativeLayout.LayoutParams, which init installs and the scale listener
        // keeps.
        if (marginsStr.equals("")) {
            this.getLayoutParams().width = boxWidth;
            this.getLayoutParams().height = boxHeight;
            this.setX(textComponent.getXPos() );
            this.setY(textComponent.getYPos() );
        } else {
            // Expects "left,top". For example, "-30,-40" sets margins -30 and -40 and calls
            // setX(xPos + 30) and setY(yPos + 40). A value without a comma makes arr[1] throw.
            String[] arr = marginsStr.split(",");
            int marginLeftInt = Integer.parseInt(arr[0]);
            int marginTopInt = Integer.parseInt(arr[1]);
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin = marginLeftInt;
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin = marginTopInt;

            this.getLayoutParams().width = boxWidth;
            this.getLayoutParams().height = boxHeight;
            this.setX((textComponent.getXPos() ) + marginLeftInt*(-1));
            this.setY((textComponent.getYPos() ) + marginTopInt*(-1));
        }
    }


    /**
     * Restores like applyTextInfo but picks the text-styling order by comparing the poster's date
     * with cutoffDate. It leaves the alignment unchanged, and the animate flag is not read.
     */
    public void applyTextInfoWithDate(TextComponent textComponent, boolean animate) {
        Log.e("set PMText value",""+textComponent.getXPos()+" ,"+textComponent.getYPos()+" ,"+textComponent.getWidth()+" ,"+textComponent.getHeight()+" ,"+textComponent.getMargins());
        boxWidth = textComponent.getWidth();
        boxHeight = textComponent.getHeight();
        text = textComponent.getText();
        fontName = textComponent.getFontName();
        // Color.parseColor needs a colour string such as "#RRGGBB" and throws
        // IllegalArgumentException on the decimal form that getTextInfo writes.
        textColor = Color.parseColor(textComponent.getTextColor());
        textAlpha = textComponent.getTextAlpha();
        shadowColor = textComponent.getShadowColor();
        shadowProgress = textComponent.getShadowProg();
        bgColor = textComponent.getBgColor();
        bgDrawableName = textComponent.getBgDrawable();
        bgAlpha = textComponent.getBgAlpha();
        rotation = textComponent.getRotation();
        marginsStr = textComponent.getMargins();
        textStyle = textComponent.getTextStyle();
        letterSpacing = textComponent.getLetterSpacing();
        lineSpacing = textComponent.getLineSpacing();
        // Must be non-null and match "yyyy-MM-dd HH:mm:SS". A parse failure skips all text styling
        // below, but the background and position are still restored.
        dateString = textComponent.getDateString();
        posX1=textComponent.getXPos();
        posY1=textComponent.getYPos();

        setTextFont(fontName);
        setTextColor(textColor);
        setTextAlpha(textAlpha);
        setTextShadowColor(shadowColor);
        setTextShadowProg(shadowProgress);


        try {
            // The two patterns differ: the cutoff uses day-first with slashes and the poster date
            // uses year-first with dashes.
            SimpleDateFormat sdfNowDen = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");

            SimpleDateFormat sdfNowHin = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
            Date posterDate = sdfNowHin.parse(dateString);
            Date cutoffDateAm = sdfNowDen.parse(cutoffDate);
            // After the cutoff, the choice matches applyTextInfo: one spacing or the style, never
            // both.
            if (posterDate.after(cutoffDateAm)) {


                if (letterSpacing > 0f || lineSpacing > 0f) {
                    if (letterSpacing > 0f) {
                        setLetterSpacing(letterSpacing);
                    } else if (lineSpacing > 0f) {
                        setLineSpacing(lineSpacing);
                        setText(text);
                    }
                } else {
                    if (textStyle == 1) {
                        textView.setText(Html.fromHtml("<b>"+text+"</b>"));
                    } else if (textStyle == 2) {
                        textView.setText(Html.fromHtml("<i>"+text+"</i>"));
                    } else if (textStyle == 3) {
                        textView.setText(Html.fromHtml("<u>"+text+"</u>"));
                    } else {
                        setText(text);
                    }
                }

            } else{
                // Posters dated before the cutoff get the style and both spacings applied
                if (textStyle == 1) {
                    textView.setText(Html.fromHtml("<b>"+text+"</b>"));
                } else if (textStyle == 2) {
                    textView.setText(Html.fromHtml("<i>"+text+"</i>"));
                } else if (textStyle == 3) {
                    textView.setText(Html.fromHtml("<u>"+text+"</u>"));
                } else {
                    setText(text);
                }
                // A letter spacing above 0 replaces the styled text with plain spaced text, so the
                // markup set above does not survive it; at 0 the styled text stays.
                if (letterSpacing > 0f) {
                    setLetterSpacing(letterSpacing);
                }
                // Runs even when lineSpacing is 0, which resets the text view's extra line spacing
                // to none.
                setLineSpacing(lineSpacing);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {
            // transparent
            bgView.setBackgroundColor(0);
        }
        if (bgDrawableName.equals("0")) {
            bgView.setImageBitmap(null);
        } else {
            setBgDrawable(bgDrawableName);
        }
        setBgAlpha(bgAlpha);

        this.setRotation(textComponent.getRotation());

        if (marginsStr.equals("")) {
            this.getLayoutParams().width = boxWidth;
            this.getLayoutParams().height = boxHeight;
            this.setX(textComponent.getXPos());
            this.setY(textComponent.getYPos() );
        } else {
            String[] arr = marginsStr.split(",");
            int marginLeftInt = Integer.parseInt(arr[0]);
            int marginTopInt = Integer.parseInt(arr[1]);
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin = marginLeftInt;
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin = marginTopInt;

            this.getLayoutParams().width = boxWidth;
            this.getLayoutParams().height = boxHeight;
            this.setX((textComponent.getXPos()  ) + marginLeftInt*(-1));
            this.setY((textComponent.getYPos() ) + marginTopInt*(-1));
        }
    }


    /**
     * Each nudge moves the sticker 2 pixels through its translation, leaving the margins and the
     * stored posX1 and posY1 unchanged.
     */
    public void nudgeRight() {
        this.setX(this.getX()+2);
    }

    public void nudgeLeft() {
        this.setX(this.getX()-2);
    }

    public void nudgeDown() {
        this.setY(this.getY()+2);
    }

    public void nudgeUp() {
        this.setY(this.getY()-2);
    }

    /**
     * Uses the system density, not the one from the passed context. The result is truncated; for
     * example, density 2.75 turns 25dp into 68px.
     */
    public int dpToPx(Context c, int dp) {
        c.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Handles drags on the bottom-right handle. It resizes the sticker about its centre by growing
     * the layout size and moving the margins by the same amount in the opposite direction.
     */
    class ScaleTouchListener implements OnTouchListener
    {
        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent event)
        {
            // The handle's parent is this sticker. Disallowing interception there passes the
            // request up to ancestors, so a scrolling container does not take over the drag.
            StickerTextView parent = (StickerTextView)view.getParent();
            int rawX = (int)event.getRawX();
            int rawY = (int)event.getRawY();
            // This params object is changed in place on each move and then reassigned, so the
            // margins saved at ACTION_UP are the ones the drag produced.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)StickerTextView.this.getLayoutParams();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if( parent != null )
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    if( listener != null )
                    {
                        listener.onScaleDown(StickerTextView.this);
                    }

                    StickerTextView.this.invalidate();
                    touchDownX = rawX;
                    touchDownY = rawY;
                    // The starting size and margins are captured once. Every move rebuilds from
                    // them, so a drag reverses exactly when the finger returns to its start.
                    initialWidth = StickerTextView.this.getWidth();
                    initialHeight = StickerTextView.this.getHeight();
                    int[] location = new int[2];
                    StickerTextView.this.getLocationOnScreen(location);
                    startLeftMargin = params.leftMargin;
                    startTopMargin = params.topMargin;
                    return true;
                case MotionEvent.ACTION_UP:
                    // Commits the dragged size to the box fields and stores the margins as
                    // "left,top" for getTextInfo and the restore methods.
                    boxWidth = StickerTextView.this.getLayoutParams().width;
                    boxHeight = StickerTextView.this.getLayoutParams().height;
                    savedLeftMargin = ((RelativeLayout.LayoutParams) StickerTextView.this.getLayoutParams()).leftMargin;
                    savedTopMargin = ((RelativeLayout.LayoutParams) StickerTextView.this.getLayoutParams()).topMargin;
                    marginsStr = String.valueOf(savedLeftMargin) + "," + String.valueOf(savedTopMargin);
                    if( listener != null )
                    {
                        listener.onScaleUp(StickerTextView.this);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if( parent != null )
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if( listener != null )
                    {
                        listener.onScaleMove(StickerTextView.this);
                    }

                    // Angle of the drag vector in degrees, mapped to 0 to 360 so it can be
                    // compared with the sticker's rotation.
                    float degrees = (float)Math.toDegrees(Math.atan2(rawY - touchDownY, rawX - touchDownX));
                    if (degrees < 0)
                    {
                        degrees += 360;
                    }

                    int diffX = (rawX - touchDownX);
                    int diffY = (rawY - touchDownY);

                    // Projects the drag onto the sticker's own axes by subtracting its rotation.
                    // At rotation 0, a drag of 30 right and 40 down has length 50 at about 53.13°,
                    // giving distCal 30 and distCal2 40.
                    int distCal = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) * Math.cos(Math.toRadians(degrees - StickerTextView.this.getRotation())));
                    int distCal2 = (int) (Math.sqrt((diffX * diffX) + (diffY * diffY)) * Math.sin(Math.toRadians(degrees - StickerTextView.this.getRotation())));

                    // Doubled because the box grows on both sides. The example above gives width
                    // +60 and height +80, with leftMargin -30 and topMargin -40, which keeps the
                    // centre in place.
                    int finalWidth2 = initialWidth + (distCal * 2);

                    int finalHeight2 = initialHeight + (distCal2 * 2);

                    // Width and height are checked separately. A move that would shrink one axis
                    // to handleSize or less leaves that axis at its previous value while the other
                    // still changes.
                    if(finalWidth2 > handleSize)
                    {
                        params.width = finalWidth2;
                        params.leftMargin = startLeftMargin - distCal;
                    }

                    if(finalHeight2 > handleSize)
                    {
                        params.height = finalHeight2;
                        params.topMargin = startTopMargin - distCal2;
                    }

                    StickerTextView.this.setLayoutParams(params);

                    // A tiled background is built at a fixed size, so it is rebuilt on every move
                    // while a drawable is set. A solid colour needs no rebuild.
                    if (!bgDrawableName.equals("0")) {
                        boxWidth = StickerTextView.this.getLayoutParams().width;
                        boxHeight = StickerTextView.this.getLayoutParams().height;
                        StickerTextView.this.setBgDrawable(bgDrawableName);
                    }

                    return true;
            }
            return true;
        }
    }

    int initialWidth;
    int initialHeight;
    int startLeftMargin;
    int startTopMargin;
    private int zOrder = 0;
    private String tagText = "";

    private ImageView deleteButton;

    /**
     * Handles drags on the bottom-left handle. It turns the sticker so the finger's angle change
     * around the sticker centre becomes the same change in rotation.
     */
    class RotateTouchListener implements OnTouchListener
    {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            StickerTextView parent = (StickerTextView)view.getParent();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(parent != null)
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    if (listener != null) {
                        listener.onRotateDown(StickerTextView.this);
                    }

                    // The centre is fixed once at ACTION_DOWN from the sticker's global visible
                    // rectangle and reused for every move.
                    Rect rect = new Rect();
                    ((View)view.getParent()).getGlobalVisibleRect(rect);
                    centerX = rect.exactCenterX();
                    centerY = rect.exactCenterY();

                    startRotation = (double) ((View)view.getParent()).getRotation();

                    // The angle is measured from the finger toward the centre, in degrees from
                    // -180 to 180.
                    startAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180 / Math.PI;
                    // For example, with the centre at (500,500), a touch at (600,500) gives 180°.
                    // A starting rotation of 10 gives an offset of -170. Moving to (500,600) gives
                    // -90°, so the rotation becomes -260, the same as 100°: a 90° turn.
                    angleOffset = startRotation - startAngle;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(parent != null)
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if(listener != null)
                    {
                        listener.onRotateMove(StickerTextView.this);
                    }
                    touchAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180 / Math.PI;

                    ((View)view.getParent()).setRotation((float) (touchAngle + angleOffset));

                    ((View)view.getParent()).invalidate();
                    ((View)view.getParent()).requestLayout();

                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onRotateUp(StickerTextView.this);
                    }
                    break;
                default:
                    break;
            }
            // Every action is consumed, so events on the handle never reach the sticker body's
            // touch listener.
            return true;
        }
    }

    /**
     * Forwards body touch events from TouchHandlerBuilder, passing on the view it received.
     */
    @Override
    public void onTouchDown(View view) {
        if( listener != null ){
            listener.onTouchDown(view);
        }
    }


    @Override
    public void onTouchUp(View view) {
        if (listener != null) {listener.onTouchUp(view);}
    }
    @Override
    public void onTouchMove(View view) {
        if (listener != null) {listener.onTouchMove(view);}

    }


    public void refresh() {
        this.invalidate();
    }

    /**
     * Field initialisers run after the super call but before the constructor body, so both
     * listeners exist by the time init attaches them.
     */
    private OnTouchListener scaleTouchListener = new ScaleTouchListener();
    private OnTouchListener rotateTouchListener = new RotateTouchListener();
    private  int designWidth = 0;
    /**
     * The sticker's rotation at the start of a rotate drag, used to compute angleOffset.
     */
    double startRotation=0;
}
