/*
 * Fits the bitmap into the view at the largest uniform scale, centred in imageRect, and keeps a
 * crop window, cropRect, in view coordinates over it. A touch that starts near a corner resizes
 * the window against the opposite corner, and a touch inside moves it. Moves are held within the
 * image, and with a fixed ratio every size passes through fitRatio. getCropRect maps the window
 * back to bitmap pixels by the fit scale, and getCroppedImage copies that region. Setting a bitmap
 * or a ratio, or a change of view size, resets the window to the largest centred one.
 */
package invitation.maker.invitationcardmaker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import invitation.maker.invitationcardmaker.main.AppConstants;

/**
 * Shows a bitmap with a crop window that the user moves (drag inside) and resizes (drag a
 * corner), free or at a fixed aspect ratio, and returns the part of the bitmap under the window.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE, CUSTOM_SHAPE
    }

    /**
     * Smallest side, in view pixels, that a corner drag asks for before fitRatio applies a fixed
     * ratio.
     */
    private static final float MIN_SIZE = 40f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private CropShape cropShape = CropShape.RECTANGLE;
    /**
     * Index of the corner being dragged, as cornerAt numbers them, or -1 while the touch moves the
     * whole window.
     */
    private int dragCorner = -1;
    /**
     * The previous touch point, so each move event applies only the distance since the last one.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x99 (153 of 255, about 60%) dims the image outside the window.
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCropRect();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetCropRect();
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
        invalidate();
    }

    /** The crop window in the bitmap's own pixels. */
    public Rect getCropRect() {
        // Needs a bitmap and a laid-out view. For example, a 1000 px wide bitmap shown 500 px wide
        // gives a scale of 2, so a window edge at view x 150 with the image starting at x 50 maps
        // to bitmap x 200.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        // Right and bottom are clamped to at least left + 1 and top + 1, so the region is always
        // at least one pixel each way, as Bitmap.createBitmap requires.
        int right = clamp(Math.round((cropRect.right - imageRect.left) * scale), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((cropRect.bottom - imageRect.top) * scale), top + 1, bitmap.getHeight());
        return new Rect(left, top, right, bottom);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // With no bitmap or no size yet there is nothing to fit. onSizeChanged calls this again
        // once the view is measured, so a bitmap set before layout still gets placed.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // Example: a 1080x1200 view and a 2000x1000 bitmap give scale min(0.54, 1.2) = 0.54. The
        // image is then 1080x540, with its top at (1200 - 540) / 2 = 330.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        resetCropRect();
    }

    /** The largest window of the ratio (or the whole image, when free) centred on the image. */
    private void resetCropRect() {
        // imageRect stays empty until layoutImage has run, so ratio setters called before layout
        // only store their values here.
        if (imageRect.isEmpty()) {
            return;
        }
        // Example: a fixed 1:1 ratio on a 1080x540 image gives a 540x540 window centred on it; a
        // free ratio gives the whole image.
        float[] size = fitRatio(imageRect.width(), imageRect.height());
        cropRect.set(imageRect.centerX() - size[0] / 2f, imageRect.centerY() - size[1] / 2f,
                imageRect.centerX() + size[0] / 2f, imageRect.centerY() + size[1] / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Four bands around the window: the top and bottom ones span the image's full width, and
        // the left and right ones fill the space between them, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        // In CUSTOM_SHAPE mode the shared shape frame is drawn stretched over the window;
        // getCroppedImage still returns the plain rectangle under it.
        if (cropShape == CropShape.CUSTOM_SHAPE && AppConstants.shapeFrameBitmap != null) {
            canvas.drawBitmap(AppConstants.shapeFrameBitmap, null, cropRect, bitmapPaint);
        }
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                // A touch that starts outside the window and away from every corner returns false,
                // so it goes to views below and this view gets no more events of that gesture.
                if (dragCorner < 0 && !cropRect.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) {
                    move(x - lastX, y - lastY);
                } else {
                    resizeCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end a corner drag, and the next down picks a corner
            // again.
            default:
                dragCorner = -1;
                return true;
        }
    }

    /** 0 top left, 1 top right, 2 bottom right, 3 bottom left, -1 none. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        // 24 dp of reach, 72 px at density 3. Corners are tried in order, so when a small window
        // puts two corners within reach, the lower index wins.
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= reach && Math.abs(corners[i][1] - y) <= reach) {
                return i;
            }
        }
        return -1;
    }

    private void move(float dx, float dy) {
        // dx is held between the room on the left (0 or less) and the room on the right (0 or
        // more). For example, a window 10 px from the image's left edge dragged by -30 moves only
        // -10, and then rests on the edge.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /** Drags a corner; the opposite corner stays put. */
    private void resizeCorner(float x, float y) {
        // The anchor is the corner opposite the dragged one; it stays fixed while the window is
        // rebuilt from it.
        float anchorX = dragCorner == 0 || dragCorner == 3 ? cropRect.right : cropRect.left;
        float anchorY = dragCorner == 0 || dragCorner == 1 ? cropRect.bottom : cropRect.top;
        // The finger is first clamped to the image, so the new size is measured to a point on it.
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // MIN_SIZE is applied before fitRatio, so a fixed ratio can still cut one side below it.
        // For example, at 16:9 a 40x40 box gives w/h = 1 < 1.78, so h = 40 / 1.78, about 22.5.
        float[] size = fitRatio(Math.max(MIN_SIZE, Math.abs(x - anchorX)), Math.max(MIN_SIZE, Math.abs(y - anchorY)));
        float w = size[0];
        float h = size[1];
        // The window is placed on the finger's side of the anchor each way, with its far edge at
        // the anchor.
        float left = x < anchorX ? anchorX - w : anchorX;
        float top = y < anchorY ? anchorY - h : anchorY;
        cropRect.set(left, top, left + w, top + h);
    }

    /** The largest width and height within w x h at the fixed ratio; w x h itself when free. */
    private float[] fitRatio(float w, float h) {
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            // Example: a 4:3 ratio (1.333) in an 800x400 box gives 2 > 1.333, so w = 533. In a
            // 300x400 box, 0.75 is not larger, so h = 300 / 1.333 = 225.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        return new float[]{w, h};
    }

    /**
     * When min exceeds max the result is min, so getCropRect's lower bound of left + 1 wins over
     * the bitmap's width.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
