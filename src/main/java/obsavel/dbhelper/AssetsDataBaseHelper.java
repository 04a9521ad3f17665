/*
 * Keeps a SQLite database whose table layout comes from a SQL script in the app's assets. The
 * constructor reads that script into schema and then opens the database, so that on first creation
 * onCreate can run it. deleteAll and addImageDetail then work through the single db handle the
 * constructor opened, clearing the table or adding one row for each ImageSelect.
 */
package obsavel.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import obsavel.model.ImageSelect;

/**
 * The database of the current pick: one row per picked photo in table imageselect. Its schema
 * ships with the app as assets/selection.sql and is run when the database is first made.
 */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "selection.db";
    static final String SCHEMA_ASSET = "selection.sql";
    static final String TABLE = "imageselect";

    String schema;
    SQLiteDatabase db;

    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, DATABASE_NAME, null, 1);
        InputStream in = context.getAssets().open(SCHEMA_ASSET);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at the end of the stream, which ends the loop; the bytes are decoded as
        // UTF-8 only once all are gathered, so a character split across two buffers stays whole.
        while ((read = in.read(buffer)) > 0) {
            text.write(buffer, 0, read);
        }
        in.close();
        schema = text.toString("UTF-8");
        // This must come after schema is set: on the first open, getWritableDatabase calls
        // onCreate, which runs schema.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(schema);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAll() {
        // A null where clause deletes every row of the table.
        db.delete(TABLE, null, null);
    }

    public void addImageDetail(ImageSelect image) {
        ContentValues values = new ContentValues();
        values.put("indexid", image.indexId);
        values.put("imgid", image.imgId);
        values.put("imguri", image.imgUri);
        values.put("cropindex", image.cropIndex);
        values.put("isfb", image.isFb);
        values.put("imgpos", image.imgPos);
        values.put("isdropbox", image.isDropBox);
        // The keys must match the column names of imageselect in the schema script; the booleans
        // go in through the Boolean overload of ContentValues.put.
        db.insert(TABLE, null, values);
    }
}
