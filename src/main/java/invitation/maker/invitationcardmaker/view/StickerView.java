/*
 * A movable, scalable, rotatable image sticker: a RelativeLayout that shows one image under a
 * border, with four corner handles for delete (top-left), flip (top-right), rotate (bottom-left)
 * and scale (bottom-right). Drags on the body go through a TouchHandlerBuilder listener, which
 * reports back through the TouchCallback methods to an optional StickerListener. The handles have
 * their own listeners: they resize through layout params and margins, rotate the whole view about
 * its on-screen center, mirror the image, or animate the view and then remove it from its parent.
 * State moves to and from a Sticker object: setComponent restores size, image source, tint,
 * rotation, alpha and a "left,top" margin string, and getComponent writes them back after saving
 * any in-memory bitmap as a PNG. initViews must run first because it creates every child view,
 * animation and the gesture detector that the other methods use.
 */
package invitation.maker.invitationcardmaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.touch.TouchHandlerBuilder;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.sticker.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements TouchCallback so that the body's touch handler reports down, move and up through
 * onTouchDown, onTouchMove and onTouchUp below.
 */
public class StickerView extends RelativeLayout implements TouchHandlerBuilder.TouchCallback {
    private Context context;

    /**
     * Starts at 200dp. It is updated from the layout params only when a scale drag is released, or
     * by setComponent. getComponent and getWi read this value, not the live layout width.
     */
    private int stickerWidth;

    private int stickerHeight;

    /**
     * Sets the side of every handle. It is also the floor the scale drag enforces: a new width or
     * height must be greater than this, or that axis keeps its old value.
     */
    private int handleSize;

    private ImageView scaleIv;

    private ImageView borderIv;

    private ImageView flipIv;

    private ImageView rotateIv;

    private ImageView deleteIv;

    private String bgDrawable;

    /**
     * setComponent applies setColor when this is "white" and setHueProg for any other value.
     */
    private String colorType = "colored";

    public ImageView mainImage;

    /**
     * Every callback except onDelete gets a view. The scale, rotate and double-tap callbacks pass
     * this StickerView, and the three touch callbacks pass whatever view the body handler reports.
     */
    public  interface StickerListener {
        void onDoubleTap(View view);
        void onTouchDown(View view);
        void onTouchUp(View view);
        void onTouchMove(View view);
        void onScaleDown(View view);
        void onScaleMove(View view);
        void onScaleUp(View view);
        void onRotateDown(View view);
        void onRotateMove(View view);
        void onRotateUp(View view);
        void onDelete();
    }

    public StickerView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Null is allowed, and every call site checks for it before calling.
     */
    private StickerListener stickerListener = null;

    /**
     * Returns this view so that it can be chained after construction.
     */
    public StickerView setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
        return this;
    }

    /**
     * Children are added in the order border, image, flip, rotate, delete, scale. RelativeLayout
     * draws them in that order, so the handles sit on top of the image.
     */
    public void initViews(Context context) {
        this.context = context;

        mainImage = new ImageView(this.context);
        scaleIv = new ImageView(this.context);
        borderIv = new ImageView(this.context);
        flipIv = new ImageView(this.context);
        rotateIv = new ImageView(this.context);
        deleteIv = new ImageView(this.context);

        handleSize = dpToPx(this.context, 26);
        stickerWidth = dpToPx(this.context, 200);
        stickerHeight = dpToPx(this.context, 200);

        scaleIv.setImageResource(R.drawable.sticker_scale);

        flipIv.setImageResource(R.drawable.sticker_flip);

        rotateIv.setImageResource(R.drawable.sticker_rotate);

        deleteIv.setImageResource(R.drawable.sticker_delete1);

        // Later code casts getLayoutParams() to RelativeLayout.LayoutParams to read and write
        // margins, so the view's params must stay of that type.
        LayoutParams relativeLayout = new LayoutParams(stickerWidth, stickerHeight);

        LayoutParams mainParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainParam.addRule(RelativeLayout.END_OF);

        LayoutParams scaleParam = new LayoutParams(handleSize, handleSize);
        scaleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        LayoutParams flipParam = new LayoutParams(handleSize, handleSize);
        flipParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flipParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        LayoutParams rotateParam = new LayoutParams(handleSize, handleSize);
        rotateParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rotateParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        LayoutParams deleteParam = new LayoutParams(handleSize, handleSize);
        deleteParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Sized once in raw pixels, 10px larger than the starting sticker, and not resized when
        // the sticker is scaled.
        LayoutParams borderParam = new LayoutParams(stickerWidth + 10, stickerHeight + 10);

        this.setLayoutParams(relativeLayout);
        this.setBackgroundResource(R.drawable.textlib_border_gray);

        this.addView(borderIv);
        borderIv.setLayoutParams(borderParam);
        borderIv.setTag("border_iv");

        this.addView(mainImage);
        mainImage.setLayoutParams(mainParam);

        this.addView(flipIv);
        flipIv.setLayoutParams(flipParam);
        flipIv.setOnClickListener(new FlipClickListener());

        this.addView(rotateIv);
        rotateIv.setLayoutParams(rotateParam);
        rotateIv.setOnTouchListener(rotateTouchListener);

        this.addView(deleteIv);
        deleteIv.setLayoutParams(deleteParam);
        deleteIv.setOnClickListener(new DeleteClickListener());

        this.addView(scaleIv);
        scaleIv.setLayoutParams(scaleParam);
        scaleIv.setOnTouchListener(scaleTouchListener);
        scaleIv.setTag("scale_iv");

        // A freshly built view has rotation 0 here. setComponent replaces it with the saved
        // rotation.
        baseRotation = getRotation();

        // Each animation is loaded once and reused: scaleAnim when the border is shown again,
        // zoomOutAnim when an image source is set, and zoomInAnim before deletion.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_anim);

        zoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_zoom_out);

        zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_zoom_in);

        // Must come before setTouchEnabled, which hands gestureDetector to the touch handler. In
        // the other order the handler would receive null.
        initGestureDetector();

        // setTouchEnabled returns its argument, so touchEnabled tracks whether the body listener
        // is installed.
        touchEnabled = setTouchEnabled(true);
    }

    public boolean touchEnabled = true;

    /**
     * Each enable call installs a new TouchHandlerBuilder wired to this view and the shared
     * gestureDetector. Disabling only clears the body listener; the handles keep their own
     * listeners and still respond.
     */
    public boolean setTouchEnabled(boolean touchEnabled) {
        if (touchEnabled) {
            setOnTouchListener(new TouchHandlerBuilder().setEnabled(true).setTouchCallback(this).setGestureDetector(gestureDetector));
            return true;
        } else {
            setOnTouchListener(null);
            return false;
        }
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(context, new StickerGestureListener());
    }

    /**
     * onDown returns true so the detector keeps following the gesture and can recognise the second
     * tap. Only onDoubleTap reaches the listener.
     */
    class StickerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (stickerListener != null) {
                stickerListener.onDoubleTap(StickerView.this);
            }
            return true;
        }
    }

    /**
     * Field initializers such as this null run before the constructor body calls initViews, so the
     * detector created there is not overwritten.
     */
    private GestureDetector gestureDetector = null;

    private boolean borderVisible = false;

    private boolean colorFilterEnabled = false;

    /**
     * Hiding removes the handles, the border image and the background drawable, and applies a
     * fixed tint only when colorFilterEnabled is set. Showing does anything only if the border is
     * not currently VISIBLE, so repeated calls do not restart scaleAnim.
     */
    public void setBorderVisibility(boolean visibility) {
        borderVisible = visibility;

        if (!borderVisible) {
            borderIv.setVisibility(View.GONE);
            scaleIv.setVisibility(View.GONE);
            flipIv.setVisibility(View.GONE);
            rotateIv.setVisibility(View.GONE);
            deleteIv.setVisibility(View.GONE);
            this.setBackgroundResource(0);

            if (colorFilterEnabled) {
                mainImage.setColorFilter(Color.parseColor("#303828"));
            }
        } else {
            if (borderIv.getVisibility() != View.VISIBLE) {
                borderIv.setVisibility(View.VISIBLE);
                scaleIv.setVisibility(View.VISIBLE);
                flipIv.setVisibility(View.VISIBLE);
                rotateIv.setVisibility(View.VISIBLE);
                deleteIv.setVisibility(View.VISIBLE);
                this.setBackgroundResource(R.drawable.textlib_border_gray);

                mainImage.startAnimation(scaleAnim);
            }
        }
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /**
     * Mirrors the image horizontally by toggling rotationY between 0 and -180. Any other value,
     * such as one restored by setComponent, goes to -180 on the first click.
     */
    class FlipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mainImage.setRotationY(mainImage.getRotationY() == -180 ? 0 : -180);
            mainImage.invalidate();
            requestLayout();
        }
    }

    /**
     * The parent is captured before the animation starts and the view is removed only in
     * onAnimationEnd, so it stays attached while zoomInAnim plays. The handles are hidden and
     * onDelete fires at once, before the removal.
     */
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final ViewGroup parent = ((ViewGroup) StickerView.this.getParent());
            // zoomInAnim is shared, so this replaces any listener set by an earlier click.
            zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.removeView(StickerView.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mainImage.startAnimation(zoomInAnim);

            setBorderVisibility(false);

            if (stickerListener != null) {
                stickerListener.onDelete();
            }
        }
    }

    /**
     * This group snapshots the finger's raw position, the view size and the margins on the scale
     * handle's ACTION_DOWN. Each MOVE is measured from this snapshot, not from the previous event.
     */
    int startRawX;

    int startRawY;

    int startWidth;

    int startHeight;

    int startLeftMargin;

    int startTopMargin;

    Animation scaleAnim;
    Animation zoomInAnim;
    Animation zoomOutAnim;

    private int alphaValue = 0;

    private float baseRotation;

    private float imageRotationY;

    float positionX;
    float positionY;

    private int alphaProgress = 255;

    private int hueProgress = 1;

    private int color = 0xFF000000;

    float centerX = 0;
    float centerY = 0;

    double startAngle = 0;

    double currentAngle = 0;

    /**
     * The larger of these two is passed to decodeScaledBitmap as the size limit in setStrPath.
     */
    int reqWidth=300;
    int reqHeight=300;

    private View.OnTouchListener scaleTouchListener = new ScaleTouchListener();

    class ScaleTouchListener implements View.OnTouchListener {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The handle's parent is this StickerView, so this disables intercepts on the sticker
            // itself.
            StickerView parent = (StickerView) view.getParent();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            LayoutParams params = (LayoutParams) StickerView.this.getLayoutParams();
            // getAction() is not masked, so secondary-pointer events fall to default and are still
            // consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (stickerListener != null) {
                        stickerListener.onScaleDown(StickerView.this);
                    }
                    StickerView.this.invalidate();
                    startRawX = x;
                    startRawY = y;
                    startWidth = StickerView.this.getWidth();
                    startHeight = StickerView.this.getHeight();
                    int[] location = new int[2];
                    StickerView.this.getLocationOnScreen(location);
                    startLeftMargin = params.leftMargin;
                    startTopMargin = params.topMargin;
                    break;
                // Commits the released size into stickerWidth and stickerHeight and the margins
                // into positionMargins as "left,top", for example "-30,-40". getComponent saves
                // that string.
                case MotionEvent.ACTION_UP:
                    stickerWidth = StickerView.this.getLayoutParams().width;
                    stickerHeight = StickerView.this.getLayoutParams().height;
                    leftMargin = ((LayoutParams) StickerView.this.getLayoutParams()).leftMargin;
                    topMargin = ((LayoutParams) StickerView.this.getLayoutParams()).topMargin;

                    positionMargins = String.valueOf(leftMargin) + "," + String.valueOf(topMargin);

                    if (stickerListener != null) {
                        stickerListener.onScaleUp(StickerView.this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (stickerListener != null) {
                        stickerListener.onScaleMove(StickerView.this);
                    }

                    // Angle of the drag vector in degrees, moved into 0..360. The sticker's
                    // rotation is then subtracted so the drag is measured along the sticker's own
                    // axes.
                    float angle = (float) Math.toDegrees(Math.atan2(y - startRawY, x - startRawX));
                    if (angle < 0) {
                        angle += 360;
                    }
                    // project the drag onto the sticker's own rotated axes
                    int dx = x - startRawX;
                    int dy = y - startRawY;
                    int dySquared = dy * dy;
                    int distanceX = (int) (Math.sqrt(dx * dx + dySquared) * Math.cos(Math.toRadians(angle - StickerView.this.getRotation())));
                    int distanceY = (int) (Math.sqrt(dx * dx + dySquared) * Math.sin(Math.toRadians(angle - StickerView.this.getRotation())));
                    // Distances are doubled, and each margin moves back by one distance, so the
                    // box grows equally on both sides. With rotation 0 and a drag of dx=30, dy=40,
                    // the length is 50, distanceX=30 and distanceY=40, so width grows by 60 while
                    // leftMargin drops by 30. With rotation 90, the same drag gives distanceX=40
                    // and distanceY=-30.
                    int newWidth = distanceX * 2 + startWidth;
                    int newHeight = distanceY * 2 + startHeight;
                    if (newWidth > handleSize) {
                        params.width = newWidth;
                        params.leftMargin = startLeftMargin - distanceX;
                    }
                    if (newHeight > handleSize) {
                        params.height = newHeight;
                        params.topMargin = startTopMargin - distanceY;
                    }
                    StickerView.this.setLayoutParams(params);
                    // Fires any long-click listener on every move event of the scale drag.
                    StickerView.this.performLongClick();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    double startRotation = 0;
    double angleDelta = 0;
    private View.OnTouchListener rotateTouchListener = new RotateTouchListener();

    class RotateTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            StickerView parent = (StickerView) view.getParent();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (stickerListener != null) {
                        stickerListener.onRotateDown(StickerView.this);
                    }
                    // The center is taken once from the sticker's on-screen visible rect at
                    // touch-down and kept for the whole drag.
                    Rect rect = new Rect();
                    ((View) view.getParent()).getGlobalVisibleRect(rect);
                    centerX = rect.exactCenterX();
                    centerY = rect.exactCenterY();
                    startRotation = ((View) view.getParent()).getRotation();
                    // startAngle is the direction from the finger to the center, in degrees.
                    // angleDelta keeps the first MOVE at the current rotation. Example: with
                    // rotation 10 and finger angle 45, the delta is -35; when the finger reaches
                    // 60, the rotation becomes 25.
                    startAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180 / Math.PI;
                    angleDelta = startRotation - startAngle;
                    break;
                case MotionEvent.ACTION_UP:
                    if (stickerListener != null) {
                        stickerListener.onRotateUp(StickerView.this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (stickerListener != null) {
                        stickerListener.onRotateMove(StickerView.this);
                    }
                    //rotate the main view
                    currentAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180 / Math.PI;
                    ((View) view.getParent()).setRotation((float) (currentAngle + angleDelta));
                    ((View) view.getParent()).invalidate();
                    ((View) view.getParent()).requestLayout();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private String underlineStyle = "";
    private int letterSpacing = 0;
    private String alignment = "";

    /**
     * ImageView.setAlpha(int) takes 0..255, and 255 is the default stored in alphaProgress. The
     * value is recorded only if the call does not throw.
     */
    public void applyAlpha(int progress) {
        try {
            mainImage.setAlpha(progress);
            alphaProgress = progress;
        } catch (Exception ignored) {
        }
    }

    public int getHueProg() {
        return hueProgress;
    }

    /**
     * The stored value is passed to setColorFilter as a color int.
     */
    public void setHueProg(int prog) {
        hueProgress = prog;
        if (hueProgress == 0) {
            mainImage.setColorFilter(prog);
        } else if (hueProgress == 100) {
            mainImage.setColorFilter(prog);
        } else {
            mainImage.setColorFilter(prog);
        }
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    private String stickerPath = "";

    public String getStkr_path() {
        return stickerPath;
    }

    public void setStkr_path(String sPath) {
        stickerPath = sPath;
    }

    public int getAlphaProg() {
        return alphaProgress;
    }

    /**
     * Also keeps the raw value in alphaValue, then delegates to applyAlpha, which stores
     * alphaProgress.
     */
    public void setAlphaProg(int prog) {
        alphaValue = prog;
        applyAlpha(prog);
    }

    public int getColor() {
        return color;
    }

    /**
     * color is updated only if setColorFilter succeeds, so getColor keeps the last value that was
     * applied.
     */
    public void setColor(int col) {
        try {
            mainImage.setColorFilter(col);
            color = col;
        } catch (Exception ignored) {
        }

    }

    /**
     * url is a drawable resource name, resolved by getIdentifier in the app's package. no_image is
     * shown as the placeholder and on load error. The static PMPosterActivity.skipAnimation flag
     * suppresses the zoom animation.
     */
    public void setBgDrawable(String url) {
        Glide.with(context)
                .load(Integer.valueOf(getResources().getIdentifier(url, "drawable", context.getPackageName()))).crossFade()
                .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into(mainImage);
        bgDrawable = url;
        if (!PMPosterActivity.skipAnimation) {
            mainImage.startAnimation(zoomOutAnim);
        }

    }

    private int shadowDx = 0;
    private int shadowDy = 0;
    private int shadowRadius = 0;
    private int strokeWidth = 0;

    private float centerXOffset = -1;
    private float centerYOffset = -1;

    public void setCenterOffset(float cxOffset, float cyOffset) {
    }

    public void setScaleOffset(float sxOffset, float syOffset) {
    }

    private String mainImageUri = null;

    /**
     * Decodes on the calling thread, limited by the larger of reqWidth and reqHeight. On
     * IOException the image is left as it was, but the path is still stored and the animation
     * still runs.
     */
    public void setStrPath(String strUri) {
        try {
            Bitmap thumbnail = BitmapUtils.decodeScaledBitmap(Uri.parse(strUri), context, reqHeight > reqWidth ? reqHeight : reqWidth);
            mainImage.setImageBitmap(thumbnail);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerPath = strUri;
        if (!PMPosterActivity.skipAnimation) {
            mainImage.startAnimation(zoomOutAnim);
        }
    }

    /**
     * Loads through Glide with the application context, so the image appears asynchronously after
     * this returns.
     */
    public void setMainImageUri(String mainImageUriParam) {
        Glide.with(context.getApplicationContext()).load(mainImageUriParam).into(mainImage);
        mainImageUri = mainImageUriParam;
    }

    public String getMainImageUri() {
        return mainImageUri;
    }

    private double unusedAngle2 = -1;
    private Bitmap mainBitmap = null;

    private double unusedAngle1 = -1;

    private float unusedX = -1;
    private float unusedY = -1;

    /**
     * The bitmap is kept in mainBitmap, and getComponent writes it to a PNG file each time it is
     * called.
     */
    public void setMainImageBitmap(Bitmap mainBitmapParam) {
        mainBitmap = mainBitmapParam;
        mainImage.setImageBitmap(mainBitmapParam);
    }

    public Bitmap getMainImageBitmap() {
        return mainBitmap;
    }

    // left and top margin, stored as "left,top"
    private String positionMargins = "0,0";

    /**
     * Restores from a Sticker. The note must be a decimal integer, or parseInt throws. fontName
     * and text must be non-null because equals is called on them.
     */
    public void setComponent(Sticker sticker) {
        stickerWidth = sticker.getWidth();
        stickerHeight = sticker.getHeight();

        bgDrawable=sticker.getText();
        mainImageUri=sticker.getResUrl();
        mainBitmap = sticker.getBitmap();
        baseRotation=sticker.getRotation();

        color=Integer.parseInt(sticker.getNote());

        imageRotationY=sticker.getYRotation();

        alphaProgress = sticker.getOpacity();

        stickerPath = sticker.getFontName();

        colorType = sticker.getColorMode();

        hueProgress=sticker.getHue();

        positionMargins=sticker.getFontStyle();

        positionX=sticker.getPosX();
        positionY=sticker.getPosY();

        // Picks the image source in order: file path (fontName), drawable name (text), resource
        // URL, then the raw bitmap. Only the first non-empty one is loaded.
        if (!stickerPath.equals("")) {
            setStrPath(stickerPath);
        } else {
            if (!bgDrawable.equals("")) {
                setBgDrawable(bgDrawable);
            } else {
                if (mainImageUri != null) {
                    setMainImageUri(mainImageUri);
                } else {
                    mainImage.setImageBitmap(mainBitmap);
                }
            }
        }

        if (colorType.equals("white")) {
            setColor(color);
        } else {
            setHueProg(hueProgress);
        }

        setRotation(baseRotation);

        applyAlpha(alphaProgress);

        // The params object is changed in place, so the new size and margins take effect on the
        // next layout pass. The margin is subtracted from the saved position: posX 100 with
        // margins "-30,-40" gives setX(130).
        if (!positionMargins.equals("")) {
            String[] arrM = positionMargins.split(",");
            int mLeft = Integer.parseInt(arrM[0]);
            int mTop = Integer.parseInt(arrM[1]);
            ((LayoutParams) this.getLayoutParams()).leftMargin = mLeft;
            ((LayoutParams) this.getLayoutParams()).topMargin = mTop;
            this.getLayoutParams().width = stickerWidth;
            this.getLayoutParams().height = stickerHeight;
            setX(sticker.getPosX() + (mLeft * -1));
            setY(sticker.getPosY() + (mTop * -1));
        } else {
            this.getLayoutParams().width = stickerWidth;
            this.getLayoutParams().height = stickerHeight;
            setX(sticker.getPosX());
            setY(sticker.getPosY());
        }
        // SHAPE hides the flip handle and STICKER shows it; any other type leaves it as it was.
        if("SHAPE".equals(sticker.getType())){
            flipIv.setVisibility(GONE);
            stickerMode=false;
        }
        if("STICKER".equals(sticker.getType())){
            flipIv.setVisibility(VISIBLE);
            stickerMode=true;
        }
        mainImage.setRotationY(imageRotationY);
    }

    float mainWidth=0;
    float mainHeight=0;
    public void setMainSize(float mw, float mh) {
        mainWidth=mw;
        mainHeight=mh;
    }
    public float getMainWidth(){
        return mainWidth;
    }
    public float getMainHeight() {
        return mainHeight;
    }

    /**
     * These four methods nudge the view by 2px through its X or Y translation, leaving margins and
     * layout params unchanged.
     */
    public void moveRight() {
        setX(getX() + 2);
    }

    public void moveLeft() {
        setX(getX() - 2);
    }

    public void moveDown() {
        setY(getY() + 2);
    }

    public void moveUp() {
        setY(getY() - 2);
    }

    private boolean unusedFlag = false;

    /**
     * Has a side effect: if a bitmap is held, each call writes a new PNG and replaces stickerPath
     * with its path, or with "" if saving fails. A later setComponent then loads that file through
     * setStrPath. Fields are mapped as text=drawable name, note=color, fontName=path and
     * fontStyle=margins.
     */
    public Sticker getComponent() {
        if (mainBitmap != null) {
            stickerPath = saveBitmap(mainBitmap);
        }
        Sticker oC = new Sticker();
        oC.setPosX(getX());
        oC.setPosY(getY());
        oC.setWidth(stickerWidth);
        oC.setHeight(stickerHeight);
        oC.setText(bgDrawable);
        oC.setNote(String.valueOf(color));
        oC.setResUrl(mainImageUri);
        oC.setOpacity(alphaProgress);
        oC.setColorMode(colorType);
        oC.setBitmap(mainBitmap);
        oC.setRotation(getRotation());
        oC.setYRotation(mainImage.getRotationY());
        oC.setShadowDx(shadowDx);
        oC.setShadowDy(shadowDy);
        oC.setShadowRadius(shadowRadius);
        oC.setStrokeWidth(strokeWidth);
        oC.setFontName(stickerPath);
        oC.setHue(hueProgress);
        oC.setLetterSpacing(letterSpacing);
        oC.setFontStyle(positionMargins);
        oC.setAlignment(alignment);
        oC.setUnderlineStyle(underlineStyle);
        return oC;
    }

    private boolean stickerMode=true;

    /**
     * Writes into a dot-prefixed folder under the public DCIM directory with a
     * millisecond-timestamped name. Any existing file of that name is deleted first. On failure it
     * returns "" so that the caller stores no path.
     */
    private String saveBitmap(Bitmap finalBitmap) {
        String mStickerImagePath = "";
        File directory;
        File mediaStorageDir;
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                ".Invitation Card Maker Stickers/category1");
        directory = new File(mediaStorageDir.getAbsolutePath());
        directory.mkdirs();
        File storeFile;
        String fileName = "raw1-" + System.currentTimeMillis() + ".png";
        storeFile = new File(directory, fileName);
        mStickerImagePath = storeFile.getAbsolutePath();
        if (storeFile.exists()) {
            storeFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(storeFile)) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            mStickerImagePath = "";
        }
        return mStickerImagePath;
    }

    /**
     * Uses the system display density, not the context's. At density 2.0, 26dp gives 52px and
     * 200dp gives 400px; the cast truncates fractions.
     */
    public int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Written only on scale release and used to build positionMargins.
     */
    private int leftMargin = 0;
    private int topMargin = 0;

    /**
     * These three methods forward from the body touch handler to the listener, if one is set.
     */
    @Override
    public void onTouchDown(View targetView) {
        if (stickerListener != null) {
            stickerListener.onTouchDown(targetView);
        }
    }

    @Override
    public void onTouchUp(View targetView) {
        if (stickerListener != null) {
            stickerListener.onTouchUp(targetView);
        }
    }

    @Override
    public void onTouchMove(View targetView) {
        if (stickerListener != null) {
            stickerListener.onTouchMove(targetView);
        }
    }

    /**
     * positionX and positionY are set only by setComponent and do not follow later moves. Use getX
     * and getY for the live position.
     */
    public float getxposition() {
        return positionX;
    }

    public float getyposition() {
        return positionY;
    }

    public int getHei() {
     return   stickerHeight;
    }

    public int getWi() {
     return    stickerWidth;
    }
}
