/*
 * Image view that lets ImageView measure first, then replaces the result with the width measure
 * spec value for both its measured width and height.
 */
package invitation.maker.invitationcardmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class PMCustomSquareImageView extends ImageView {

    public PMCustomSquareImageView(Context context) {
        super(context);
    }

    public PMCustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //noinspection SuspiciousNameCombination
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

}
