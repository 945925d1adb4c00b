package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
        List<BlockEntry> dataBases = new ArrayList<BlockEntry>();

        openDatabase();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM BCODE WHERE Dcode = ?",
                new String[]{districtCode}
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BlockEntry dataBase = new BlockEntry(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4));

            dataBases.add(dataBase);
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return dataBases;
    }

    public List<DistrictEntry> getDistricts() {

        String language = Locale.getDefault().getLanguage();
        List<DistrictEntry> dataBases = new ArrayList<DistrictEntry>();

        openDatabase();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM Dcode group by DCODE",
                null
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DistrictEntry dataBase = new DistrictEntry(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3));

            dataBases.add(dataBase);
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return dataBases;
    }


    @Override //This method is invoked when database of an app is being Created in OS
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }//This method is invoked when database is being Upgraded in OS

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }


    public List<MouRecord> getMouzasByBlock(String districtCode, String blockCode) {
        List<MouRecord> dataBases = new ArrayList<MouRecord>();
        openDatabase();

        Cursor cursor = database.rawQuery(
                "SELECT DCODE, BCODE, MOUCODE, uni_mouname, eng_mouname, idn, mouname FROM Moucode WHERE Dcode = ? and Bcode = ?",
                new String[]{districtCode, blockCode}
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MouRecord dataBase = new MouRecord(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            );

            dataBases.add(dataBase);
            cursor.moveToNext();
        }

        cursor.close();


        closeDatabase();
        return dataBases;
    }

    public void openDatabase() { //Opens the database file directly if it is not already open
        final String DATABASENAME = "data_file.db";
        final String DATABASE_DIRECTORY = DATABASENAME;

        String dbPath = context.getDatabasePath(DATABASE_DIRECTORY).getPath();
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }
}
