/*
 * Frame layout that measures its children normally, then records the width measure spec value for
 * both its measured width and height. It also passes its new width as the height to onSizeChanged.
 */
package invitation.maker.invitationcardmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@SuppressWarnings("unused")
public class PMCustomSquareFrameLayout extends FrameLayout {

    public PMCustomSquareFrameLayout(Context context) {
        super(context);
    }

    public PMCustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so the children get measured; the dimensions it records are replaced on the
        // next line.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //noinspection SuspiciousNameCombination
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing w in place of h makes the superclass see a square size.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
