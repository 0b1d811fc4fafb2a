/*
 * Stand-in for the phone's MediaStore (content://media): the phone's pictures are the image
 * files of one folder (setting "pictures" in stubs/device/device.properties, or -Dpictures=...).
 * The provider's default order is oldest first, by modification time then name.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhonePictures extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    public static List<File> pictures() {
        File[] files = new File(Device.setting("pictures")).listFiles(
                (dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return list;
    }

    /**
     * The uri, selection, arguments and sort order are all ignored: every picture comes back,
     * oldest first, with _ID equal to its position plus one.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> files = pictures();
        for (int i = 0; i < files.size(); i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1)
                        : columns[c].equals(MediaStore.Images.Media.DATA) ? files.get(i).getAbsolutePath()
                        : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Nothing is stored: this returns null, where MediaStore returns the new row's Uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
