package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    private Context context;

    public DatabaseHelper(
            Context context) {
        super(context, "data_file.db", null, 1);
        this.context = context;
    }

    public void closeDatabase() { //Close the database if it is open
        if (database != null) {
            database.close();
        }
    }

    public List<BlockEntry> getBlocksByDistrict(String districtCode) {
        List<BlockEntry> blocks = new ArrayList<BlockEntry>();

        openDatabase();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM BCODE WHERE Dcode = ?",
                new String[]{districtCode}
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BlockEntry block = new BlockEntry(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4));

            blocks.add(block);
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return blocks;
    }

    public List<DistrictEntry> getDistricts() {

        List<DistrictEntry> districts = new ArrayList<DistrictEntry>();

        openDatabase();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM Dcode group by DCODE",
                null
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DistrictEntry district = new DistrictEntry(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3));

            districts.add(district);
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return districts;
    }


    @Override //This method is invoked when database of an app is being Created in OS
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }//This method is invoked when database is being Upgraded in OS

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }


    public List<MouRecord> getMouzasByBlock(String districtCode, String blockCode) {
        List<MouRecord> mouzas = new ArrayList<MouRecord>();
        openDatabase();

        Cursor cursor = database.rawQuery(
                "SELECT DCODE, BCODE, MOUCODE, uni_mouname, eng_mouname, idn, mouname FROM Moucode WHERE Dcode = ? and Bcode = ?",
                new String[]{districtCode, blockCode}
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MouRecord mouza = new MouRecord(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            );

            mouzas.add(mouza);
            cursor.moveToNext();
        }

        cursor.close();


        closeDatabase();
        return mouzas;
    }

    /**
     * Copies the bundled data_file.db into the app's databases folder in 1 KB chunks. Returns true
     * only after the whole stream is written; any exception shows a toast and returns false.
     */
    private boolean copyDatabaseFromAssets(Context context) {
        try {
            InputStream input;
            // It has to name the same file getDatabasePath checks in copyDatabaseIfMissing, or the
            // copy repeats on each start.
            String outputFileName = context.getDatabasePath("data_file.db").getPath();
            input = context.getAssets().open("data_file.db");

            FileOutputStream output = new FileOutputStream(outputFileName);

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            Log.w("MainActivity", "DB copied");
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Error" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The bundled database is copied only when no file exists yet, so an existing copy is kept.
     * Every screen reads data_file.db through openDatabase, which calls this first, so a fresh
     * install finds it on any path. Returns false if the copy failed.
     */
    public boolean copyDatabaseIfMissing() {
        if (!context.getDatabasePath("data_file.db").exists()) {
            getReadableDatabase();
            closeDatabase();
            if (copyDatabaseFromAssets(context)) {
                Toast.makeText(context, "Copy database succes", Toast.LENGTH_LONG).show();
            } else {
                // A part-written copy is removed, so the next start copies again.
                context.deleteDatabase("data_file.db");
                return false;
            }
        }
        return true;
    }

    public void openDatabase() { //Opens the database file directly if it is not already open
        String dbPath = context.getDatabasePath("data_file.db").getPath();
        if (database == null || !database.isOpen()) {
            copyDatabaseIfMissing();
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }
}
