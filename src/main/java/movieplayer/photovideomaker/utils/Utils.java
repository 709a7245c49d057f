package movieplayer.photovideomaker.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import movieplayer.photovideomaker.VideoViewActivity;
import movieplayer.photovideomaker.object.AlbumImages;
import movieplayer.photovideomaker.object.GallaryAlbum;
import movieplayer.photovideomaker.object.ImageSelect;
import movieplayer.photovideomaker.object.SelectBucketImage;

/**
 * State shared by the screens of one movie, the app's folders, and the helpers they use. The
 * videos are kept in RootPath/AppFolder/VideoFolder, the frames of the video being made in
 * RootPath/AppFolder/ImageFolder, and the slides of the movie being made in project_dir.
 */
public class Utils {
    public static int width, height;
    public static Typeface tf = Typeface.DEFAULT;
    public static Bitmap bitmap;
    public static ArrayList<GallaryAlbum> data = new ArrayList<>();
    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<>();
    public static ArrayList<AlbumImages> albumData = new ArrayList<>();
    public static ArrayList<ImageSelect> selectImageList = new ArrayList<>();
    public static ArrayList<String> selectedImagesUri = new ArrayList<>();
    public static ArrayList<String> createImageList = new ArrayList<>();
    public static int imgCount = 1;
    public static int totalCountSelection;
    public static int framePostion = -1;
    public static int filterIndex = -1;
    public static int audioSelected = -1;
    public static String audioName, musicPath;
    public static long audioDuration;

    public static String AppFolder = "PhotoSlideshow";
    public static String VideoFolder = "Videos";
    public static String ImageFolder = "Frames";
    public static String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String project_dir = RootPath + "/" + AppFolder + "/Project";
    public static String video_project_dir = RootPath + "/" + AppFolder + "/" + VideoFolder;

    public static void setFont(Activity activity, int textViewId) {
        setFont(activity, (TextView) activity.findViewById(textViewId));
    }

    public static void setFont(Activity activity, TextView textView) {
        textView.setTypeface(tf);
    }

    /** The file path of a media content URI, from its _data column; a file URI gives its own path. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Decodes the file sampled down by a power of two, so that both sides stay at or above size. */
    public static Bitmap decodeFile(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = BitmapCompression.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** A blurred copy of the same size: shrunk by the radius with filtering, then grown back. */
    public static Bitmap createBitmapBlur(Context context, Bitmap source, float radius) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w / radius)),
                Math.max(1, Math.round(h / radius)), true);
        return Bitmap.createScaledBitmap(small, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static String formatTimeUnit(long millis) {
        return VideoViewActivity.formatTimeUnit(millis);
    }

    public static boolean deleteDirectory(File path) {
        return FileUtils.deleteFile(path);
    }

    public static boolean createDir(String name) {
        return new File(RootPath, name).mkdirs();
    }

    /** Everything the view shows, as one bitmap. */
    public static Bitmap getMainFrameBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bitmap;
    }

    /** Writes the frame image_index.jpg that CreateVideo's pattern reads. */
    public static void SaveImage(Bitmap finalBitmap, int index) {
        File file = new File(RootPath + "/" + AppFolder + "/" + ImageFolder, "image_" + index + ".jpg");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Makes an MP4 from the frames of the %d pattern, from 0 on, secondsPerPicture seconds each. */
    public static void CreateVideoImage(String pattern, int secondsPerPicture, String out) {
        ffmpeg(pattern, secondsPerPicture, out);
    }

    /**
     * The same with the music, from its second secondAudio on, as the audio track; the video keeps
     * the pictures' length.
     */
    public static void CreateVideoImageWithMusic(String pattern, int secondsPerPicture, int secondAudio, String music, String out) {
        ffmpeg(pattern, secondsPerPicture, out, "-ss", String.valueOf(secondAudio), "-i", music,
                "-map", "0:v", "-map", "1:a", "-c:a", "aac");
    }

    private static void ffmpeg(String pattern, int secondsPerPicture, String out, String... audio) {
        int frames = 0;
        while (new File(String.format(Locale.US, pattern, frames)).exists()) {
            frames++;
        }
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class),
                "-y", "-framerate", "1/" + secondsPerPicture, "-start_number", "0", "-i", pattern));
        command.addAll(Arrays.asList(audio));
        command.addAll(Arrays.asList("-t", String.valueOf(frames * secondsPerPicture), "-c:v", "libopenh264",
                "-pix_fmt", "yuv420p", "-r", "25", out));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream log = process.getInputStream();
            byte[] buffer = new byte[8192];
            while (log.read(buffer) != -1) {
                // the log is read only so that the program never blocks on a full pipe
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
