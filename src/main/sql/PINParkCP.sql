-- PINParkCP: the app's own database (ParkingDatabase), copied from assets at first start.
-- Physical column order matters: sms_message is read with "select *" by index.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE parkin (_id INTEGER PRIMARY KEY AUTOINCREMENT, parkin_install_date TEXT, parkin_version TEXT,
  parkin_card_use TEXT, parkin_host_ip_d TEXT, parkin_host_ip_s TEXT, parkin_host_ip_p TEXT,
  parkin_term_accept TEXT, parkin_ver_upd TEXT);
INSERT INTO parkin VALUES (1, '', '', 'N', 'http://localhost:18080', 'http://localhost:18080',
  'http://localhost:18080', 'N', '');

CREATE TABLE current_majlis (_id INTEGER PRIMARY KEY AUTOINCREMENT, curr_majlis_id TEXT, curr_majlis_name TEXT,
  curr_majlis_lot_type TEXT);
INSERT INTO current_majlis VALUES (1, '', '', '');

CREATE TABLE driver (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_no TEXT, ic_no TEXT, register_status TEXT,
  birthdate TEXT, passcode TEXT, email TEXT, payment_token TEXT, driver_name TEXT, driver_sign_off TEXT,
  driver_pin_sync TEXT);

CREATE TABLE LOT (_id INTEGER PRIMARY KEY AUTOINCREMENT, lot_date TEXT, lot_majlis TEXT, lot_id TEXT, zon_id TEXT,
  lot_park_vehicle TEXT, lot_park_start_datetime TEXT, lot_park_end_datetime TEXT, lot_charges TEXT,
  lot_gst_charges TEXT, lot_reminder TEXT, lot_pay_ref TEXT, lot_txn_type TEXT, lot_status TEXT);

CREATE TABLE kereta (_id INTEGER PRIMARY KEY AUTOINCREMENT, kereta_plate_no TEXT, kereta_model TEXT);

CREATE TABLE sms_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, sms_date TEXT, sms_date_time TEXT,
  sms_park_status TEXT, sms_message TEXT, sms_read_status TEXT);

CREATE TABLE pre_paid_account (pre_paid_acc_no TEXT, pre_paid_acc_bal TEXT, pre_paid_last_top_up TEXT);

CREATE TABLE monthly_pass (_id INTEGER PRIMARY KEY AUTOINCREMENT, majlis TEXT, vehicle TEXT, year_month TEXT,
  buy_pass TEXT);

CREATE TABLE majlis_ads (ads_majlis TEXT, ads_read_once TEXT);
INSERT INTO majlis_ads VALUES ('MBPP', 'N');
INSERT INTO majlis_ads VALUES ('MPSP', 'N');

CREATE TABLE zone_ctrl (majlis TEXT, type TEXT, release_date TEXT, release_status TEXT);
