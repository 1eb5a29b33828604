/*
 * Text view that shrinks its text to fit the content area, choosing the largest whole pixel size
 * between minTextSize and the size requested through setTextSize. autoSize takes the measured size
 * minus compound padding, then searchTextSize binary-searches the sizes, asking TextSizeTester
 * whether text laid out with a copy of the paint fits. Every setter that can change the fit, and
 * each text or size change, reruns autoSize. The overrides of setMaxLines, setSingleLine and
 * setLines keep their own maxLines so the tester can read it.
 */
package invitation.maker.invitationcardmaker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

public class PMAutoResizeTextView extends AppCompatTextView {
    /**
     * Static, so one value is shared by every instance; each constructor resets it to 12sp, and
     * setMinTextSize changes it for all instances.
     */
    public static float minTextSize;
    private final RectF targetRect = new RectF();
    private final SizeTester sizeTester;
    /**
     * Upper bound in pixels for the search; the size actually shown is set separately through
     * super.setTextSize.
     */
    private float textSize;
    /**
     * Has no initializer, so a value written by the line-count setters while the superclass
     * constructor runs survives; -1 means no limit.
     */
    private int maxLines;
    /**
     * Field initializers run after the superclass constructor, so these pick up the spacing
     * already applied from XML attributes.
     */
    private float lineSpacingMultiplier = getLineSpacingMultiplier();
    private float lineSpacingExtra = getLineSpacingExtra();
    private TextPaint workPaint;
    private int availableWidth;
    private boolean initialized = false;

    public PMAutoResizeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public PMAutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PMAutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 12sp converted to pixels with the display's scaled density, for example 36px when that
        // density is 3.0.
        minTextSize = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                        getResources().getDisplayMetrics());

        textSize = getTextSize();
        workPaint = new TextPaint(getPaint());

        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }

        // prepare size tester:
        sizeTester = new TextSizeTester();

        // Set last because setters invoked from the superclass constructor reach autoSize before
        // sizeTester exists, and this flag keeps them out until then.
        initialized = true;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        autoSize();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        autoSize();
    }

    /**
     * Stores the requested size, in scaled pixels like TextView's, as the upper bound only; the
     * size actually shown comes from autoSize.
     */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        autoSize();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        autoSize();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        autoSize();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        autoSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        // Stores the converted size only as the upper bound and reruns the search, without setting
        // TextView's own size; for example, 20sp at scaled density 2 stores 40px.
        textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        autoSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the tester's StaticLayout and used from the next autoSize run.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    public void setMinTextSize(float minTextSize) {
        PMAutoResizeTextView.minTextSize = minTextSize;
        autoSize();
    }

    /**
     * Resize the text size with default width and height
     */
    private void autoSize() {
        if (!initialized) {
            // Do not auto-size before the initialization finishes
            return;
        }

        final int minTextSizeInt = (int) minTextSize;

        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
                - getCompoundPaddingTop();

        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft()
                - getCompoundPaddingRight();
        // Before the first layout the measured width is 0, so nothing is resized until
        // onSizeChanged calls this again.
        if (availableWidth <= 0)
            return;

        // A fresh copy picks up typeface and other paint changes, and the tester sets trial sizes
        // only on this copy.
        workPaint = new TextPaint(getPaint());
        targetRect.right = availableWidth;
        targetRect.bottom = heightLimit;
        applyTextSize(minTextSizeInt);
    }

    private void applyTextSize(int minTextSizeInt) {
        // super.setTextSize in pixels bypasses this class's override, which would otherwise store
        // the result as a new upper bound and search again.
        super.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                searchTextSize(minTextSizeInt, (int) textSize, sizeTester,
                        targetRect));
    }

    /**
     * Binary search to find the best size for the text.
     */
    private int searchTextSize(int start, int end, SizeTester sizeTester,
                               RectF availableSpace) {
        // Searches from start to end - 1. With start 24, end 60 and every size up to 40 fitting,
        // mid 41 is too big (hi becomes 40), then 32, 36, 38, 39 and 40 fit, lo passes hi, and 40
        // is returned. If end is at most start, the loop is skipped and start is returned; if no
        // size fits, the result ends at start - 1.
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;

        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            int rst = sizeTester.measure(mid, availableSpace);
            if (rst < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (rst > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        return lastBest;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {

        super.onTextChanged(text, start, before, after);
        autoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reruns only when the size really changed.
        if (w != oldw || h != oldh) {
            autoSize();
        }
    }

    class TextSizeTester implements SizeTester {
        final RectF textBounds = new RectF();

        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        public int measure(int textSize, RectF availableSpace) {

            workPaint.setTextSize(textSize);
            String text;

            // Measures the text as it is displayed, for example after an all-caps transformation.
            TransformationMethod method = getTransformationMethod();
            if (method != null) {
                text = method.getTransformation(getText(), PMAutoResizeTextView.this).toString();
            } else {
                text = getText().toString();
            }


            // A single line is judged by its unwrapped width and one line's font spacing.
            if (getMaxLines() == 1) {
                textBounds.bottom = workPaint.getFontSpacing();
                textBounds.right = workPaint.measureText(text);
            } else {
                // Wraps at availableWidth, so the fit depends mostly on the line count and the
                // total height.
                final StaticLayout layout = new StaticLayout(text, workPaint,
                        availableWidth, Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMultiplier, lineSpacingExtra, true);

                // return early if we have more lines
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                textBounds.bottom = layout.getHeight();

                int maxWidth = -1;


                // The width of the widest line is used as the text width.
                for (int i = 0, count = layout.getLineCount(); i < count; i++) {
                    layout.getLineEnd(i);

                    if (maxWidth < (layout.getLineRight(i) - layout.getLineLeft(i))) {
                        maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                    }

                }
                textBounds.right = maxWidth;
            }

            textBounds.offsetTo(0, 0);
            // RectF.contains is false when the target rect is empty, so a content height of zero
            // or less reports every size as too big.
            if (availableSpace.contains(textBounds)) {
                // may be too small, don't worry we will find the best match
                return -1;
            } else {
                // too big
                return 1;
            }
        }
    }

    /**
     * Negative means the text fits at that size, positive means it is too big, and zero means an
     * exact fit that ends the search.
     */
    private interface SizeTester {

        public int measure(int textSize, RectF availableSpace);
    }
}
