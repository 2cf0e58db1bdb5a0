/*
 * Answers each query with a one-column "_data" cursor whose rows come from ROWS, looked up by the
 * URI's authority. Projection, selection, arguments and sort order are ignored. Writes change
 * nothing and return null or 0. A test fills ROWS before the code under test queries; an authority
 * with no entry gives an empty cursor.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider for tests: a query on an authority answers that authority's rows, one value each.
 */
public class FakeProvider extends ContentProvider {
    /**
     * Keyed by authority; each value becomes one row. The map is static, so entries stay until a
     * test removes them.
     */
    static final Map<String, String[]> ROWS = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // "_data" is MediaStore's DATA column name, so code that reads column 0 or asks for DATA
        // gets these values.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        for (String value : ROWS.getOrDefault(uri.getAuthority(), new String[0])) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
