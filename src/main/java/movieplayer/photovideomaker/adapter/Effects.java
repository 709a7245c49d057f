package movieplayer.photovideomaker.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the video editor, by their index in VideoEditingActivity.effectNames. Each
 * sets a colour filter on the view, which keeps it for every image the view shows later, and
 * returns the view.
 */
public class Effects {

    public static ImageView applyEffectNone(ImageView view) {
        view.clearColorFilter();
        return view;
    }

    /** Flea: brighter. */
    public static ImageView applyEffect1(ImageView view) {
        return scale(view, 1f, 1f, 1f, 40);
    }

    /** HueFilter1: hues turned by a third of the circle, red to green, green to blue, blue to red. */
    public static ImageView applyEffect2(ImageView view) {
        return apply(view, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** SaturationFilter2: twice the saturation. */
    public static ImageView applyEffect3(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(2);
        return apply(view, matrix.getArray());
    }

    /** ShadingFilter: shaded darker. */
    public static ImageView applyEffect4(ImageView view) {
        return scale(view, 0.6f, 0.6f, 0.6f, 0);
    }

    /** Snow: washed towards white. */
    public static ImageView applyEffect5(ImageView view) {
        return scale(view, 0.5f, 0.5f, 0.5f, 128);
    }

    /** Contrast1: more contrast around the middle grey. */
    public static ImageView applyEffect6(ImageView view) {
        return scale(view, 1.5f, 1.5f, 1.5f, -64);
    }

    /** SepiaToningEffect1: grey toned brown. */
    public static ImageView applyEffect7(ImageView view) {
        return tone(view, 1f, 0.8f, 0.6f, 0);
    }

    /** SepiaToningEffect2: grey toned green. */
    public static ImageView applyEffect8(ImageView view) {
        return tone(view, 0.7f, 1f, 0.7f, 0);
    }

    /** SepiaToningEffect3: grey toned blue. */
    public static ImageView applyEffect9(ImageView view) {
        return tone(view, 0.6f, 0.8f, 1f, 0);
    }

    /** SepiaToningEffect4: grey toned red. */
    public static ImageView applyEffect10(ImageView view) {
        return tone(view, 1f, 0.6f, 0.6f, 0);
    }

    /** ColorDepth1: fewer shades, the range squeezed to its middle. */
    public static ImageView applyEffect11(ImageView view) {
        return scale(view, 0.6f, 0.6f, 0.6f, 51);
    }

    /** ColorDepth3: fewer shades still. */
    public static ImageView applyEffect12(ImageView view) {
        return scale(view, 0.4f, 0.4f, 0.4f, 76);
    }

    /** ColorFilter5: green and blue filtered half out. */
    public static ImageView applyEffect13(ImageView view) {
        return scale(view, 1f, 0.5f, 0.5f, 0);
    }

    /** Gama2: lighter mid tones. */
    public static ImageView applyEffect14(ImageView view) {
        return scale(view, 1.3f, 1.3f, 1.3f, 0);
    }

    /** Grey. */
    public static ImageView applyEffect15(ImageView view) {
        return tone(view, 1f, 1f, 1f, 0);
    }

    /** Invert. */
    public static ImageView applyEffect16(ImageView view) {
        return scale(view, -1f, -1f, -1f, 255);
    }

    /** emboss: a flat light grey relief. */
    public static ImageView applyEffect17(ImageView view) {
        return tone(view, 0.5f, 0.5f, 0.5f, 128);
    }

    /** engrave: a hard grey relief. */
    public static ImageView applyEffect18(ImageView view) {
        return tone(view, 2f, 2f, 2f, -128);
    }

    /** MeanRemoval: sharper. */
    public static ImageView applyEffect19(ImageView view) {
        return scale(view, 1.2f, 1.2f, 1.2f, -25);
    }

    /** Effect1: red and blue swapped. */
    public static ImageView applyEffect20(ImageView view) {
        return apply(view, new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Effect2: cool. */
    public static ImageView applyEffect21(ImageView view) {
        return scale(view, 0.8f, 0.9f, 1.2f, 0);
    }

    /** Effect3: warm. */
    public static ImageView applyEffect22(ImageView view) {
        return scale(view, 1.2f, 1f, 0.8f, 0);
    }

    /** Each channel times its factor, plus the offset. */
    private static ImageView scale(ImageView view, float red, float green, float blue, float offset) {
        return apply(view, new float[]{red, 0, 0, 0, offset, 0, green, 0, 0, offset, 0, 0, blue, 0, offset, 0, 0, 0, 1, 0});
    }

    /** The grey of each pixel times each channel's factor, plus the offset. */
    private static ImageView tone(ImageView view, float red, float green, float blue, float offset) {
        float[] factors = {red, green, blue};
        float[] matrix = new float[20];
        for (int row = 0; row < 3; row++) {
            matrix[row * 5] = 0.299f * factors[row];
            matrix[row * 5 + 1] = 0.587f * factors[row];
            matrix[row * 5 + 2] = 0.114f * factors[row];
            matrix[row * 5 + 4] = offset;
        }
        matrix[18] = 1;
        return apply(view, matrix);
    }

    private static ImageView apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
        return view;
    }
}
