/*
 * Creates the SQLite schema through SQLiteOpenHelper. On the first open of the named database,
 * onCreate builds voice_table with an autoincrement integer id, a name and an integer frequency;
 * onUpgrade leaves the schema as it is.
 */
package com.weltevik.girlvoicechanger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VoiceDatabaseHelper extends  SQLiteOpenHelper{
    public VoiceDatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create_table="create table voice_table(id INTEGER PRIMARY KEY AUTOINCREMENT, name String, frequency INTEGER);";
        db.execSQL(create_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
