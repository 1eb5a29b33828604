/*
 * Text span that draws and measures its range in a given Typeface object. It fakes bold and italic
 * when the paint's previous typeface had those styles and the new one lacks them.
 */
package invitation.maker.invitationcardmaker.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class TypefaceStyleSpan extends TypefaceSpan {

    private final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface type) {
        // The family name only goes to the superclass; drawing and measuring use the typeface
        // field.
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    /**
     * Styles set on the old typeface but absent from tf are faked. For example, an old BOLD_ITALIC
     * (3) with a BOLD tf gives fake = 3 & ~1 = 2, so only the -0.25 italic skew is added. tf must
     * be non-null.
     */
    private void applyStyle(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
