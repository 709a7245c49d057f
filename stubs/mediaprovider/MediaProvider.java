package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks. Before
 * each call it indexes the image, audio and video files under external storage into an in-memory
 * SQLite table, leaving out folders that hold a .nomedia file, as the device's scanner does; rows
 * of files that are gone are dropped. It answers queries on content://media/external/{images,
 * audio,video}/media[/id] with their own projection, selection and sort order, deletes rows,
 * opens the files, and gives a file's content URI to MediaStore.scanFile. Tests and the start
 * register it with Robolectric.setupContentProvider; the manifest does not declare it.
 */
public class MediaProvider extends ContentProvider {
    private static final String[][] MIME_TYPES = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"},
            {"png", "image/png"}, {"bmp", "image/bmp"}, {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"},
            {"wav", "audio/wav"}, {"ogg", "audio/ogg"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " media_type TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("files", projection, DatabaseUtils.concatenateWhere(where(uri), selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        return db.delete("files", DatabaseUtils.concatenateWhere(where(uri), selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() <= 3) {
            return "vnd.android.cursor.dir/" + whereArgs(uri)[0];
        }
        return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM files WHERE " + where(uri), whereArgs(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = DatabaseUtils.stringForQuery(db, "SELECT _data FROM files WHERE " + where(uri), whereArgs(uri));
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * MediaStore.scanFile, which Android calls when an activity is started with a file URI as
     * EXTRA_OUTPUT: the file's content URI, under Intent.EXTRA_STREAM.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scan();
        Bundle out = new Bundle();
        Cursor cursor = db.query("files", new String[]{"_id", "media_type"}, "_data=?", new String[]{arg}, null, null, null);
        if (cursor.moveToFirst()) {
            String type = cursor.getString(1).equals("image") ? "images" : cursor.getString(1);
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/" + type + "/media/" + cursor.getLong(0)));
        }
        cursor.close();
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("files are indexed from external storage");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("files are indexed from external storage");
    }

    /** content://media/external/images/media/5 selects the image row 5; without the id, all images. */
    private static String where(Uri uri) {
        return uri.getPathSegments().size() > 3 ? "media_type=? AND _id=?" : "media_type=?";
    }

    private static String[] whereArgs(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String type = segments.get(1).equals("images") ? "image" : segments.get(1);
        return segments.size() > 3 ? new String[]{type, String.valueOf(ContentUris.parseId(uri))} : new String[]{type};
    }

    /** The URI's own arguments, then the caller's. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return DatabaseUtils.appendSelectionArgs(whereArgs(uri), selectionArgs == null ? new String[0] : selectionArgs);
    }

    private void scan() {
        Set<String> found = new HashSet<>();
        index(Environment.getExternalStorageDirectory(), found);
        Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!found.contains(cursor.getString(0))) {
                db.delete("files", "_data=?", new String[]{cursor.getString(0)});
            }
        }
        cursor.close();
    }

    /** Oldest first, so that a newer file gets a higher _id, as on a device. */
    private void index(File dir, Set<String> found) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String mimeType = mimeType(file.getName());
            if (file.isDirectory()) {
                index(file, found);
            } else if (mimeType != null) {
                found.add(file.getPath());
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("media_type", mimeType.substring(0, mimeType.indexOf('/')));
                values.put("mime_type", mimeType);
                values.put("bucket_id", dir.getPath().toLowerCase(Locale.ROOT).hashCode());
                values.put("bucket_display_name", dir.getName());
                values.put("datetaken", file.lastModified());
                db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] type : MIME_TYPES) {
            if (type[0].equals(extension)) {
                return type[1];
            }
        }
        return null;
    }
}
