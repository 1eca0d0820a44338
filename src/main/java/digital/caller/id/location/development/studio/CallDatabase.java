package digital.caller.id.location.development.studio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the SQLite file "callblocking", which holds a block list and a call log. open() must be
 * called before any insert, query or delete, because database is null until then.
 */
public class CallDatabase {

    Context context;        //declare object of class context
    /**
     * An autoincrement key means deleted ids are not handed out again.
     */
    String createBlockTableSql = "create table callblocktable(rowid integer primary key autoincrement,personname text not null,mobilenumber text not null)";
    /**
     * This table has no key, so duplicate entries are kept. Time is stored as text, so any
     * ordering by it is string ordering.
     */
    String createLogTableSql = "create table calllogtable(contactname text not null,contactnumber text not null,time text not null)";
    OpenHelper helper;      ///declare object of class openhelper
    SQLiteDatabase database;    ////declare object of sqlitedatabase

    public CallDatabase(Context con){       ///create constructor of class call database with class parameter context
        context=con;            //assign context parameter to created context object
        helper=new OpenHelper(context);     //create object of class openhelper and pass object of context to open helper constructor
    }



    class OpenHelper extends SQLiteOpenHelper       ///create openhelper class and extend sqliteopenhelper
    {
        public OpenHelper(Context con)          //create constructor of class openhelper and pass object of context
        {
            // Schema version 1. onUpgrade does nothing, so raising the version leaves existing
            // tables unchanged.
            super(con, "callblocking", null, 1);        //call super constructor of sqlite open helper
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(createBlockTableSql);      /////executing query for creation of table
            System.out.println("databasetable created....");        ////print text on console

            database.execSQL(createLogTableSql);
            System.out.println("databasetable created....");        ////print text on console
        }



        @Override
        public void onUpgrade( SQLiteDatabase database, int arg1, int arg2) {

        }

    }

    long insertBlockedCaller(String name,String number)   ///function for inserting values to database
    {
        ContentValues values=new ContentValues();               ///create object of content value
        values.put("personname", name);            /////for inserting values to person name in table
        values.put("mobilenumber", number);        ///for inserting values to mobile number in table
        // Returns the new row id, or -1 if the insert fails.
        return database.insert("callblocktable", null, values);      //to insert data to table

    }

    long insertCallLog(String name,String number,String time)   ///function for inserting values to database
    {
        ContentValues values=new ContentValues();               ///create object of content value
        values.put("contactname", name);            /////for inserting values to contact name in table
        values.put("contactnumber", number);        ///for inserting values to contact number in table
        values.put("time", time);
        return database.insert("calllogtable", null, values);  ////to insert data to table

    }


    public void close() {
        helper.close();
    }

    public CallDatabase open() {     ////when database opened     execute helper of get writable database
        database=helper.getWritableDatabase();      ////executing getwritable database for reading a write opertions of database
        return this;
    }


    /**
     * The id is matched against rowid as a bound argument. An id that matches nothing deletes no
     * rows.
     */
    public void deleteBlockedCaller(String id)        ////function to delete entry from table
    {
        database.delete("callblocktable", "rowid" + "=?", new String[]{String.valueOf(id)});   ////executing delete operation in table
    }


    public Cursor queryBlockedCallers() {
        String[] columns={"rowid","personname","mobilenumber"};  ////columns to read from table
        // No ordering is given, so rows come back in whatever order SQLite stores them. The caller
        // must close the cursor.
        Cursor cursor=database.query("callblocktable", columns, null, null, null, null, null);   ////creating cursor for reading table records
        return cursor;
    }

    Cursor queryCallLog() {
        String[] columns={"contactname","contactnumber","time"};  ////columns to read from table
        Cursor cursor=database.query("calllogtable", columns, null, null, null, null, null);   ////creating cursor for reading table records
        return cursor;
    }

}
