package movieplayer.photovideomaker.Activity;

/**
 * The video being shown, and the slide the preview stopped at.
 */
public class Glob {
    public static String videopath;
    public static int CountValue;
}
