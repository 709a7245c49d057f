/*
 * Prepares photos as frames of a fixed size. checkBitmap decodes an image file and rotates it by
 * the angle from its EXIF orientation tag. ConvetrSameSize draws a bitmap into a new ARGB_8888
 * bitmap of the requested size, using newscaleBitmap to fit it without distortion. The methods
 * share no state, and each call allocates new bitmaps.
 */
package movieplayer.photovideomaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.IOException;

public class ScalingUtilities
{
    /**
     * The result is always exactly Width by height, whatever the source's shape.
     */
    public static Bitmap ConvetrSameSize(Bitmap bmp, int Width, int height)
    {
        Bitmap output = Bitmap.createBitmap( Width, height, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, Width, height);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRect(rect, paint);
        // The gray rectangle fills the whole output, and SRC_IN keeps the source only where the
        // destination is opaque, so the scaled bitmap replaces the gray entirely, its transparent
        // areas included.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bmp = newscaleBitmap(bmp, Width, height);
        canvas.drawBitmap(bmp, 0, 0, paint);
        return output;
    }

    public static Bitmap checkBitmap(String fileName)
    {
        Bitmap scaledBitmap = null;
        Bitmap unscaledBitmap,bimg = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // This decode fills options.outWidth and outHeight, which later serve as the crop size for
        // the rotation.
        BitmapFactory.decodeFile(fileName, options);

        bimg = BitmapFactory.decodeFile(fileName,new BitmapFactory.Options());

        unscaledBitmap = bimg;
        if (unscaledBitmap == null) {
            return null;
        }

        try {
            ExifInterface exif = new ExifInterface(fileName);

            String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            int rotationAngle = 0;
            if (exifOrientation != null) {
                int orientation = Integer.parseInt(exifOrientation);
                // Flip, normal or undefined orientations map to 0, so the rotation leaves the
                // image unrotated.
                rotationAngle = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
            Matrix matrix = new Matrix();

            // createBitmap with a matrix sizes its result to the rotated bounds, so turning a
            // 4000x3000 photo by 90 gives 3000x4000.
            matrix.setRotate(rotationAngle, (float) unscaledBitmap.getWidth() / 2,
                    (float) unscaledBitmap.getHeight() / 2);

            scaledBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0,
                    options.outWidth, options.outHeight, matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the file is no picture or ExifInterface throws IOException.
        return scaledBitmap;
    }

    private static Bitmap newscaleBitmap(Bitmap bitmapToScale,int newWidth, int height) {

        Bitmap rv = Bitmap.createBitmap(newWidth, height,
                Bitmap.Config.ARGB_8888);
        float positionswidth = 0.0f;
        float positionsheight = 0.0f;

        float orgBitmapWidth = (float)bitmapToScale.getWidth();
        float orgBitmapHeight = (float)bitmapToScale.getHeight();
        Canvas canvas = new Canvas(rv);
        float scale = 1f;


        scale = (float)newWidth/orgBitmapWidth;

        float positionsheight1 = (height - (orgBitmapHeight * scale)) / 2.0f;

        // Too tall when fitted to the width: fit to the height instead
        if (positionsheight1<0){


            scale = (float)height/orgBitmapHeight;
            float centeredWidth = (newWidth - (orgBitmapWidth * scale)) / 2.0f;


        }

        Matrix transformation = new Matrix();
        transformation.postTranslate(positionswidth,positionsheight);
        // The offsets stay zero, so the scaled image is drawn from the top-left corner.
        transformation.preScale(scale, scale);
        Paint paint = new Paint();

        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmapToScale, transformation, paint);


        return rv;
    }

}
