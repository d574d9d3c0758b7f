/*
 * Installs a prepackaged SQLite file, bundled as an asset named databaseName, into the app's
 * database directory and reports whether it is already present. The constructor overwrites the
 * static databasePath with the context's real directory, and databaseExists and copyDatabase both
 * build their path from it; databaseFile keeps the path computed at class load. resetDatabase
 * always replaces any existing file with a fresh copy of the asset. onCreate and onUpgrade do
 * nothing because the schema arrives with the copied file.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CmpDatabaseHelper extends SQLiteOpenHelper
{
	public static String databasePath="/data/data/com.draveren.psppark/databases/";
	 public static String databaseName="PINParkCMP";
	 public final static String databaseFile= databasePath + databaseName;

	 public final Context context;
	 public SQLiteDatabase database;

	public CmpDatabaseHelper(final Context context){
	 super(context, databaseName, null, 1);
	 this.context = context;
	 // databasePath is static, so one constructor call changes the path used by every instance.
	 // The final databaseFile is not recomputed.
	 databasePath = context.getDatabasePath(databaseName).getParent() + "/";
}

/**
 * Existence is tested by trying to open the file read-only. A SQLiteException, such as a missing
 * file, counts as absent.
 */
public final boolean databaseExists(){
SQLiteDatabase test=null;

try{
	test = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
}
catch (SQLiteException e){}

if (test != null){
	test.close();
}

return test != null;

}

@Override
public synchronized void close() {
	if(database != null){
		database.close();
	}
super.close();
}

/**
 * Streams the asset to the target file in 1024-byte chunks, overwriting any existing file, until
 * read returns -1.
 */
public final void copyDatabase() throws IOException{

final OutputStream output; 

final String outFileName = databasePath + databaseName;
final InputStream input;
int size;

input = context.getAssets().open(databaseName);
output = new FileOutputStream(outFileName);
byte[] buffer = new byte[1024];

while ((size = input.read(buffer)) > 0){
	output.write(buffer, 0, size);
}

output.flush();
output.close();
input.close();
}

@Override
public void onCreate(SQLiteDatabase db) {
	
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
}
public void resetDatabase() throws IOException {
	if (databaseExists()){

		// Deletes the old file between two helper opens; the second getReadableDatabase creates a
		// fresh file in the directory, which copyDatabase then overwrites with the asset.
		this.getReadableDatabase().close();
		context.deleteDatabase(databaseName);
		this.getReadableDatabase().close();

		try{

			copyDatabase();

		}
		catch (IOException e)
		{    throw new Error("Error copying database");

		}
	}else{

		// The helper open creates the databases directory before the copy writes into it.
		this.getReadableDatabase().close();
		//Try copying database
		try
		{
			copyDatabase();
		}
		catch (IOException e)
		{
			throw new Error("Error copying database");
		}
	}

}
}
