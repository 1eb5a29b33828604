package invitation.maker.invitationcardmaker.adapter;

import jp.co.cyberagent.android.gpuimage.aa;
import jp.co.cyberagent.android.gpuimage.ab;
import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ae;
import jp.co.cyberagent.android.gpuimage.af;
import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ai;
import jp.co.cyberagent.android.gpuimage.aj;
import jp.co.cyberagent.android.gpuimage.an;
import jp.co.cyberagent.android.gpuimage.ao;
import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.d_2;
import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.f_2;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.u;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Wraps one filter and turns a 0..100 intensity into that filter's own parameter values. The
 * adjuster is fixed at construction; a filter of a type not listed gives an instance whose apply
 * does nothing.
 */
public class FilterAdjuster {

    private final Adjuster<? extends n> adjuster;

    /**
     * Branches are tested in order and the first instanceof match wins, so if one listed type
     * extends another, the subtype's branch has to stay above the supertype's. Each branch pairs a
     * type with the adjuster declared for that same type, which keeps the unchecked cast in
     * setTarget sound.
     */
    public FilterAdjuster(n filter) {
        if (filter instanceof ag) {
            adjuster = new ExposureAdjuster().setTarget(filter);
        } else if (filter instanceof af) {
            adjuster = new GammaAdjuster().setTarget(filter);
        } else if (filter instanceof i) {
            adjuster = new CrosshatchAdjuster().setTarget(filter);
        } else if (filter instanceof p) {
            adjuster = new LuminanceAdjuster().setTarget(filter);
        } else if (filter instanceof e_2) {
            adjuster = new MonochromeAdjuster().setTarget(filter);
        } else if (filter instanceof ah) {
            adjuster = new SharpenAdjuster().setTarget(filter);
        } else if (filter instanceof l) {
            adjuster = new VibranceAdjuster().setTarget(filter);
        } else if (filter instanceof c_2) {
            adjuster = new ThresholdAdjuster().setTarget(filter);
        } else if (filter instanceof v) {
            adjuster = new HueAdjuster().setTarget(filter);
        } else if (filter instanceof ab) {
            adjuster = new PixelateAdjuster().setTarget(filter);
        } else if (filter instanceof aa) {
            adjuster = new BlurAdjuster().setTarget(filter);
        } else if (filter instanceof ae) {
            adjuster = new HighlightAdjuster().setTarget(filter);
        } else if (filter instanceof m) {
            adjuster = new RotationAdjuster().setTarget(filter);
        } else if (filter instanceof u) {
            adjuster = new ShadowAdjuster().setTarget(filter);
        } else if (filter instanceof y) {
            adjuster = new GrainAdjuster().setTarget(filter);
        } else if (filter instanceof z) {
            adjuster = new VignetteAdjuster().setTarget(filter);
        } else if (filter instanceof ac) {
            adjuster = new RgbAdjuster().setTarget(filter);
        } else if (filter instanceof ao) {
            adjuster = new TemperatureAdjuster().setTarget(filter);
        } else if (filter instanceof an) {
            adjuster = new OpacityAdjuster().setTarget(filter);
        } else if (filter instanceof k) {
            adjuster = new InvertAdjuster().setTarget(filter);
        } else if (filter instanceof q) {
            adjuster = new SmoothAdjuster().setTarget(filter);
        } else if (filter instanceof j) {
            adjuster = new BulgeAdjuster().setTarget(filter);
        } else if (filter instanceof f_2) {
            adjuster = new HazeAdjuster().setTarget(filter);
        } else if (filter instanceof r) {
            adjuster = new EmbossAdjuster().setTarget(filter);
        } else if (filter instanceof t) {
            adjuster = new TranslateAdjuster().setTarget(filter);
        } else if (filter instanceof ai) {
            adjuster = new ContrastAdjuster().setTarget(filter);
        } else if (filter instanceof aj) {
            adjuster = new SaturationAdjuster().setTarget(filter);
        } else if (filter instanceof g) {
            adjuster = new ColorMatrixAdjuster().setTarget(filter);
        } else if (filter instanceof w) {
            adjuster = new LevelsAdjuster().setTarget(filter);
        } else if (filter instanceof d_2) {
            adjuster = new ToonAdjuster().setTarget(filter);
        } else {
            adjuster = null;
        }
    }

    /**
     * Intensity is passed through unclamped, so values outside 0..100 extrapolate past the ends of
     * each range.
     */
    public void apply(final int intensity) {
        if (adjuster != null) {
            adjuster.apply(intensity);
        }
    }

    /**
     * Non-static inner class, so each adjuster holds a reference to its FilterAdjuster.
     */
    private abstract class Adjuster<T extends n> {

        private T target;

        @SuppressWarnings("unchecked")
        public Adjuster<T> setTarget(n filter) {
            target = (T) filter;
            return this;
        }

        public T getTarget() {
            return target;
        }

        public abstract void apply(int intensity);

        // Maps a 0..100 intensity onto the range [min, max].
        protected int scaleInt(int intensity, int min, int max) {
            // Integer arithmetic truncates: scaleInt(50, 1, 50) = 49 * 50 / 100 + 1 = 24 + 1 = 25.
            // There is no clamping, so 150 gives 74.
            return ((max - min) * intensity) / 100 + min;
        }

        // Maps a 0..100 intensity onto the range [min, max].
        protected float scaleFloat(int intensity, float min, float max) {
            // Float division, so nothing is truncated: scaleFloat(50, -4, 4) = 8 * 50 / 100 - 4 =
            // 0.0, and scaleFloat(25, 0, 360) = 90.0.
            return ((max - min) * intensity) / 100.0f + min;
        }

    }

    private class BlurAdjuster extends Adjuster<aa> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 1, 100));
        }

    }

    private class CrosshatchAdjuster extends Adjuster<i> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class ExposureAdjuster extends Adjuster<ag> {

        @Override
        public void apply(final int intensity) {
            // Intensity 50 gives 0.0, and the ends give -4.0 and 4.0.
            getTarget().a(scaleFloat(intensity, -4.0f, 4.0f));
        }

    }

    private class GammaAdjuster extends Adjuster<af> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class HazeAdjuster extends Adjuster<f_2> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
            // Both setters follow the same intensity: 50 gives a = 0.5 and b = 0.0, and 0 gives
            // 0.0 and -1.0.
            getTarget().b(scaleFloat(intensity, -1.0f, 1.0f));
        }

    }

    private class HighlightAdjuster extends Adjuster<ae> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class HueAdjuster extends Adjuster<v> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 360.0f));
        }

    }

    private class LuminanceAdjuster extends Adjuster<p> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 3.0f));
        }

    }

    private class MonochromeAdjuster extends Adjuster<e_2> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, -1.0f, 1.0f));
        }

    }

    private class OpacityAdjuster extends Adjuster<an> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class PixelateAdjuster extends Adjuster<ab> {

        @Override
        public void apply(final int intensity) {
            // Integer range 1..50, so intensity 0 gives 1, never 0.
            getTarget().a(scaleInt(intensity, 1, 50));
        }

    }

    private class SaturationAdjuster extends Adjuster<aj> {

        @Override
        public void apply(final int intensity) {
            getTarget().b(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class SharpenAdjuster extends Adjuster<ah> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 5.0f));
        }

    }

    private class TemperatureAdjuster extends Adjuster<ao> {

        @Override
        public void apply(final int intensity) {
            // 0 gives 2000, 50 gives 5000 and 100 gives 8000.
            getTarget().a(scaleFloat(intensity, 2000.0f, 8000.0f));
        }

    }

    private class ThresholdAdjuster extends Adjuster<c_2> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 5.0f));
        }

    }

    private class VibranceAdjuster extends Adjuster<l> {

        @Override
        public void apply(final int intensity) {
            getTarget().b(scaleFloat(intensity, 0.0f, 4.0f));
        }

    }

    private class ShadowAdjuster extends Adjuster<u> {

        @Override
        public void apply(final int intensity) {
            // Both setters get the same value from one intensity.
            getTarget().b(scaleFloat(intensity, 0.0f, 1.0f));
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class RotationAdjuster extends Adjuster<m> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, -10.0f, 10.0f));
        }

    }

    private class InvertAdjuster extends Adjuster<k> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class GrainAdjuster extends Adjuster<y> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class ContrastAdjuster extends Adjuster<ai> {

        @Override
        public void apply(final int intensity) {
            getTarget().b(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class VignetteAdjuster extends Adjuster<z> {

        @Override
        public void apply(final int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class LevelsAdjuster extends Adjuster<w> {

        @Override
        public void apply(final int intensity) {
            // Only the middle argument varies; the first and last stay at 0.0 and 1.0.
            getTarget().a(0.0f, scaleFloat(intensity, 0.0f, 1.0f), 1.0f);
        }

    }

    private class ColorMatrixAdjuster extends Adjuster<g> {

        @Override
        public void apply(int intensity) {
            // The divisions by 2 and 3 are integer divisions done before scaling: 75 gives {0.75,
            // 0.37, 0.25}, and 1 gives {0.01, 0.0, 0.0}.
            getTarget().b(new float[]{scaleFloat(intensity, 0.0f, 1.0f), scaleFloat(intensity / 2, 0.0f, 1.0f), scaleFloat(intensity / 3, 0.0f, 1.0f)});
        }

    }

    private class SmoothAdjuster extends Adjuster<q> {

        @Override
        public void apply(int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class TranslateAdjuster extends Adjuster<t> {

        @Override
        public void apply(int intensity) {
            // a and b receive the same value and move together; 50 gives 0.0 for each.
            getTarget().a(scaleFloat(intensity, -0.3f, 0.3f));
            getTarget().b(scaleFloat(intensity, -0.3f, 0.3f));
        }

    }

    private class EmbossAdjuster extends Adjuster<r> {

        @Override
        public void apply(int intensity) {
            getTarget().b(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class BulgeAdjuster extends Adjuster<j> {

        @Override
        public void apply(int intensity) {
            // The second range is one tenth of the first: 50 gives 0.03 and 0.003.
            getTarget().a(scaleFloat(intensity, 0.0f, 0.06f));
            getTarget().b(scaleFloat(intensity, 0.0f, 0.006f));
        }

    }

    private class RgbAdjuster extends Adjuster<ac> {

        @Override
        public void apply(int intensity) {
            // All three setters get the same value: 40 gives 0.4 each.
            getTarget().a(scaleFloat(intensity, 0.0f, 1.0f));
            getTarget().b(scaleFloat(intensity, 0.0f, 1.0f));
            getTarget().c(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class ToonAdjuster extends Adjuster<d_2> {

        @Override
        public void apply(int intensity) {
            getTarget().a(scaleFloat(intensity, 0.0f, 15.0f));
        }

    }
}
