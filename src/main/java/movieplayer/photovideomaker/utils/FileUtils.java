/*
 * Static helpers for files and device storage: a recursive delete that adds up byte lengths,
 * total, available and used storage sizes, readable byte formatting, and type checks by file
 * extension. The size methods and getStorge use the same roots. The first is the EXTERNAL_STORAGE
 * path, or else the external storage directory, and the second is the SECONDARY_STORAGE path cut
 * at its first colon. mDeleteFileCount grows across deleteFile calls until an instance is built,
 * and the size methods overwrite mTotalSize, mFreeSize and mUsedSize.
 */
package movieplayer.photovideomaker.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FileUtils {
    public static int VIDEO_FILE = 0;
    public static int AUDIO_FILE = 1;
    public static int IMAGE_FILE = 2;
    public static int APK_FILE = 3;

    /**
     * Read once when the class loads; it is null when the variable is unset, and then the size
     * methods use the external storage directory instead.
     */
    final static String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
    /**
     * Not final because the size methods and getStorge store the colon-trimmed value back into it.
     */
    static String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");

    public static String KEY_EMPTY_DIR = "key_empty_dir";
    public static String KEY_BIG_FILE = "key_big";
    public static String KEY_IMAGE_FILE = "key_image";
    public static String KEY_THUMBNAIL_FILE = "key_thumbnail";
    public static String KEY_AUDIO_FILE = "key_audio";
    public static String KEY_VIDEO_FILE = "key_video";
    public static String KEY_APK_FILE = "key_apk";
    public static String KEY_DOWNLOAD_FILE = "key_download";
    public static String KEY_CACHE_DIR = "key_cache_dir";
    public static long mDeleteFileCount = 0;

    /**
     * Returns true for null and false for a path that does not exist. A directory's contents are
     * deleted first because File.delete fails on a non-empty directory. Child results are ignored,
     * so the return value only says whether the path itself was removed.
     */
    public static boolean deleteFile(File path) {
        if (path == null) return true;
        boolean isSuccess;
        if (!path.exists()) {
            isSuccess = false;
        } else {
            File[] files;
            if (path.isDirectory()) {
                files = path.listFiles();
                if (files != null && files.length > 0) {
                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        File file = files[i];
                        deleteFile(file);
                    }
                }
                // Each call adds the path's own length, so the files in a tree are counted by the
                // recursive calls.
                mDeleteFileCount = path.length() + mDeleteFileCount;
                isSuccess = path.delete();
            } else {
                mDeleteFileCount = path.length() + mDeleteFileCount;
                isSuccess = path.delete();
            }
        }
        return isSuccess;
    }

    public static File mDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * Building an instance is the only way shown here to reset the delete tally.
     */
    public FileUtils() {
        mDeleteFileCount = 0;
    }

    public static long mTotalSize = 0;
    /**
     * Created with new, so it is never null, and the fallback branches that test it run whenever
     * EXTERNAL_STORAGE is unset.
     */
    public static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Long getTotalSize() {
        mTotalSize = 0L;
        StatFs statFs;

        if (externalStoragePath != null) {
            statFs = new StatFs(externalStoragePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mTotalSize += statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } else {
                mTotalSize += (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
        } else if (mSdCard != null) {
            StatFs stat = new StatFs(mSdCard.getAbsolutePath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mTotalSize += stat.getBlockSizeLong() * stat.getBlockCountLong();
            } else {
                mTotalSize += (long) stat.getBlockSize() * stat.getBlockCount();
            }
        }

        if (secondaryStoragePath != null) {
            // Keeps only the first entry of a colon-separated list, so /storage/a:/storage/b
            // becomes /storage/a, and stores the result back so later calls skip the trim.
            if (secondaryStoragePath.contains(":")) {
                secondaryStoragePath = secondaryStoragePath.substring(0, secondaryStoragePath.indexOf(":"));
                statFs = new StatFs(secondaryStoragePath);
            } else {
                statFs = new StatFs(secondaryStoragePath);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mTotalSize += statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } else {
                mTotalSize += (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
        }

        return mTotalSize;
    }


    public static long mAvailableSize = 0;
    public static long mFreeSize = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Long getAvailableSize() {
        mFreeSize = 0L;
        StatFs statFs;
        if (externalStoragePath != null) {
            statFs = new StatFs(externalStoragePath + "/");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mFreeSize += statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } else {
                mFreeSize += (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                //older  device code
            }
        } else if (mSdCard != null) {
            StatFs stat = new StatFs(mSdCard.getAbsolutePath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mFreeSize += stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                mFreeSize += (long) stat.getBlockSize() * stat.getAvailableBlocks();
                //older  device code
            }
        }


        if (secondaryStoragePath != null) {
            StatFs statFs1;
            if (secondaryStoragePath.contains(":")) {
                secondaryStoragePath = secondaryStoragePath.substring(0, secondaryStoragePath.indexOf(":"));
                statFs1 = new StatFs(secondaryStoragePath);
            } else {
                statFs1 = new StatFs(secondaryStoragePath);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mFreeSize += statFs1.getBlockSizeLong() * statFs1.getAvailableBlocksLong();
            } else {
                mFreeSize += ((long) statFs1.getBlockSize() * statFs1.getAvailableBlocks());
                //older  device code
            }
        }

        return mFreeSize;
    }

    public static long mUsedSize = 0L;

    public static Long getUsedSize() {
        // Recomputes both sizes, so mTotalSize and mFreeSize are refreshed as well; because
        // available space leaves out reserved blocks, those blocks count as used.
        mUsedSize = getTotalSize() - getAvailableSize();
        return mUsedSize;
    }

    @SuppressLint("DefaultLocale")
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        if (si) {
            unit = 1000;
        }
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    @SuppressLint("DefaultLocale")
    public static String getFileExtention(File file) {
        String name = file.getName();
        // Returns the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so
        // the whole name comes back: Song.MP3 gives mp3 and README gives readme.
        return name.substring(name.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * Matching is by extension only; the file's content and existence are not checked.
     */
    public static boolean isPicture(File file) {
        String fileExtention = getFileExtention(file);

        if (fileExtention.toLowerCase().equals("jpg")
                || fileExtention.toLowerCase().equals("bmp")
                || fileExtention.toLowerCase().equals("png")
                || fileExtention.toLowerCase().equals("jpeg")) {
            return true;
        }
        return false;
    }

    public static boolean isPicture(String file) {
        return isPicture(new File(file));
    }

    public static boolean isAudioFile(File file) {
        String fileExtention = getFileExtention(file);

        if (fileExtention.toLowerCase().equals("mp3")
                || fileExtention.toLowerCase().equals("wav")
                || fileExtention.toLowerCase().equals("ogg")
                || fileExtention.toLowerCase().equals("aac")
                || fileExtention.toLowerCase().equals("wma")) {
            return true;
        }

        return false;
    }

    public static boolean isVideoFile(File file) {
        String fileExtention = getFileExtention(file);

        if (fileExtention.toLowerCase().equals("mp4")
                || fileExtention.toLowerCase().equals("3gp")
                || fileExtention.toLowerCase().equals("3g2")
                || fileExtention.toLowerCase().equals("flv")
                || fileExtention.toLowerCase().equals("avi")
                || fileExtention.toLowerCase().equals("mpeg")
                || fileExtention.toLowerCase().equals("asf")
                || fileExtention.toLowerCase().equals("mpg")
                || fileExtention.toLowerCase().equals("mov")
                || fileExtention.toLowerCase().equals("rm")
                || fileExtention.toLowerCase().equals("swf")
                || fileExtention.toLowerCase().equals("vob")
                || fileExtention.toLowerCase().equals("mkv")
                || fileExtention.toLowerCase().equals("wmv")) {
            return true;
        }

        return false;
    }

    public static boolean isApkFile(File file) {
        String fileExtention = getFileExtention(file);

        if (fileExtention.toLowerCase().equals("apk")) {
            return true;
        }

        return false;
    }

    /**
     * Recognizes only zip and rar archives.
     */
    public static boolean isCompraseFile(File file) {
        String fileExtention = getFileExtention(file);

        if (fileExtention.toLowerCase().equals("zip")
                || fileExtention.toLowerCase().equals("rar")) {
            return true;
        }

        return false;
    }

    public static boolean isBigFile(File file) {
        // The threshold is 10 MiB, which is 10,485,760 bytes, and a file of exactly that size
        // counts as big. File.length returns 0 for a missing file, so a missing file is never big.
        return file.length() >= 1024 * 1024 * 10;
    }

    /**
     * Lists one or two roots, chosen the same way as in the size methods; it resets mTotalSize to
     * 0 without computing it again.
     */
    public static List<File> getStorge() {
        mTotalSize = 0;
        List<File> arrayList = new ArrayList<>();

        if (externalStoragePath != null) {
            arrayList.add(new File(externalStoragePath));
        } else if (mSdCard != null) {
            arrayList.add(mSdCard);
        }

        if (secondaryStoragePath != null) {
            if(secondaryStoragePath.contains(":")) {
                secondaryStoragePath = secondaryStoragePath.substring(0, secondaryStoragePath.indexOf(":"));
            }
            arrayList.add(new File(secondaryStoragePath));
        }

        return arrayList;
    }
}
