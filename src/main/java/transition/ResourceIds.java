/*
 * Holds animation ids as int literals in enter/exit pairs. ActivityTransitions passes zoom_enter
 * and zoom_exit to overridePendingTransition, which takes the incoming activity's animation first
 * and the outgoing activity's animation second.
 */
package transition;

public final class ResourceIds {

  /**
   * These are literals rather than references into the generated R class. They stay correct only
   * while the build keeps assigning these same ids to the named animations.
   */
  public static final class AnimationIds {

    public static final int slide_up_enter = 0x7f01002b;

    public static final int slide_up_exit = 0x7f01002c;

    public static final int in_out_enter = 0x7f010019;

    public static final int in_out_exit = 0x7f01001a;

    public static final int shrink_enter = 0x7f01001f;

    public static final int shrink_exit = 0x7f010020;

    public static final int fade_enter = 0x7f010017;

    public static final int fade_exit = 0x7f010018;

    public static final int swipe_left_enter = 0x7f010034;

    public static final int swipe_left_exit = 0x7f010035;

    public static final int swipe_right_enter = 0x7f010036;

    public static final int swipe_right_exit = 0x7f010037;

    public static final int slide_left_enter = 0x7f010026;

    public static final int slide_left_exit = 0x7f010027;

    public static final int diagonal_right_enter = 0x7f010014;

    public static final int diagonal_right_exit = 0x7f010015;

    public static final int windmill_enter = 0x7f01003c;

    public static final int windmill_exit = 0x7f01003d;

    /**
     * This pair is used here, through applyZoomTransition.
     */
    public static final int zoom_enter = 0x7f01003e;

    public static final int zoom_exit = 0x7f01003f;

    public static final int split_enter = 0x7f01002f;

    public static final int split_exit = 0x7f010030;

    public static final int slide_down_enter = 0x7f010022;

    public static final int slide_down_exit = 0x7f010023;

    public static final int spin_enter = 0x7f01002d;

    public static final int spin_exit = 0x7f01002e;

    public static final int card_enter = 0x7f01000e;

    public static final int card_exit = 0x7f01000f;

    /**
     * The abc_ entries are named in and out rather than enter and exit. Pair them by name, such as
     * abc_slide_in_bottom with abc_slide_out_bottom.
     */
    public static final int abc_fade_in = 0x7f010000;

    public static final int abc_fade_out = 0x7f010001;

    public static final int abc_slide_in_bottom = 0x7f010006;

    public static final int abc_slide_out_bottom = 0x7f010008;

    public static final int abc_slide_in_top = 0x7f010007;

    public static final int abc_slide_out_top = 0x7f010009;

    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

    public static final int abc_popup_enter = 0x7f010003;

    public static final int abc_popup_exit = 0x7f010004;

    /**
     * slide_in_left and slide_out_right break the _enter/_exit naming, and each name states its
     * own direction.
     */
    public static final int slide_in_left = 0x7f010025;

    public static final int slide_out_right = 0x7f010028;
  }
}
