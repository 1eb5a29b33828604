/*
 * Groups styleable constants: one attribute array plus indexes that locate each attribute within
 * it.
 */
package uz.shift.colorpicker;

public final class ColorPickerResources {
    public static final class LineColorPickerStyleable {
        public static final int LineColorPicker_colors = 0;
        /**
         * Entry order must match the index constants, so orientation reads position 1.
         */
        public static final int[] LineColorPicker = {2130968737, 2130969008, 2130969066};
        public static final int LineColorPicker_orientation = 1;
        public static final int LineColorPicker_selectedColorIndex = 2;
    }
}
