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

public class ParkingDatabase {
	public static String databaseName = "PINParkCP";
	public static String databaseDirectory = "/data/data/com.draveren.psppark/databases/";
	public static String databasePath = (databaseDirectory + databaseName);

	public SQLiteDatabase database;

	public ParkingDatabase(Context context) {
		databasePath = context.getDatabasePath(databaseName).getPath();
	}

	public Cursor getMonthlyPassesFrom(String majlis, String vehicle, String yearMonth) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month >= ?";
		Cursor cursor = database.query(true, "monthly_pass", new String[] { "year_month", "buy_pass", "_id" }, where,
				new String[] { String.valueOf(majlis), String.valueOf(vehicle), String.valueOf(yearMonth) }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public List<ContactCard> findLots(String phoneNumber, long currentTimeInMillis) {
		int id = (int) currentTimeInMillis;
		String where1 = "lot_park_end_datetime > ? " + "AND lot_reminder = '1'";
		String[] whereArgs = { String.valueOf(phoneNumber) };
		if (id > 0) {
			where1 = "_id=" + id;
			whereArgs = null;
		}
		Cursor cursor = database.query("LOT", new String[] { "_id", "lot_majlis", "lot_date", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id" }, where1, whereArgs,
				null, null, "_id ASC");
		List<ContactCard> contactCards = new ArrayList<ContactCard>();
		while (cursor.moveToNext()) {
			ContactCard contact = readLot(cursor);
			contactCards.add(contact);
		}
		if (!contactCards.isEmpty()) {
			cursor.close();
			return contactCards;
		}
		cursor.close();
		return null;
	}

	public final ContactCard readLot(Cursor cursor) {
		ContactCard contact = new ContactCard();
		contact.updatedAt = cursor.getLong(0);
		contact.name = cursor.getString(1);
		contact.address = cursor.getString(2);
		contact.phone = cursor.getString(3);
		contact.email = cursor.getString(4);
		contact.website = cursor.getString(5);
		contact.enabled = !"0".equals(cursor.getString(6));
		contact.notes = cursor.getString(7);
		return contact;
	}

	public Cursor getPrePaidAccount(String cursor) {
		String where = "pre_paid_acc_no = ?";
		Cursor cursor1 = database.query(true, "pre_paid_account", new String[] { "pre_paid_acc_bal", "pre_paid_last_top_up" }, where, new String[] { String.valueOf(cursor) }, null, null,
				null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public boolean updateParkinInstall(String column, String date) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("parkin_install_date", date);
		contentvalues.put("parkin_version", column);
		contentvalues.put("parkin_ver_upd", date);
		String where = "_id=" + 1L;
		return database.update("parkin", contentvalues, where, null) > 0;
	}

	public boolean tableExists(String cursor) {
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
		Cursor cursor1 = database.rawQuery(sql, new String[] { String.valueOf(cursor) });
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

	public boolean addColumn(String cursor, String column) {
		database.execSQL("ALTER TABLE " + cursor + " ADD COLUMN " + column + " CHAR(1) DEFAULT N");
		return true;
	}

	public SQLiteDatabase openDatabase() throws IOException {
		database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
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
		String where = "lot_charges <> '" + "0.00" + "'" + "AND " + "lot_pay_ref" + " <> '" + "" + "'";
		Cursor cursor = database.query("LOT", new String[] { "_id", "lot_date", "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_start_datetime", "lot_park_end_datetime", "lot_charges",
				"zon_id", "lot_gst_charges", "lot_pay_ref" }, where, null, null, null, "_id DESC");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getAllSmsMessages() {
		Cursor cursor = database.rawQuery("select * from SMS_MESSAGE ORDER BY _id DESC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getCurrentMajlis() {
		String where = "_id=" + 1L;
		Cursor cursor = database.query("current_majlis", new String[] { "_id", "curr_majlis_id", "curr_majlis_name", "curr_majlis_lot_type" }, where, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getDriver() {
		String where = "_id=" + 1L;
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

	public Cursor getLotDetails(int cursor) {
		String where = "_id=" + cursor;
		Cursor cursor1 = database.query("LOT", new String[] { "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id", "lot_park_start_datetime" }, where,
				null, null, null, "_id DESC LIMIT 1");
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getUnpaidLots(String cursor, String column) {
		String where = "lot_park_end_datetime > ? " + "AND lot_status = '0' " + "AND lot_charges <> '0.00'" + "AND lot_pay_ref <> ''";
		Cursor cursor1 = database.query("LOT", new String[] { "_id", "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id" }, where,
				new String[] { String.valueOf(cursor) }, null, null, "_id DESC");
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getLotInfo(int cursor) {
		String where = "_id=" + cursor;
		Cursor cursor1 = database.query("LOT", new String[] { "lot_date", "lot_majlis", "zon_id", "lot_id", "lot_park_start_datetime", "lot_park_end_datetime", "lot_charges", "lot_gst_charges",
				"lot_pay_ref", "lot_park_vehicle" }, where, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getLotPayments(String cursor, String column, String column1, String vehicle) {
		String where = "lot_date= ? " + "AND lot_majlis = ? " + "AND zon_id= ? " + "AND lot_park_vehicle= ?";
		Cursor cursor1 = database.query("LOT", new String[] { "lot_park_start_datetime", "lot_park_end_datetime" }, where,
				new String[] { String.valueOf(cursor), String.valueOf(column), String.valueOf(column1), String.valueOf(vehicle) }, null, null, null);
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

	public Cursor getKeretaByPlate(String cursor) {
		String where = "kereta_plate_no=?";
		Cursor cursor1 = database.query("kereta", new String[] { "kereta_plate_no", "kereta_model" }, where, new String[] { String.valueOf(cursor) }, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getKeretaById(int cursor) {
		String where = "_id=" + cursor;
		Cursor cursor1 = database.query("kereta", new String[] { "kereta_plate_no", "kereta_model" }, where, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public Cursor getZoneControl(String cursor, String column) {
		String where = "majlis = ? " + "AND type = ?";
		Cursor cursor1 = database.query("zone_ctrl", new String[] { "release_date", "release_status" }, where, new String[] { String.valueOf(cursor), String.valueOf(column) }, null, null,
				null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public boolean updateCurrentMajlis(String column, String column1, String column2) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("curr_majlis_id", column);
		contentvalues.put("curr_majlis_name", column1);
		contentvalues.put("curr_majlis_lot_type", column2);
		String where = "_id=" + 1L;
		return database.update("current_majlis", contentvalues, where, null) > 0;
	}

	public boolean updateDriverDetails(String column, String column1, String column2, String email, String paymentToken) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("phone_no", column);
		contentvalues.put("ic_no", column1);
		contentvalues.put("passcode", column2);
		contentvalues.put("email", email);
		contentvalues.put("payment_token", paymentToken);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public boolean updateDriverPinSync(String cursor) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("driver_pin_sync", cursor);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public boolean updateDriverRegistration(String column, String column1, String column2, String column3, String column4, String column5) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("register_status", column);
		contentvalues.put("email", column1);
		contentvalues.put("payment_token", column2);
		contentvalues.put("driver_name", column3);
		contentvalues.put("birthdate", column4);
		contentvalues.put("ic_no", column5);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public Cursor getBoughtMonthlyPass(String column, String vehicle, String yearMonth) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month = ? " + "AND buy_pass = 'Y'";
		Cursor cursor = database.query(true, "monthly_pass", new String[] { "_id" }, where,
				new String[] { String.valueOf(column), String.valueOf(vehicle), String.valueOf(yearMonth) }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public boolean markAdsRead(String cursor) {
		String where = "ads_majlis = ?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("ads_read_once", "Y");
		return database.update("majlis_ads", contentvalues, where, new String[] { String.valueOf(cursor) }) > 0;
	}

	public Cursor getPayableLot(String column, String column1, String phoneNumber) {
		String where = "lot_park_vehicle=? " + "AND lot_status = '0' " + "AND lot_majlis = ? " + "AND lot_park_end_datetime > ? "
				+ "AND lot_charges <> '0.00'" + "AND lot_pay_ref <> ''";
		Cursor cursor = database.query("LOT", new String[] { "_id", "lot_majlis", "lot_id", "lot_park_vehicle", "lot_park_end_datetime", "lot_reminder", "zon_id", "lot_status" }, where,
				new String[] { String.valueOf(column), String.valueOf(column1), String.valueOf(phoneNumber) }, null, null, "_id DESC LIMIT 1");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public boolean updateParkinVersion(String column, String date) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("parkin_version", column);
		contentvalues.put("parkin_ver_upd", date);
		String where = "_id=" + 1L;
		return database.update("parkin", contentvalues, where, null) > 0;
	}

	public Cursor getMonthlyPass(String cursor, String column, String column1) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month = ?";
		Cursor cursor1 = database.query(true, "monthly_pass", new String[] { "year_month", "buy_pass" }, where,
				new String[] { String.valueOf(cursor), String.valueOf(column), String.valueOf(column1) }, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public boolean updateDriverPasscode(String cursor) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("passcode", cursor);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public void close() {
		database.close();
	}

	public SQLiteDatabase openDataBase() throws IOException {
		return openDatabase();
	}

	public void closeDatabase() {
		close();
	}

	public void closeDataBase() {
		close();
	}

	/** Whether zone_ctrl already holds this release of the council's zones or fences. */
	public boolean isSyncLogExists(String majlis, String type, String releaseDate, String releaseStatus) {
		return DatabaseUtils.queryNumEntries(database, "zone_ctrl", "majlis = ? AND type = ? AND release_date = ? AND release_status = ?",
				new String[] { majlis, type, releaseDate, releaseStatus }) > 0;
	}

	/** Records the release in zone_ctrl: the council's row of that type is updated, or added. */
	public void insertSyncLog(String majlis, String type, String releaseDate, String releaseStatus) {
		if (!updateZoneControl(majlis, type, releaseDate, releaseStatus)) {
			insertZoneControl(majlis, type, releaseDate, releaseStatus);
		}
	}

	public boolean updateSmsReadStatus(String cursor) {
		String where = "sms_read_status=?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("sms_read_status", "0");
		return database.update("sms_message", contentvalues, where, new String[] { String.valueOf(cursor) }) > 0;
	}

	public Cursor getMonthlyPassByBuyPass(String column, String cursor) {
		String where = "majlis = ? " + "AND buy_pass = ?";
		Cursor cursor1 = database.query(true, "monthly_pass", new String[] { "_id" }, where, new String[] { String.valueOf(column), String.valueOf(cursor) }, null, null, null, null);
		if (cursor1 != null) {
			cursor1.moveToFirst();
		}
		return cursor1;
	}

	public boolean updateParkinTermAccept(String cursor) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("parkin_term_accept", cursor);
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

	public boolean updatePrePaidAccount(String cursor, String column) {
		String where = "pre_paid_acc_no = ?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("pre_paid_acc_bal", column);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		contentvalues.put("pre_paid_last_top_up", format.format(today));
		return database.update("pre_paid_account", contentvalues, where, new String[] { String.valueOf(cursor) }) > 0;
	}

	public long insertDriver(String column, String column1, String column2, String column3, String column4) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("_id", 1L);
		contentvalues.put("phone_no", column);
		contentvalues.put("ic_no", column1);
		contentvalues.put("register_status", "1");
		contentvalues.put("birthdate", "");
		contentvalues.put("passcode", column2);
		contentvalues.put("email", column3);
		contentvalues.put("payment_token", column4);
		contentvalues.put("driver_name", "");
		contentvalues.put("driver_sign_off", "0");
		contentvalues.put("driver_pin_sync", "");
		return database.insert("driver", null, contentvalues);
	}

	public boolean updateZoneControl(String column, String column1, String column2, String column3) {
		String where = "majlis = ? " + "AND type = ?";
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("release_date", column2);
		contentvalues.put("release_status", column3);
		return database.update("zone_ctrl", contentvalues, where, new String[] { String.valueOf(column), String.valueOf(column1) }) > 0;
	}

	public long insertKereta(String column, String column1) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("kereta_plate_no", column);
		contentvalues.put("kereta_model", column1);
		long rowid = database.insert("kereta", null, contentvalues);
		return rowid;
	}

	public boolean updateLotPayment(String column, int cursor, String startDateTime, String endDateTime, String cursor1, String column2, String column3) {
		String where = "_id=" + cursor;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", endDateTime);
		contentvalues.put("lot_charges", column);
		contentvalues.put("lot_gst_charges", cursor1);
		contentvalues.put("lot_pay_ref", column2);
		contentvalues.put("lot_status", column3);
		return database.update("LOT", contentvalues, where, null) > 0;
	}

	public long insertLot(String column, String majlis, String lotId, String cursor, String startDateTime, String cursor1, String column1, String column2, String column3) {
		String all = column + "," + majlis + "," + lotId + "," + cursor + "," + startDateTime + "," + cursor1 + "," + column1 + "," + column2 + "," + column3;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_date", column);
		contentvalues.put("lot_majlis", majlis);
		contentvalues.put("zon_id", column2);
		contentvalues.put("lot_id", lotId);
		contentvalues.put("lot_park_vehicle", cursor);
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", cursor1);
		contentvalues.put("lot_charges", "");
		contentvalues.put("lot_gst_charges", "");
		contentvalues.put("lot_reminder", column1);
		contentvalues.put("lot_pay_ref", "");
		contentvalues.put("lot_txn_type", column3);
		contentvalues.put("lot_status", "1");
		return database.insert("LOT", null, contentvalues);
	}

	public boolean updateLotCharges(String column, int cursor, String startDateTime, String endDateTime, String cursor1, String column2, String column3) {
		String where = "_id=" + cursor;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", endDateTime);
		contentvalues.put("lot_charges", column);
		contentvalues.put("lot_gst_charges", cursor1);
		contentvalues.put("lot_pay_ref", column2);
		contentvalues.put("lot_status", column3);
		return database.update("LOT", contentvalues, where, null) > 0;
	}

	public long insertLotWithCharges(String column, String column1, String column2, String column3, String startDateTime, String cursor, String column4, String column5, String column6, String column7) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_date", column);
		contentvalues.put("lot_majlis", column1);
		contentvalues.put("zon_id", column5);
		contentvalues.put("lot_id", column2);
		contentvalues.put("lot_park_vehicle", column3);
		contentvalues.put("lot_park_start_datetime", startDateTime);
		contentvalues.put("lot_park_end_datetime", cursor);
		contentvalues.put("lot_charges", column6);
		contentvalues.put("lot_gst_charges", "");
		contentvalues.put("lot_reminder", column4);
		contentvalues.put("lot_pay_ref", column7);
		long rowid = database.insert("LOT", null, contentvalues);
		return rowid;
	}

	public boolean updateLotStatus(int cursor, String column) {
		String where = "_id=" + cursor;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("lot_status", column);
		contentvalues.put("lot_reminder", "0");
		return database.update("LOT", contentvalues, where, null) > 0;
	}

	public long insertMonthlyPass(String column, String column1, String column2, String column3) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("majlis", column);
		contentvalues.put("vehicle", column1);
		contentvalues.put("year_month", column2);
		contentvalues.put("buy_pass", column3);
		return database.insert("monthly_pass", null, contentvalues);
	}

	public long insertSms(String column, String column1) {
		SimpleDateFormat smsDtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat smsDaFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar currentDate = Calendar.getInstance();
		String smsDt = smsDtFormat.format(currentDate.getTime());
		String smsDa = smsDaFormat.format(currentDate.getTime());
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("sms_date", smsDa);
		contentvalues.put("sms_date_time", smsDt);
		contentvalues.put("sms_park_status", column);
		contentvalues.put("sms_message", column1);
		contentvalues.put("sms_read_status", "1");
		long rowid = database.insert("sms_message", null, contentvalues);
		return rowid;
	}

	public boolean createZoneTable(String column) {
		String sql = "CREATE TABLE " + column + "(majlis TEXT, type TEXT" + ", release_date TEXT, release_status TEXT)";
		database.execSQL(sql);
		return tableExists(column);
	}

	public long insertPrePaidAccount(String column) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("pre_paid_acc_no", column);
		contentvalues.put("pre_paid_acc_bal", "0.00");
		contentvalues.put("pre_paid_last_top_up", "");
		long rowid = database.insert("pre_paid_account", null, contentvalues);
		return rowid;
	}

	public long insertZoneControl(String column, String column1, String column2, String column3) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("majlis", column);
		contentvalues.put("type", column1);
		contentvalues.put("release_date", column2);
		contentvalues.put("release_status", column3);
		long rowid = database.insert("zone_ctrl", null, contentvalues);
		return rowid;
	}

	public boolean deleteKereta(int cursor) {
		String where = "_id=" + cursor;
		return database.delete("kereta", where, null) > 0;
	}

	public boolean deleteLot(int cursor) {
		String where = "_id=" + cursor;
		return database.delete("LOT", where, null) > 0;
	}

	public boolean deleteSms(String cursor) {
		String where = "_id=?";
		return database.delete("sms_message", where, new String[] { String.valueOf(cursor) }) > 0;
	}

	public boolean deleteMonthlyPass(String column, String column1, String column2) {
		String where = "majlis = ? " + "AND vehicle = ? " + "AND year_month = ?";
		return database.delete("monthly_pass", where, new String[] { String.valueOf(column), String.valueOf(column1), String.valueOf(column2) }) > 0;
	}

	public boolean deleteLotsBefore(String cursor) {
		String where = "lot_date<=?";
		return database.delete("LOT", where, new String[] { String.valueOf(cursor) }) > 0;
	}

	public boolean deleteSmsBefore(String cursor) {
		String where = "sms_date<=?";
		return database.delete("sms_message", where, new String[] { String.valueOf(cursor) }) > 0;
	}

	public boolean updateDriverSignOff(String cursor) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("driver_sign_off", cursor);
		String where = "_id=" + 1L;
		return database.update("driver", contentvalues, where, null) > 0;
	}

	public boolean columnExists(String tableName, String cursor) {
		Cursor cursor1 = null;
		int index = -1;
		String myTag = "...";
		try {
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor1 = database.rawQuery(sql, null);
			index = cursor1.getColumnIndex(cursor);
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

	public String getSmsReadStatus(String tableName, String cursor) {
		Cursor cursor1 = null;
		int index = -1;
		String cursor2 = "";
		String myTag = "...";
		try {
			String sql = "SELECT sms_read_status FROM sms_message WHERE sms_message = ?";
			cursor1 = database.rawQuery(sql, new String[] { String.valueOf(tableName) });
			cursor2 = "";
			while (cursor1.moveToNext()) {
				index = cursor1.getColumnIndex(cursor);
				if (index != -1) {
					cursor2 = cursor1.getString(cursor1.getColumnIndex(cursor));
				}
			}
			if (cursor1 != null) {
				cursor1.close();
			}
			return cursor2;
		} catch (Exception e) {
			myTag = "... - existsMessageInTable " + "When checking whether a column exists in the table, an error occurred: " + e.getMessage();
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		return cursor2;
	}

	public String smsExists(String tableName, String cursor, String column) {
		Cursor cursor1 = null;
		int index = -1;
		String cursor2 = "";
		String myTag = "...";
		try {
			String sql = "SELECT * FROM sms_message WHERE sms_park_status = ? " + "AND sms_message = ?";
			cursor1 = database.rawQuery(sql, new String[] { String.valueOf(cursor), String.valueOf(tableName) });
			cursor2 = "";
			while (cursor1.moveToNext()) {
				index = cursor1.getColumnIndex(column);
				if (index != -1) {
					cursor2 = "true";
				}
			}
			if (cursor1 != null) {
				cursor1.close();
			}
			return cursor2;
		} catch (Exception e) {
			myTag = "... - existsMessageInTable " + "When checking whether a column exists in the table, an error occurred: " + e.getMessage();
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		return cursor2;
	}

	public Cursor getAllKereta() {
		Cursor cursor = database.query("kereta", new String[] { "_id", "kereta_plate_no", "kereta_model" }, null, null, null, null, "_id DESC");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
}
