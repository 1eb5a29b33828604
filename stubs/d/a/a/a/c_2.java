/* Stand-in for the crash reporting start-up, which is not rebuilt here: it records nothing. */
package d.a.a.a;

import android.content.Context;

public class c_2 {
    public static void a(Context context, Object... kits) {
    }
}
