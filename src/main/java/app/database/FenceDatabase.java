/*
 * Runs parameterised reads and writes against the SQLite file named databaseName, the same name
 * CmpDatabaseHelper installs, over the tables FENCE, FENCE_BOX, LOT_ZONE, MAJLIS, STATE_FENCE,
 * off_day and promo. open or openDatabase must run before any other method, because every method
 * works through the database field that open assigns. Every value is stored and bound as a string.
 * Each query method except queryLot moves a non-null cursor to its first row before returning it,
 * and the caller owns and must close every returned cursor.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FenceDatabase
{
	public static String databasePath="/data/data/com.draveren.psppark/databases/";
	 public static String databaseName="PINParkCMP";
	 public static String databaseFile= databasePath + databaseName;
	 public SQLiteDatabase database;

	public FenceDatabase(final Context context){
	// Assigns the static databaseFile, which is then shared by every instance, from the context's
	// real database path.
	databaseFile = context.getDatabasePath(databaseName).getPath();
}

public void close() {

	// Throws NullPointerException if open was never called.
	database.close();

}

public SQLiteDatabase openDatabase() throws IOException {
	return open();
}

/**
 * Returns true only when one FENCE row matches all nine values exactly, so any single differing
 * value gives false.
 */
public boolean isRateExists(String ownerID, String boxID, String maxHour, String startDate, String endDate, String fenceTime, String lotType, String rate, String rate_daily) {
	return DatabaseUtils.queryNumEntries(database, "FENCE", "fence_owner=? AND fence_id=? AND fence_park_max_hour=? AND fence_opr_start=? AND fence_opr_end=?"
			+ " AND fence_last_update=? AND fence_lot_type=? AND fence_rate=? AND fence_rate_daily=?",
			new String[]{ownerID, boxID, maxHour, startDate, endDate, fenceTime, lotType, rate, rate_daily}) > 0;
}

public boolean isFencingExists(String ownerID, String boxID, String recId, String boxLoc, String boxRad) {
	return DatabaseUtils.queryNumEntries(database, "FENCE_BOX", "fence_owner=? AND fence_id=? AND record_id=? AND location=? AND radius=?",
			new String[]{ownerID, boxID, recId, boxLoc, boxRad}) > 0;
}

/** The lot's zone (column 1) from LOT_ZONE; no row when the lot is unknown. */
public Cursor queryLot(String majlis, String lotId) {
	// moveToFirst returns false on an empty result, so callers must check the count before reading
	// column 1.
	Cursor cursor = database.query("LOT_ZONE", new String[] {"lot_id", "lot_zone"}, "lot_majlis=? AND lot_id=?",
			new String[]{majlis, lotId}, null, null, null);
	cursor.moveToFirst();
	return cursor;
}

public long insertFence(String ownerID, String boxID, String maxHour,String startDate,String endDate,String fenceTime,String fenceName,String lotType,String rate,String rate_daily){

	ContentValues values = new ContentValues();
	values.put("fence_owner", ownerID); 
	values.put("fence_id", boxID); 
	values.put("fence_lot_type", lotType);
	// New fences start with status "0", which queryFencesByStatus can filter on.
	values.put("fence_status", "0");
	values.put("fence_name", fenceName);
	values.put("fence_rate", rate);
	values.put("fence_park_max_hour", maxHour);
	values.put("fence_opr_start", startDate);
	values.put("fence_opr_end",endDate);
	values.put("fence_last_update", fenceTime);
	values.put("fence_rate_daily", rate_daily);
	return database.insert("FENCE", null, values);
	}
public long insertOffDay(String date,String status){

	ContentValues values = new ContentValues();
	// off_day is kept as one row with _id 1, so a second insert conflicts and insert returns -1;
	// later changes go through updateOffDay.
	values.put("_id", 1L); 
	values.put("off_date", date); 
	values.put("off_status", status);
	return database.insert("off_day", null, values);
	}
public long insertFencing(String ownerID, String boxID, String recId,String boxLoc,String boxRad){

	ContentValues values = new ContentValues();
	values.put("fence_owner", ownerID); 
	values.put("fence_id", boxID); 
	values.put("record_id", recId); 
	values.put("location", boxLoc); 
	values.put("radius", boxRad); 
	// New boxes start active with "0", the only status that queryFenceBoxes and
	// queryFenceBoxLocation return.
	values.put("active_status", "0");

	return database.insert("FENCE_BOX", null, values);
	}
public boolean deleteFencing(String ownerID){
	
	String whereClause = "fence_owner=?";
	
	// Removes every box of the owner; returns false when none matched.
	return database.delete("FENCE_BOX", whereClause, new String[]{String.valueOf(ownerID)}) > 0; 
	}
public boolean deleteRates(String ownerID){
	
	String whereClause = "fence_owner=?";
	
	return database.delete("FENCE", whereClause, new String[]{String.valueOf(ownerID)}) > 0; 
	}

/**
 * Parameters arrive as status then owner, but they are bound as owner then status to match the
 * selection order.
 */
public Cursor queryFencesByStatus(String ownerStatus,String ownerID){


	Cursor cursor = database.query("FENCE",
			new String [] {"_id",
			"fence_owner",
			"fence_id",
			"fence_name"
			},
			"fence_owner=? AND fence_status=?",
			new String[]{String.valueOf(ownerID), String.valueOf(ownerStatus)}, null, null,  "fence_id ASC");

		if (cursor!= null){
		cursor.moveToFirst();
	}
	return cursor;
}
public Cursor queryFenceBoxes(String ownerID, String fenceId){
		String selString ="";
	// "All" drops the fence filter. Otherwise the single placeholder binds fenceId as one value,
	// so "in ( ? )" behaves like equality.
	if(fenceId.equals("All")){selString = "fence_owner=? AND active_status='0'";}
	else {selString = "fence_owner=? AND fence_id in ( ? ) AND active_status='0'";}

	String[] selArgs;
	if(fenceId.equals("All")){selArgs = new String[]{String.valueOf(ownerID)};}
	else {selArgs = new String[]{String.valueOf(ownerID), String.valueOf(fenceId)};}

		Cursor cursor = database.query("FENCE_BOX",
				new String [] {"fence_id",
						"location",
						"radius"
				},
				selString,selArgs, null, null,  "fence_id,record_id ASC");

		if (cursor!= null){
			cursor.moveToFirst();}
		return cursor;
	}
public Cursor queryFenceBoxLocation(String fenceID, String ownerID){
	
	Cursor cursor = database.query("FENCE_BOX",
			new String [] {"location",
			"radius"
			},
			"fence_owner=? AND fence_id=? AND active_status='0'",
			new String[]{String.valueOf(ownerID), String.valueOf(fenceID)}, null, null, "fence_id ASC");

		if (cursor!= null){
		cursor.moveToFirst();
	}
	return cursor;
}
public Cursor queryMajlis(){

	Cursor cursor = database.query("MAJLIS",
		new String [] {"_id",
		"park_majlis",
		"park_majlis_name",
		"park_host",
		"park_lot_type"
		},
		null,null, null, null,  null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public Cursor getFencingCursor(String majlis){

	Cursor cursor = database.query("STATE_FENCE",
		new String [] {"state_majlis",
		"location"
		},
		"state_majlis=?",new String[]{String.valueOf(majlis)}, null, null,  "state_majlis,state_fence_seq ASC");

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public Cursor queryFenceDetails(String ownerID, String boxID){
	
	Cursor cursor = database.query("FENCE",
			new String [] {"_id",
			"fence_park_max_hour",
			"fence_opr_start",
			"fence_opr_end",
			"fence_last_update",
			"fence_lot_type",
			"fence_rate",
			"fence_rate_daily"
			},
			"fence_owner=? AND fence_id=?",
			new String[]{String.valueOf(ownerID), String.valueOf(boxID)}, null, null,null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public Cursor queryFenceNames(String ownerID, String boxID){
	
	Cursor cursor = database.query("FENCE",
			new String [] {"fence_owner",
							"fence_name"},
			"fence_owner=? AND fence_id=?",
			new String[]{String.valueOf(ownerID), String.valueOf(boxID)}, null, null, null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public SQLiteDatabase open() throws IOException {
	  // The flags omit OPEN_READONLY, so the file opens read-write, and the open fails if the file
	  // is missing. setLocale follows because NO_LOCALIZED_COLLATORS skips locale setup at open.
	  database = SQLiteDatabase.openDatabase(databaseFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	        database.setVersion(1);
	        database.setLocale(Locale.getDefault());
	        database.setLockingEnabled(true);

	       return database;
	}

public Cursor queryFenceDetailsByOwner(String ownerID){
	String  selString="";

	selString = "fence_owner=?";

	Cursor cursor = database.query("FENCE",
			new String [] {"_id",
			"fence_park_max_hour",
			"fence_opr_start",
			"fence_opr_end",
			"fence_last_update",
			"fence_lot_type",
			"fence_rate",
			"fence_rate_daily"
			},
			selString, new String[]{String.valueOf(ownerID)}, null, null,null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public Cursor queryMajlisByPark(String parkID){

	Cursor cursor = database.query("MAJLIS",
			new String [] {"park_majlis",
					"park_majlis_name",
					"park_host",
					"park_lot_type",
					"park_majlis_name_long"
			},
			"park_majlis=?",new String[]{String.valueOf(parkID)}, null, null,null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public Cursor queryOffDay(){

	Cursor cursor = database.query("off_day",
			new String [] {"off_date",
			"off_status"
			},
			"_id=1",null, null, null,null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;
}
public boolean updateFenceBox(String ownerID, String fenceID, String recID,String location,String radius){


	// The row is identified by owner, fence and record together; the update returns false when no
	// row matched.
	String where = "fence_owner=? AND fence_id=? AND record_id=?";

	ContentValues newValues = new ContentValues();

	newValues.put("location", location);	
	newValues.put("radius", radius);
	
	return database.update("FENCE_BOX", newValues, where,
			new String[]{String.valueOf(ownerID), String.valueOf(fenceID), String.valueOf(recID)}) > 0; 
	}
public boolean updateFence(String ownerID, String boxID, String maxHour,String startDate,String endDate,String fenceTime, String lotType,String rate,String rate_daily){


	// All FENCE rows sharing this owner and fence id are updated; name and status are left
	// unchanged.
	String where = "fence_owner=? AND fence_id=?";

	ContentValues newValues = new ContentValues();

	newValues.put("fence_lot_type" , lotType);
	newValues.put("fence_rate", rate);
	newValues.put("fence_park_max_hour", maxHour);	
	newValues.put("fence_opr_start", startDate);
	newValues.put("fence_opr_end",endDate);
	newValues.put("fence_last_update", fenceTime);
	newValues.put("fence_rate_daily", rate_daily);
	
	return database.update("FENCE", newValues, where,
			new String[]{String.valueOf(ownerID), String.valueOf(boxID)}) > 0; 
	}
public boolean updateOffDay(String date,String status){

	ContentValues newValues = new ContentValues();

	newValues.put("off_date", date);
	newValues.put("off_status", status);
	
	// Only row _id 1 is updated, so this returns false until insertOffDay has created it.
	return database.update("off_day", newValues,  "_id=1", null) > 0; 
	}
public Cursor queryPromoImages(String adownerMajlis,String type) {
	String currDate;

	// Locale.ENGLISH keeps the digits ASCII. Zero-padded yyyy-MM-dd strings compare in calendar
	// order, so the query selects promos whose start is on or before today and whose end is on or
	// after today, both ends inclusive.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	currDate = sdf.format(new Date());

	Cursor cursor = database.query("promo",
		new String [] {"image_type",
		"image_name",
		"image_label",
		"image_url"
		},
		"majlis=? AND image_type=? AND image_status = '0' "
				+ "AND image_start_date <= ? "
				+ "AND image_end_date >= ?",
		new String[]{String.valueOf(adownerMajlis), String.valueOf(type), currDate, currDate}, null, null,null);

		if (cursor!= null){
		cursor.moveToFirst();
		}
	return cursor;

}
}
