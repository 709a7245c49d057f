package movieplayer.photovideomaker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

/**
 * Sizing and orientation helpers for the pictures the user picks.
 */
public class BitmapCompression {

    /**
     * The largest power of two that keeps both sides of the decoded image at or above the
     * requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Turns Utils.bitmap upright, as the EXIF orientation of the image at the URI asks. */
    public static void adjustImageOrientationUri(Context context, Uri uri) {
        int degrees;
        try {
            switch (new ExifInterface(Utils.getPath(context, uri)).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Utils.bitmap = Bitmap.createBitmap(Utils.bitmap, 0, 0, Utils.bitmap.getWidth(), Utils.bitmap.getHeight(), matrix, true);
    }

    /** Fits the bitmap inside a square as wide as the display, its aspect ratio kept. */
    public static Bitmap getResizedBitmap(Bitmap bitmap) {
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float scale = Math.min((float) displayWidth / bitmap.getWidth(), (float) displayWidth / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
