/*
 * Translates a single 0..100 intensity value into parameter settings for GPUImage filters. The
 * constructor picks one private Adjuster subclass by the runtime type of the given filter and
 * binds it to that filter. apply then forwards each intensity to that adjuster, which converts it
 * with scaleFloat or scaleInt into the filter's own range before calling its setters. A filter of
 * an unlisted type gets no adjuster, and apply on it does nothing.
 */
package invitation.maker.invitationcardmaker.adapter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class FilterAdjuster {

    /**
     * Holds the adjuster chosen in the constructor, or null when the filter's type matched no
     * branch; apply checks for null before using it.
     */
    private final Adjuster<? extends GPUImageFilter> adjuster;

    /**
     * Tests the filter against each supported type in turn and binds the first match. instanceof
     * also matches subclasses, so a branch for a more specific type must stay above any branch for
     * a type it extends, or the broader adjuster would take it. The
     * GPUImage3x3TextureSamplingFilter branch, for one, catches every subclass that is not tested
     * above it.
     */
    public FilterAdjuster(GPUImageFilter filter) {
        if (filter instanceof GPUImageSharpenFilter) {
            adjuster = new SharpenAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageSepiaToneFilter) {
            adjuster = new SepiaToneAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageContrastFilter) {
            adjuster = new ContrastAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageGammaFilter) {
            adjuster = new GammaAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageBrightnessFilter) {
            adjuster = new BrightnessAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
            adjuster = new SobelEdgeDetectionAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageEmbossFilter) {
            adjuster = new EmbossAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
            adjuster = new TextureSamplingAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageHueFilter) {
            adjuster = new HueAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImagePosterizeFilter) {
            adjuster = new PosterizeAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImagePixelationFilter) {
            adjuster = new PixelationAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageSaturationFilter) {
            adjuster = new SaturationAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageExposureFilter) {
            adjuster = new ExposureAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageHighlightShadowFilter) {
            adjuster = new HighlightShadowAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageMonochromeFilter) {
            adjuster = new MonochromeAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageOpacityFilter) {
            adjuster = new OpacityAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageRGBFilter) {
            adjuster = new RgbAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageWhiteBalanceFilter) {
            adjuster = new WhiteBalanceAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageVignetteFilter) {
            adjuster = new VignetteAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageDissolveBlendFilter) {
            adjuster = new DissolveBlendAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageGaussianBlurFilter) {
            adjuster = new GaussianBlurAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageCrosshatchFilter) {
            adjuster = new CrosshatchAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageBulgeDistortionFilter) {
            adjuster = new BulgeDistortionAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageGlassSphereFilter) {
            adjuster = new GlassSphereAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageHazeFilter) {
            adjuster = new HazeAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageSphereRefractionFilter) {
            adjuster = new SphereRefractionAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageSwirlFilter) {
            adjuster = new SwirlAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageColorBalanceFilter) {
            adjuster = new ColorBalanceAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageLevelsFilter) {
            adjuster = new LevelsAdjuster().setTarget(filter);
        } else if (filter instanceof GPUImageBilateralBlurFilter) {
            adjuster = new BilateralBlurAdjuster().setTarget(filter);
        } else {
            adjuster = null;
        }
    }

    /**
     * Nothing clamps intensity, so values outside 0..100 are extrapolated past each adjuster's min
     * and max.
     */
    public void apply(final int intensity) {
        if (adjuster != null) {
            adjuster.apply(intensity);
        }
    }

    /**
     * Base for the per-filter adjusters: it holds the target filter cast to the adjuster's own
     * filter type and supplies the linear scaling helpers.
     */
    private abstract class Adjuster<T extends GPUImageFilter> {

        private T target;

        /**
         * The cast is unchecked and erased, so it never fails here. A filter of the wrong type
         * would instead throw ClassCastException when a subclass's apply calls a typed setter on
         * getTarget(), so the constructor's instanceof tests are what keep adjuster and filter
         * matched. Returning this lets creation and binding fit in one expression.
         */
        @SuppressWarnings("unchecked")
        public Adjuster<T> setTarget(GPUImageFilter filter) {
            target = (T) filter;
            return this;
        }

        public T getTarget() {
            return target;
        }

        /**
         * Each subclass maps the intensity to its filter's parameters and applies them straight to
         * the target.
         */
        public abstract void apply(int intensity);

        // Maps a 0..100 intensity onto the range [min, max].
        protected int scaleInt(int intensity, int min, int max) {
            // Integer arithmetic truncates after the multiply: scaleInt(50, 1, 50) gives 49 * 50 /
            // 100 = 24, plus 1 = 25, and scaleInt(99, 1, 50) gives 48 + 1 = 49, so max is reached
            // only at intensity 100.
            return ((max - min) * intensity) / 100 + min;
        }

        // Maps a 0..100 intensity onto the range [min, max].
        protected float scaleFloat(int intensity, float min, float max) {
            // Because min and max are floats, the product is formed in float and fractions
            // survive: scaleFloat(50, 1, 100) gives 99 * 50 / 100.0 + 1 = 50.5.
            return ((max - min) * intensity) / 100.0f + min;
        }

    }

    private class PixelationAdjuster extends Adjuster<GPUImagePixelationFilter> {

        @Override
        public void apply(final int intensity) {
            // Pixel size grows from 1 at intensity 0 to 100 at intensity 100; intensity 50 gives
            // 50.5.
            getTarget().setPixel(scaleFloat(intensity, 1, 100));
        }

    }

    private class ContrastAdjuster extends Adjuster<GPUImageContrastFilter> {

        @Override
        public void apply(final int intensity) {
            // Contrast spans 0..2, so intensity 50 lands on the middle value 1.0.
            getTarget().setContrast(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class SharpenAdjuster extends Adjuster<GPUImageSharpenFilter> {

        @Override
        public void apply(final int intensity) {
            // Sharpness spans -4..4, so intensity 50 gives 0.0 and anything below 50 gives a
            // negative sharpness.
            getTarget().setSharpness(scaleFloat(intensity, -4.0f, 4.0f));
        }

    }

    private class SepiaToneAdjuster extends Adjuster<GPUImageSepiaToneFilter> {

        @Override
        public void apply(final int intensity) {
            // Sepia intensity spans 0..2; intensity 50 gives 1.0 and 100 gives 2.0.
            getTarget().setIntensity(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class BulgeDistortionAdjuster extends Adjuster<GPUImageBulgeDistortionFilter> {

        @Override
        public void apply(final int intensity) {
            // At intensity 100 the radius reaches 1.0 and the scale reaches 1.0.
            getTarget().setRadius(scaleFloat(intensity, 0.0f, 1.0f));
            // Both setters follow the same intensity: 50 gives radius 0.5 and scale 0.0, and 0
            // gives 0.0 and -1.0.
            getTarget().setScale(scaleFloat(intensity, -1.0f, 1.0f));
        }

    }

    private class SaturationAdjuster extends Adjuster<GPUImageSaturationFilter> {

        @Override
        public void apply(final int intensity) {
            // Saturation spans 0..2; intensity 25 gives 0.5 and 50 gives 1.0.
            getTarget().setSaturation(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class HueAdjuster extends Adjuster<GPUImageHueFilter> {

        @Override
        public void apply(final int intensity) {
            // Hue covers a full 0..360 turn; intensity 25 gives 90.0.
            getTarget().setHue(scaleFloat(intensity, 0.0f, 360.0f));
        }

    }

    private class GammaAdjuster extends Adjuster<GPUImageGammaFilter> {

        @Override
        public void apply(final int intensity) {
            // Gamma spans 0..3, so intensity 50 gives 1.5 and intensity 0 gives 0.0.
            getTarget().setGamma(scaleFloat(intensity, 0.0f, 3.0f));
        }

    }

    private class BrightnessAdjuster extends Adjuster<GPUImageBrightnessFilter> {

        @Override
        public void apply(final int intensity) {
            // Brightness spans -1..1; intensity 50 gives 0.0 and 75 gives 0.5.
            getTarget().setBrightness(scaleFloat(intensity, -1.0f, 1.0f));
        }

    }

    private class VignetteAdjuster extends Adjuster<GPUImageVignetteFilter> {

        @Override
        public void apply(final int intensity) {
            // Only the vignette start follows intensity (30 gives 0.3); the filter's other
            // vignette settings keep whatever values they already have.
            getTarget().setVignetteStart(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class PosterizeAdjuster extends Adjuster<GPUImagePosterizeFilter> {

        @Override
        public void apply(final int intensity) {
            // Uses the integer helper because color levels is an int. Results run 1..50 with
            // truncation, so intensity 1 gives 49 / 100 = 0, plus 1 = 1, the same as intensity 0.
            getTarget().setColorLevels(scaleInt(intensity, 1, 50));
        }

    }

    private class SwirlAdjuster extends Adjuster<GPUImageSwirlFilter> {

        @Override
        public void apply(final int intensity) {
            // Swirl angle spans 0..2; intensity 50 gives 1.0.
            getTarget().setAngle(scaleFloat(intensity, 0.0f, 2.0f));
        }

    }

    private class SobelEdgeDetectionAdjuster extends Adjuster<GPUImageSobelEdgeDetectionFilter> {

        @Override
        public void apply(final int intensity) {
            // Line size spans 0..5; intensity 20 gives 1.0.
            getTarget().setLineSize(scaleFloat(intensity, 0.0f, 5.0f));
        }

    }

    private class WhiteBalanceAdjuster extends Adjuster<GPUImageWhiteBalanceFilter> {

        @Override
        public void apply(final int intensity) {
            // Temperature spans 2000..8000, each intensity step adding 60, so intensity 50 gives
            // 5000.0.
            getTarget().setTemperature(scaleFloat(intensity, 2000.0f, 8000.0f));
        }

    }

    private class TextureSamplingAdjuster extends Adjuster<GPUImage3x3TextureSamplingFilter> {

        @Override
        public void apply(final int intensity) {
            // Reached only for GPUImage3x3TextureSamplingFilter types not matched by an earlier
            // branch; line size spans 0..5, as in the Sobel adjuster.
            getTarget().setLineSize(scaleFloat(intensity, 0.0f, 5.0f));
        }

    }

    private class EmbossAdjuster extends Adjuster<GPUImageEmbossFilter> {

        @Override
        public void apply(final int intensity) {
            // Emboss intensity spans 0..4; intensity 25 gives 1.0.
            getTarget().setIntensity(scaleFloat(intensity, 0.0f, 4.0f));
        }

    }

    private class HighlightShadowAdjuster extends Adjuster<GPUImageHighlightShadowFilter> {

        @Override
        public void apply(final int intensity) {
            // Shadows and highlights receive the same 0..1 value; intensity 40 sets each to 0.4.
            getTarget().setShadows(scaleFloat(intensity, 0.0f, 1.0f));
            getTarget().setHighlights(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class ExposureAdjuster extends Adjuster<GPUImageExposureFilter> {

        @Override
        public void apply(final int intensity) {
            // Exposure spans -10..10, each step adding 0.2, so intensity 50 gives 0.0.
            getTarget().setExposure(scaleFloat(intensity, -10.0f, 10.0f));
        }

    }

    private class DissolveBlendAdjuster extends Adjuster<GPUImageDissolveBlendFilter> {

        @Override
        public void apply(final int intensity) {
            // Mix spans 0..1, proportional to intensity; 30 gives 0.3.
            getTarget().setMix(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class MonochromeAdjuster extends Adjuster<GPUImageMonochromeFilter> {

        @Override
        public void apply(final int intensity) {
            // Monochrome intensity spans 0..1; intensity 100 gives 1.0.
            getTarget().setIntensity(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class SphereRefractionAdjuster extends Adjuster<GPUImageSphereRefractionFilter> {

        @Override
        public void apply(final int intensity) {
            // Radius spans 0..1; intensity 0 gives a radius of 0.0.
            getTarget().setRadius(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class OpacityAdjuster extends Adjuster<GPUImageOpacityFilter> {

        @Override
        public void apply(final int intensity) {
            // Opacity spans 0..1; intensity 50 gives 0.5.
            getTarget().setOpacity(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class LevelsAdjuster extends Adjuster<GPUImageLevelsFilter> {

        @Override
        public void apply(final int intensity) {
            // Fixed 0.0 and 1.0 are passed as the first and third arguments, so only the middle
            // one follows intensity; intensity 50 gives setMin(0.0, 0.5, 1.0).
            getTarget().setMin(0.0f, scaleFloat(intensity, 0.0f, 1.0f), 1.0f);
        }

    }

    private class ColorBalanceAdjuster extends Adjuster<GPUImageColorBalanceFilter> {

        @Override
        public void apply(int intensity) {
            // The second and third components are reduced by integer division before scaling.
            // Intensity 100 gives {1.0, 0.5, 0.33}, and intensity 5 gives 5 / 2 = 2 and 5 / 3 = 1,
            // so {0.05, 0.02, 0.01}.
            getTarget().setMidtones(new float[]{scaleFloat(intensity, 0.0f, 1.0f), scaleFloat(intensity / 2, 0.0f, 1.0f), scaleFloat(intensity / 3, 0.0f, 1.0f)});
        }

    }

    private class GaussianBlurAdjuster extends Adjuster<GPUImageGaussianBlurFilter> {

        @Override
        public void apply(int intensity) {
            // Blur size spans 0..1; intensity 100 gives 1.0.
            getTarget().setBlurSize(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class HazeAdjuster extends Adjuster<GPUImageHazeFilter> {

        @Override
        public void apply(int intensity) {
            // Distance and slope receive the same value and move together; 50 gives 0.0 for each.
            getTarget().setDistance(scaleFloat(intensity, -0.3f, 0.3f));
            getTarget().setSlope(scaleFloat(intensity, -0.3f, 0.3f));
        }

    }

    private class GlassSphereAdjuster extends Adjuster<GPUImageGlassSphereFilter> {

        @Override
        public void apply(int intensity) {
            // Radius spans 0..1; intensity 50 gives 0.5.
            getTarget().setRadius(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class CrosshatchAdjuster extends Adjuster<GPUImageCrosshatchFilter> {

        @Override
        public void apply(int intensity) {
            // Spacing and line width scale together at a fixed 10:1 ratio; intensity 50 gives 0.03
            // and 0.003, and intensity 0 gives 0.0 for both.
            getTarget().setCrossHatchSpacing(scaleFloat(intensity, 0.0f, 0.06f));
            getTarget().setLineWidth(scaleFloat(intensity, 0.0f, 0.006f));
        }

    }

    private class RgbAdjuster extends Adjuster<GPUImageRGBFilter> {

        @Override
        public void apply(int intensity) {
            // Red, green and blue get the same 0..1 factor, so no channel is favored; intensity 0
            // sets all three to 0.0.
            getTarget().setRed(scaleFloat(intensity, 0.0f, 1.0f));
            getTarget().setGreen(scaleFloat(intensity, 0.0f, 1.0f));
            getTarget().setBlue(scaleFloat(intensity, 0.0f, 1.0f));
        }

    }

    private class BilateralBlurAdjuster extends Adjuster<GPUImageBilateralBlurFilter> {

        @Override
        public void apply(int intensity) {
            // The distance normalization factor spans 0..15, each step adding 0.15, so intensity
            // 20 gives 3.0.
            getTarget().setDistanceNormalizationFactor(scaleFloat(intensity, 0.0f, 15.0f));
        }

    }
}
