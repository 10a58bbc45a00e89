/*
 * Keeps baby names in one SQLite table, baby, where type 0 marks catalogue rows listed by sex and
 * type 1 marks names the user has saved. Counts come from the row count of a cursor over the
 * matching rows. The list methods turn columns 1 to 5 of each row into a BabyName. saveName and
 * the list methods close the helper when done, so the next call reopens the database.
 */
package com.torriren.babyname.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;

public class BabyNameDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    /**
     * Schema version passed to the helper; raising it makes onUpgrade drop and rebuild the table,
     * losing every saved name.
     */
    private static int version=1;

    public BabyNameDatabase(Context context){
        super(context, "bb", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Column order matters: the list methods read by index, with 1 name, 2 mean, 3 sex, 4
        // religion, 5 type and 0 the id. getBoyNames reads rows with sex 0 and getGirlNames rows
        // with sex 1.
        String query = "CREATE TABLE baby(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "name TEXT DEFAULT 'null'," +
                " mean TEXT DEFAULT 'null'," +
                " sex INTEGER DEFAULT 0," +
                " religion TEXT," +
                " type INTEGER DEFAULT 0)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and recreated empty.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS baby");
            onCreate(db);
        }
    }

    public int countSaved(){
        // Fetches every matching row only to read the cursor size, so the cost grows with the
        // number of saved names.
        String countQuery = "select * from baby where type = 1";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(countQuery, null);

        if(cursor!=null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        cursor.close();
        return 0;
    }

    public int countSavedNamed(String name){
        // Matches the stored text exactly, so a caller that stores names with ' swapped for * must
        // pass the swapped form here too.
        String countQuery = "select * from baby where type = 1 and name = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(name)});

        if(cursor!=null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        cursor.close();
        return 0;
    }

    /**
     * Inserts one row into table; type 1 makes it a saved name, type 0 a catalogue name. Nothing
     * checks for an existing row, so the same name can be inserted more than once.
     */
    public void saveName(String table, String name, String mean, int sex, String religion, int type){
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("mean", mean);
        values.put("sex", sex);
        values.put("religion", religion);
        values.put("type", type);

        db.insert(table, null, values);

        // Closes the helper after the insert; the next call reopens the database.
        close();
    }

    public int countAll(){
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("baby", null, null, null, null, null, null);

        if(cursor!=null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        cursor.close();
        return 0;
    }

    public void deleteSaved(String name){
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes every saved row with that exact name, duplicates included; catalogue rows (type
        // 0) with the same name are untouched.
        db.delete("baby","name=? and type=1", new String[]{name});
    }

    public ArrayList<BabyName> getBoyNames(){
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<BabyName> boys = new ArrayList<>();

        String selectQuery = "select * from baby where type = 0 and sex = 0";
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if(cursor != null && cursor.moveToFirst()){
            do{
                // getString also returns the integer columns sex and type as text, for example
                // "0".
                BabyName boysName = new BabyName(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5));
                boys.add(boysName);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return boys;
    }

    public ArrayList<BabyName> getGirlNames(){
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<BabyName> girls = new ArrayList<>();

        String selectQuery = "select * from baby where type = 0 and sex = 1";
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if(cursor != null && cursor.moveToFirst()){
            do{
                BabyName girlsName = new BabyName(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5));

                girls.add(girlsName);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return girls;
    }

    public ArrayList<BabyName> getSavedNames(){
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<BabyName> babies = new ArrayList<>();

        String selectQuery = "select * from baby where type = 1";
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if(cursor != null && cursor.moveToFirst()){
            do{
                // Turns each * back into ', undoing the swap applied before saving; for example
                // "O*Brien" is listed as "O'Brien".
                BabyName savedName = new BabyName(cursor.getString(1).replace("*", "'"), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5));

                babies.add(savedName);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return babies;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void close(){
        if(database!= null && database.isOpen()){
            database.close();
        }
        super.close();
    }
}
