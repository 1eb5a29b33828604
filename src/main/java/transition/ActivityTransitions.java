/*
 * Plays the zoom enter/exit animation pair for the next activity change. The context must be an
 * Activity, or the cast throws.
 */
package transition;

import android.app.Activity;
import android.content.Context;

public class ActivityTransitions {

  public static void applyZoomTransition(Context pContext) {
    ((Activity) pContext).overridePendingTransition(ResourceIds.AnimationIds.zoom_enter, ResourceIds.AnimationIds.zoom_exit);
  }

}
