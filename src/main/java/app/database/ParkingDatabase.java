/*
 * Wraps one SQLite file that stores parking lots, monthly passes, a prepaid account, vehicles, SMS
 * messages, zone release records and single-row settings, driver and current-majlis tables. A
 * caller builds the object with a Context to fix the file path, calls openDatabase, then uses the
 * query and write methods, and finally calls close. Read methods return cursors already moved to
 * the first row, and the caller owns and closes them. Write methods return the row id from insert
 * or whether update or delete touched any row.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.model.ContactCard;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every method except the constructor dereferences the database field, so a NullPointerException
 * follows if openDatabase has not run first. The parkin, driver and current_majlis tables are
 * handled as single rows with _id 1.
 */
public class ParkingDatabase {
	/**
	 * The three path fields are static, so they are shared by all instances and by any code that
	 * reads them directly.
	 */
	public static String databaseName = "PINParkCP";
	public static String databaseDirectory = "/data/data/com.draveren.psppark/databases/";
	/**
	 * Computed once when the class loads. Each constructor call overwrites it.
	 */
	public static String databasePath = (databaseDirectory + databaseName);

	/**
	 * Stays null until openDatabase assigns it, and is replaced on each later call to
	 * openDatabase.
	 */
	public SQLiteDatabase database;

	public ParkingDatabase(Context context) {
		// Takes the app's own database location from the Context. Because the field is static, the
		// newest instance's path wins for every instance opened after it.
		databasePath = context.getDatabasePath(databaseName).getPath();
	}

	/**
	 * Matches year_month with >= on the bound string, so the stored months and the argument must
	 * share one format for the ordering to hold. The cursor is left on the first row. If nothing
	 * matches, moveToFirst returns false and the caller must check the row count before reading.
	 */
	public Cursor getMonthlyPassesFrom(String majlis, String vehicle, String yearMonth) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month >= ?";
		Cursor cursor = database.query(true, "monthly_pass", new String[] { "year_month", "buy_pass", "_id" }, where,
				new String[] { String.valueOf(majlis), String.valueOf(vehicle), String.valueOf(yearMonth) }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * With lotId 0 or below, returns lots whose end time is after endAfter and whose lot_reminder
	 * is '1'. With a positive lotId, returns only that row and ignores both filters. Returns null,
	 * not an empty list, when nothing matches.
	 */
	public List<ContactCard> findLots(String endAfter, long lotId) {
		// The narrowing cast keeps the low 32 bits, so a lotId above Integer.MAX_VALUE can turn
		// negative and fall back to the end-time filter.
		int id = (int) lotId;
		String where1 = "lot_park_end_datetime > ? " + "AND lot_reminder = '1'";
		String[] whereArgs = { String.valueOf(endAfter) };
		if (id > 0) {
			// The id is an int here, so putting it straight into the clause adds only digits and
			// an optional minus sign.
			where1 = "_id=" + id;
			whereArgs = null;
		}
		// The column order of this projection is the order readLot reads by index. Adding or
		// reordering columns here means changing readLot to match.
		Cursor cursor = database.query("LOT", new String[] { "_id", "lot_majlis", "lot_date", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id" }, where1, whereArgs,
				null, null, "_id ASC");
		List<ContactCard> contactCards = new ArrayList<ContactCard>();
		while (cursor.moveToNext()) {
			ContactCard contact = readLot(cursor);
			contactCards.add(contact);
		}
		// The cursor is closed on both exits. An empty result gives null, so callers must
		// null-check rather than test for emptiness.
		if (!contactCards.isEmpty()) {
			cursor.close();
			return contactCards;
		}
		cursor.close();
		return null;
	}

	/**
	 * Reads by position, not by name, so it only fits cursors with the same eight columns in the
	 * same order as findLots.
	 */
	public final ContactCard readLot(Cursor cursor) {
		ContactCard contact = new ContactCard();
		contact.id = cursor.getLong(0);
		contact.majlis = cursor.getString(1);
		contact.lotDate = cursor.getString(2);
		contact.lotId = cursor.getString(3);
		contact.vehicleNo = cursor.getString(4);
		contact.parkEnd = cursor.getString(5);
		// Only the exact text "0" gives false. A null, "1" or any other value reads as a reminder
		// that is on.
		contact.reminder = !"0".equals(cursor.getString(6));
		contact.zoneId = cursor.getString(7);
		return contact;
	}

	/**
	 * At most the balance and last top-up date. The cursor is left on the first row, and an
	 * unknown account gives an empty cursor.
	 */
	public Cursor getPrePaidAccount(String accountNo) {
		String where = "pre_paid_acc_no = ?";
		Cursor cursor1 = database.query(true, "pre_paid_account", new String[] { "pre_paid_acc_bal", "pre_paid_last_top_up" }, where, new String[] { String.valueOf(accountNo) }, null, null,
				null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	/**
	 * The same date goes into both the install date and the version-update date. Returns false if
	 * the parkin row with _id 1 does not exist, because update then changes no rows.
	 */
	public boolean updateParkinInstall(String version, String date) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("parkin_install_date", date);
		contentvalues.put("parkin_version", version);
		contentvalues.put("parkin_ver_upd", date);
		String where = "_id=" + 1L;
		return database.update("parkin", contentvalues, where, null) > 0;
	}

	/**
	 * Looks the name up in sqlite_master, so it finds views and other schema entries as well as
	 * tables. The cursor is closed in the finally block before the method returns.
	 */
	public boolean tableExists(String tableName) {
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
		Cursor cursor1 = database.rawQuery(sql, new String[] { String.valueOf(tableName) });
		try {
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					return true;
				}
			}
		} finally {
			if (cursor1 != null)
				try {
					cursor1.close();
				} catch (Throwable t) {
				}
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		return false;
	}

	public boolean addColumn(String tableName, String column) {
		// Table and column names are pasted into the statement, so they must be plain identifiers.
		// execSQL throws SQLException when the statement fails, for example when the column
		// already exists, so true only means that no exception was thrown.
		database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " CHAR(1) DEFAULT N");
		return true;
	}

	public SQLiteDatabase openDatabase() throws IOException {
		// No create flag is passed, so the file must already exist at databasePath or the open
		// fails. The previous connection, if any, is replaced without being closed.
		database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Sets the user version to 1 on every open, whatever it was before.
		database.setVersion(1);
		database.setLocale(Locale.getDefault());
		database.setLockingEnabled(true);
		return database;
	}

	public Cursor getParkinTermAccept() {
		String where = "_id=" + 1L;
		Cursor cursor = database.query("parkin", new String[] { "parkin_term_accept" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getPaidLots() {
		// Selects lots that have a charge other than "0.00" and a non-empty payment reference,
		// which excludes rows fresh from insertLot because their charges and reference are empty.
		// Rows are returned newest _id first.
		String where = "lot_charges <> '" + "0.00" + "'" + "AND " + "lot_pay_ref" + " <> '" + "" + "'";
		Cursor cursor = database.query("LOT", new String[] { "_id", "lot_date", "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_start_datetime", "lot_park_end_datetime", "lot_charges",
				"zon_id", "lot_gst_charges", "lot_pay_ref" }, where, null, null, null, "_id DESC");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getAllSmsMessages() {
		// Returns every column, so callers reading by index depend on the table's own column
		// order.
		Cursor cursor = database.rawQuery("select * from SMS_MESSAGE ORDER BY _id DESC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getCurrentMajlis() {
		String where = "_id=" + 1L;
		// Returns the single current-majlis row, or an empty cursor if row 1 is missing.
		Cursor cursor = database.query("current_majlis", new String[] { "_id", "curr_majlis_id", "curr_majlis_name", "curr_majlis_lot_type" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getDriver() {
		String where = "_id=" + 1L;
		// Column order differs from getDriverSummary. A caller that reads by index must use the
		// order of the method it called.
		Cursor cursor = database.query("driver", new String[] { "phone_no", "ic_no", "register_status", "birthdate", "passcode", "email", "payment_token", "driver_name", "driver_sign_off",
				"driver_pin_sync" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getDriverSummary() {
		String where = "_id=" + 1L;
		Cursor cursor = database.query("driver", new String[] { "phone_no", "ic_no", "email", "driver_name", "birthdate", "payment_token" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * The orderBy argument carries LIMIT 1, so at most one row comes back even though _id already
	 * identifies a single row.
	 */
	public Cursor getLotDetails(int lotId) {
		String where = "_id=" + lotId;
		Cursor cursor1 = database.query("LOT", new String[] { "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id", "lot_park_start_datetime" }, where,
				null, null, null, "_id DESC LIMIT 1");
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	/**
	 * Keeps lots with lot_status '0', a charge other than "0.00", a non-empty payment reference
	 * and an end time after endAfter, newest first. The majlis argument does not enter the query.
	 */
	public Cursor getUnpaidLots(String endAfter, String majlis) {
		String where = "lot_park_end_datetime > ? " + "AND lot_status = '0' " + "AND lot_charges <> '0.00'" + "AND lot_pay_ref <> ''";
		Cursor cursor1 = database.query("LOT", new String[] { "_id", "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id" }, where,
				new String[] { String.valueOf(endAfter) }, null, null, "_id DESC");
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	/**
	 * Gives the fields for one lot's payment details. The column order here differs from
	 * getLotDetails and getPaidLots.
	 */
	public Cursor getLotInfo(int lotId) {
		String where = "_id=" + lotId;
		Cursor cursor1 = database.query("LOT", new String[] { "lot_date", "lot_majlis", "zon_id", "lot_id", "lot_park_start_datetime", "lot_park_end_datetime", "lot_charges", "lot_gst_charges",
				"lot_pay_ref", "lot_park_vehicle" }, where, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	/**
	 * Returns only start and end times for every lot that matches all four values exactly.
	 */
	public Cursor getLotPayments(String lotDate, String majlis, String zoneId, String vehicle) {
		String where = "lot_date= ? " + "AND lot_majlis = ? " + "AND zon_id= ? " + "AND lot_park_vehicle= ?";
		Cursor cursor1 = database.query("LOT", new String[] { "lot_park_start_datetime", "lot_park_end_datetime" }, where,
				new String[] { String.valueOf(lotDate), String.valueOf(majlis), String.valueOf(zoneId), String.valueOf(vehicle) }, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getParkinSettings() {
		String where = "_id=" + 1L;
		Cursor cursor = database.query("parkin", new String[] { "parkin_install_date", "parkin_version", "parkin_card_use", "parkin_host_ip_d", "parkin_host_ip_s", "parkin_host_ip_p",
				"parkin_term_accept" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getKeretaByPlate(String plate) {
		String where = "kereta_plate_no=?";
		Cursor cursor1 = database.query("kereta", new String[] { "kereta_plate_no", "kereta_model" }, where, new String[] { String.valueOf(plate) }, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getKeretaById(int id) {
		String where = "_id=" + id;
		Cursor cursor1 = database.query("kereta", new String[] { "kereta_plate_no", "kereta_model" }, where, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	/**
	 * One row is kept per majlis and type pair by insertSyncLog, so this normally yields zero or
	 * one row.
	 */
	public Cursor getZoneControl(String majlis, String type) {
		String where = "majlis = ? " + "AND type = ?";
		Cursor cursor1 = database.query("zone_ctrl", new String[] { "release_date", "release_status" }, where, new String[] { String.valueOf(majlis), String.valueOf(type) }, null, null,
				null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	/**
	 * Returns false when row 1 is missing. Nothing is inserted in that case, so the row must be
	 * created elsewhere.
	 */
	public boolean updateCurrentMajlis(String majlisId, String majlisName, String lotType) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("curr_majlis_id", majlisId);
		contentvalues.put("curr_majlis_name", majlisName);
		contentvalues.put("curr_majlis_lot_type", lotType);
		String where = "_id=" + 1L;
		return database.update("current_majlis", contentvalues, where, null) > 0;
	}

	/**
	 * Overwrites five driver fields on row 1. Registration status, name, birthdate and the
	 * sign-off and PIN-sync flags are left as they are.
	 */
	public boolean updateDriverDetails(String phoneNo, String icNo, String passcode, String email, String paymentToken) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("phone_no", phoneNo);
		contentvalues.put("ic_no", icNo);
		contentvalues.put("passcode", passcode);
		contentvalues.put("email", email);
		contentvalues.put("payment_token", paymentToken);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public boolean updateDriverPinSync(String pinSync) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("driver_pin_sync", pinSync);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	/**
	 * Does not touch phone_no or passcode. Those go through updateDriverDetails or
	 * updateDriverPasscode.
	 */
	public boolean updateDriverRegistration(String registerStatus, String email, String paymentToken, String driverName, String birthdate, String icNo) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("register_status", registerStatus);
		contentvalues.put("email", email);
		contentvalues.put("payment_token", paymentToken);
		contentvalues.put("driver_name", driverName);
		contentvalues.put("birthdate", birthdate);
		contentvalues.put("ic_no", icNo);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	/**
	 * Only rows whose buy_pass is exactly 'Y' count. The caller tests the cursor's row count to
	 * tell whether the pass was bought.
	 */
	public Cursor getBoughtMonthlyPass(String majlis, String vehicle, String yearMonth) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month = ? " + "AND buy_pass = 'Y'";
		Cursor cursor = database.query(true, "monthly_pass", new String[] { "_id" }, where,
				new String[] { String.valueOf(majlis), String.valueOf(vehicle), String.valueOf(yearMonth) }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Flags every ads row of that majlis with ads_read_once 'Y'. Returns false when the majlis has
	 * no ads rows.
	 */
	public boolean markAdsRead(String majlis) {
		String where = "ads_majlis = ?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("ads_read_once", "Y");
		return database.update("majlis_ads", contentvalues, where, new String[] { String.valueOf(majlis) }) > 0;
	}

	/**
	 * Applies the getUnpaidLots filter, narrowed to one vehicle and majlis, and returns only the
	 * newest matching lot.
	 */
	public Cursor getPayableLot(String vehicle, String majlis, String endAfter) {
		String where = "lot_park_vehicle=? " + "AND lot_status = '0' " + "AND lot_majlis = ? " + "AND lot_park_end_datetime > ? "
				+ "AND lot_charges <> '0.00'" + "AND lot_pay_ref <> ''";
		Cursor cursor = database.query("LOT", new String[] { "_id", "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id", "lot_status" }, where,
				new String[] { String.valueOf(vehicle), String.valueOf(majlis), String.valueOf(endAfter) }, null, null, "_id DESC LIMIT 1");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public boolean updateParkinVersion(String version, String date) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("parkin_version", version);
		contentvalues.put("parkin_ver_upd", date);
		String where = "_id=" + 1L;
		return database.update("parkin", contentvalues, where, null) > 0;
	}

	public Cursor getMonthlyPass(String majlis, String vehicle, String yearMonth) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month = ?";
		Cursor cursor1 = database.query(true, "monthly_pass", new String[] { "year_month", "buy_pass" }, where,
				new String[] { String.valueOf(majlis), String.valueOf(vehicle), String.valueOf(yearMonth) }, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public boolean updateDriverPasscode(String passcode) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("passcode", passcode);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public void close() {
		database.close();
	}

	/** Whether zone_ctrl already holds this release of the council's zones or fences. */
	public boolean isSyncLogExists(String majlis, String type, String releaseDate, String releaseStatus) {
		// Counts rows that match on all four values. A changed release date or status for the same
		// majlis and type gives 0.
		return DatabaseUtils.queryNumEntries(database, "zone_ctrl", "majlis = ? AND type = ? AND release_date = ? AND release_status = ?",
				new String[] { majlis, type, releaseDate, releaseStatus }) > 0;
	}

	/** Records the release in zone_ctrl: the council's row of that type is updated, or added. */
	public void insertSyncLog(String majlis, String type, String releaseDate, String releaseStatus) {
		// Update first and insert only if no row of that majlis and type changed. For example, a
		// second release for one majlis and type overwrites the first row instead of adding a
		// second one.
		if (!updateZoneControl(majlis, type, releaseDate, releaseStatus)) {
			insertZoneControl(majlis, type, releaseDate, releaseStatus);
		}
	}

	/**
	 * Sets sms_read_status to "0" on every row whose current status equals the argument. New
	 * messages from insertSms carry "1", so passing "1" turns them all to "0", the state that
	 * getUnreadSmsIds no longer selects.
	 */
	public boolean updateSmsReadStatus(String readStatus) {
		String where = "sms_read_status=?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("sms_read_status", "0");
		return database.update("sms_message", contentvalues, where, new String[] { String.valueOf(readStatus) }) > 0;
	}

	public Cursor getMonthlyPassByBuyPass(String majlis, String buyPass) {
		String where = "majlis = ? " + "AND buy_pass = ?";
		Cursor cursor1 = database.query(true, "monthly_pass", new String[] { "_id" }, where, new String[] { String.valueOf(majlis), String.valueOf(buyPass) }, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public boolean updateParkinTermAccept(String termAccept) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("parkin_term_accept", termAccept);
		String where = "_id=" + 1L;
		return database.update("parkin", contentvalues, where, null) > 0;
	}

	public Cursor getUnreadSmsIds() {
		String where = "sms_read_status='" + "1" + "'";
		Cursor cursor = database.query("sms_message", new String[] { "_id" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Also stamps the last top-up with today's date as yyyy-MM-dd in the device's default time
	 * zone. Returns false for an unknown account number.
	 */
	public boolean updatePrePaidAccount(String accountNo, String balance) {
		String where = "pre_paid_acc_no = ?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("pre_paid_acc_bal", balance);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		contentvalues.put("pre_paid_last_top_up", format.format(today));
		return database.update("pre_paid_account", contentvalues, where, new String[] { String.valueOf(accountNo) }) > 0;
	}

	/**
	 * Forces _id 1, the row the driver getters and updaters use. A second call conflicts on that
	 * id, and insert then returns -1 instead of a row id.
	 */
	public long insertDriver(String phoneNo, String icNo, String passcode, String email, String paymentToken) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("_id", 1L);
		contentvalues.put("phone_no", phoneNo);
		contentvalues.put("ic_no", icNo);
		contentvalues.put("register_status", "1");
		contentvalues.put("birthdate", "");
		contentvalues.put("passcode", passcode);
		contentvalues.put("email", email);
		contentvalues.put("payment_token", paymentToken);
		contentvalues.put("driver_name", "");
		contentvalues.put("driver_sign_off", "0");
		contentvalues.put("driver_pin_sync", "");
		return database.insert("driver", null, contentvalues);
	}

	/**
	 * Matches on majlis and type only, so every row of that pair gets the new release date and
	 * status.
	 */
	public boolean updateZoneControl(String majlis, String type, String releaseDate, String releaseStatus) {
		String where = "majlis = ? " + "AND type = ?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("release_date", releaseDate);
		contentvalues.put("release_status", releaseStatus);
		return database.update("zone_ctrl", contentvalues, where, new String[] { String.valueOf(majlis), String.valueOf(type) }) > 0;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insertKereta(String plate, String model) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("kereta_plate_no", plate);
		contentvalues.put("kereta_model", model);
		long rowid = database.insert("kereta", null, contentvalues);
		return rowid;
	}

	/**
	 * Writes the same six columns, with the same clause, as updateLotCharges. Setting a non-empty
	 * payRef and a charge other than "0.00" makes the lot visible to getPaidLots.
	 */
	public boolean updateLotPayment(String charges, int lotId, String startDateTime, String endDateTime, String gstCharges, String payRef, String status) {
		String where = "_id=" + lotId;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", endDateTime);
		contentvalues.put("lot_charges", charges);
		contentvalues.put("lot_gst_charges", gstCharges);
		contentvalues.put("lot_pay_ref", payRef);
		contentvalues.put("lot_status", status);
		return database.update("LOT", contentvalues, where, null) > 0;
	}

	/**
	 * New lots start with lot_status "1" and with empty charges and payment reference, so none of
	 * the paid or payable queries return them until updateLotPayment or updateLotCharges fills
	 * those fields in.
	 */
	public long insertLot(String lotDate, String majlis, String lotId, String vehicle, String startDateTime, String endDateTime, String reminder, String zoneId, String txnType) {
		String all = lotDate + "," + majlis + "," + lotId + "," + vehicle + "," + startDateTime + "," + endDateTime + "," + reminder + "," + zoneId + "," + txnType;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_date", lotDate);
		contentvalues.put("lot_majlis", majlis);
		contentvalues.put("zon_id", zoneId);
		contentvalues.put("lot_id", lotId);
		contentvalues.put("lot_park_vehicle", vehicle);
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", endDateTime);
		contentvalues.put("lot_charges", "");
		contentvalues.put("lot_gst_charges", "");
		contentvalues.put("lot_reminder", reminder);
		contentvalues.put("lot_pay_ref", "");
		contentvalues.put("lot_txn_type", txnType);
		contentvalues.put("lot_status", "1");
		return database.insert("LOT", null, contentvalues);
	}

	public boolean updateLotCharges(String charges, int lotId, String startDateTime, String endDateTime, String gstCharges, String payRef, String status) {
		String where = "_id=" + lotId;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", endDateTime);
		contentvalues.put("lot_charges", charges);
		contentvalues.put("lot_gst_charges", gstCharges);
		contentvalues.put("lot_pay_ref", payRef);
		contentvalues.put("lot_status", status);
		return database.update("LOT", contentvalues, where, null) > 0;
	}

	/**
	 * Sets neither lot_status nor lot_txn_type, so those columns take whatever the table defines
	 * for missing values.
	 */
	public long insertLotWithCharges(String lotDate, String majlis, String lotId, String vehicle, String startDateTime, String endDateTime, String reminder, String zoneId, String charges, String payRef) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_date", lotDate);
		contentvalues.put("lot_majlis", majlis);
		contentvalues.put("zon_id", zoneId);
		contentvalues.put("lot_id", lotId);
		contentvalues.put("lot_park_vehicle", vehicle);
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", endDateTime);
		contentvalues.put("lot_charges", charges);
		contentvalues.put("lot_gst_charges", "");
		contentvalues.put("lot_reminder", reminder);
		contentvalues.put("lot_pay_ref", payRef);
		long rowid = database.insert("LOT", null, contentvalues);
		return rowid;
	}

	/**
	 * Also forces lot_reminder to "0", which drops the lot from the reminder filter in findLots
	 * and makes readLot report the reminder as off.
	 */
	public boolean updateLotStatus(int lotId, String status) {
		String where = "_id=" + lotId;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_status", status);
		contentvalues.put("lot_reminder", "0");
		return database.update("LOT", contentvalues, where, null) > 0;
	}

	/**
	 * No uniqueness check is made, so repeating the same majlis, vehicle and month adds another
	 * row. deleteMonthlyPass removes all such copies at once.
	 */
	public long insertMonthlyPass(String majlis, String vehicle, String yearMonth, String buyPass) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("majlis", majlis);
		contentvalues.put("vehicle", vehicle);
		contentvalues.put("year_month", yearMonth);
		contentvalues.put("buy_pass", buyPass);
		return database.insert("monthly_pass", null, contentvalues);
	}

	/**
	 * Both timestamps come from one Calendar reading in the default time zone. sms_date is the
	 * date-only form that deleteSmsBefore compares against.
	 */
	public long insertSms(String title, String message) {
		SimpleDateFormat smsDtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat smsDaFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar currentDate = Calendar.getInstance();
		String smsDt = smsDtFormat.format(currentDate.getTime());
		String smsDa = smsDaFormat.format(currentDate.getTime());
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("sms_date", smsDa);
		contentvalues.put("sms_date_time", smsDt);
		contentvalues.put("sms_park_status", title);
		contentvalues.put("sms_message", message);
		contentvalues.put("sms_read_status", "1");
		long rowid = database.insert("sms_message", null, contentvalues);
		return rowid;
	}

	public boolean createZoneTable(String tableName) {
		// execSQL throws if the table already exists. The four TEXT columns match those read and
		// written on zone_ctrl.
		String sql = "CREATE TABLE " + tableName + "(majlis TEXT, type TEXT" + ", release_date TEXT, release_status TEXT)";
		database.execSQL(sql);
		return tableExists(tableName);
	}

	public long insertPrePaidAccount(String accountNo) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("pre_paid_acc_no", accountNo);
		contentvalues.put("pre_paid_acc_bal", "0.00");
		contentvalues.put("pre_paid_last_top_up", "");
		long rowid = database.insert("pre_paid_account", null, contentvalues);
		return rowid;
	}

	public long insertZoneControl(String majlis, String type, String releaseDate, String releaseStatus) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("majlis", majlis);
		contentvalues.put("type", type);
		contentvalues.put("release_date", releaseDate);
		contentvalues.put("release_status", releaseStatus);
		long rowid = database.insert("zone_ctrl", null, contentvalues);
		return rowid;
	}

	public boolean deleteKereta(int id) {
		String where = "_id=" + id;
		return database.delete("kereta", where, null) > 0;
	}

	public boolean deleteLot(int lotId) {
		String where = "_id=" + lotId;
		return database.delete("LOT", where, null) > 0;
	}

	public boolean deleteSms(String id) {
		String where = "_id=?";
		return database.delete("sms_message", where, new String[] { String.valueOf(id) }) > 0;
	}

	public boolean deleteMonthlyPass(String majlis, String vehicle, String yearMonth) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month = ?";
		return database.delete("monthly_pass", where, new String[] { String.valueOf(majlis), String.valueOf(vehicle), String.valueOf(yearMonth) }) > 0;
	}

	/**
	 * Deletes with <= on the bound string, so the cutoff date itself is included. Lot dates must
	 * share the argument's format for the comparison to hold.
	 */
	public boolean deleteLotsBefore(String lotDate) {
		String where = "lot_date<=?";
		return database.delete("LOT", where, new String[] { String.valueOf(lotDate) }) > 0;
	}

	/**
	 * Compares against sms_date, the yyyy-MM-dd value from insertSms, so a cutoff in that same
	 * format removes that day and every earlier one.
	 */
	public boolean deleteSmsBefore(String smsDate) {
		String where = "sms_date<=?";
		return database.delete("sms_message", where, new String[] { String.valueOf(smsDate) }) > 0;
	}

	public boolean updateDriverSignOff(String signOff) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("driver_sign_off", signOff);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	/**
	 * LIMIT 0 returns no rows, but the cursor still exposes the table's column names, which is all
	 * getColumnIndex needs. Any exception, such as an unknown table, leads to false.
	 */
	public boolean columnExists(String tableName, String columnName) {
		Cursor cursor1 = null;
		int index = -1;
		String myTag = "...";
		try {
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor1 = database.rawQuery(sql, null);
			index = cursor1.getColumnIndex(columnName);
			if (index != -1) {
				if (cursor1 != null) {
					cursor1.close();
				}
				return true;
			}
		} catch (Exception e) {
			myTag = "... - existsColumnInTable " + "When checking whether a column exists in the table, an error occurred: " + e.getMessage();
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		return false;
	}

	/**
	 * Only sms_read_status is selected, so any other columnName yields an empty string. With
	 * several matching messages, the value from the last row read is returned.
	 */
	public String getSmsReadStatus(String message, String columnName) {
		Cursor cursor1 = null;
		int index = -1;
		String readStatus = "";
		String myTag = "...";
		try {
			String sql = "SELECT sms_read_status FROM sms_message WHERE sms_message = ?";
			cursor1 = database.rawQuery(sql, new String[] { String.valueOf(message) });
			readStatus = "";
			// A value is only taken when the requested column is in the result set. Otherwise the
			// earlier value, or the empty string, is kept.
			while (cursor1.moveToNext()) {
				index = cursor1.getColumnIndex(columnName);
				if (index != -1) {
					readStatus = cursor1.getString(cursor1.getColumnIndex(columnName));
				}
			}
			if (cursor1 != null) {
				cursor1.close();
			}
			return readStatus;
		} catch (Exception e) {
			myTag = "... - existsMessageInTable " + "When checking whether a column exists in the table, an error occurred: " + e.getMessage();
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		return readStatus;
	}

	/**
	 * Returns the text "true" when a row matches both title and message and columnName is a column
	 * of sms_message. In every other case, including an error, it returns the empty string, so
	 * callers compare strings rather than booleans.
	 */
	public String smsExists(String message, String title, String columnName) {
		Cursor cursor1 = null;
		int index = -1;
		String exists = "";
		String myTag = "...";
		try {
			String sql = "SELECT * FROM sms_message WHERE sms_park_status = ? " + "AND sms_message = ?";
			cursor1 = database.rawQuery(sql, new String[] { String.valueOf(title), String.valueOf(message) });
			exists = "";
			while (cursor1.moveToNext()) {
				index = cursor1.getColumnIndex(columnName);
				if (index != -1) {
					exists = "true";
				}
			}
			if (cursor1 != null) {
				cursor1.close();
			}
			return exists;
		} catch (Exception e) {
			myTag = "... - existsMessageInTable " + "When checking whether a column exists in the table, an error occurred: " + e.getMessage();
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		return exists;
	}

	public Cursor getAllKereta() {
		// Lists every vehicle, newest _id first. Unlike getKeretaById, the cursor includes _id,
		// which a caller needs to pass to deleteKereta.
		Cursor cursor = database.query("kereta", new String[] { "_id", "kereta_plate_no", "kereta_model" }, null, null, null, null, "_id DESC");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
}
