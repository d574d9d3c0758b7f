-- PINParkCMP: councils, their boundaries and the downloaded zones (FenceDatabase), copied from assets
-- at first start and on a new app version. Councils and boundaries match the backend stand-in's seed
-- (stubs/server/backend/seed.json).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE MAJLIS (_id INTEGER PRIMARY KEY AUTOINCREMENT, park_majlis TEXT, park_majlis_name TEXT, park_host TEXT,
  park_lot_type TEXT, park_majlis_name_long TEXT);
INSERT INTO MAJLIS VALUES (1, 'MBPP', 'MBPP', 'http://localhost:18080', '1', 'Majlis Bandaraya Pulau Pinang');
INSERT INTO MAJLIS VALUES (2, 'MPSP', 'MBSP', 'http://localhost:18080', '1', 'Majlis Bandaraya Seberang Perai');

-- council boundary, one "lat,lng" corner a row, in order
CREATE TABLE STATE_FENCE (state_majlis TEXT, location TEXT, state_fence_seq INTEGER);
INSERT INTO STATE_FENCE VALUES ('MBPP', '5.4900,100.1700', 1);
INSERT INTO STATE_FENCE VALUES ('MBPP', '5.4900,100.3450', 2);
INSERT INTO STATE_FENCE VALUES ('MBPP', '5.2500,100.3450', 3);
INSERT INTO STATE_FENCE VALUES ('MBPP', '5.2500,100.1700', 4);
INSERT INTO STATE_FENCE VALUES ('MPSP', '5.6000,100.3550', 1);
INSERT INTO STATE_FENCE VALUES ('MPSP', '5.6000,100.5500', 2);
INSERT INTO STATE_FENCE VALUES ('MPSP', '5.1500,100.5500', 3);
INSERT INTO STATE_FENCE VALUES ('MPSP', '5.1500,100.3550', 4);

-- zones with their rates (filled from the server's inquiryRate2)
CREATE TABLE FENCE (_id INTEGER PRIMARY KEY AUTOINCREMENT, fence_owner TEXT, fence_id TEXT, fence_name TEXT,
  fence_status TEXT, fence_park_max_hour INTEGER, fence_opr_start TEXT, fence_opr_end TEXT, fence_last_update TEXT,
  fence_lot_type TEXT, fence_rate TEXT, fence_rate_daily TEXT);

-- zone polygons (filled from the server's getFencing)
CREATE TABLE FENCE_BOX (fence_owner TEXT, fence_id TEXT, record_id TEXT, location TEXT, radius TEXT,
  active_status TEXT);

CREATE TABLE off_day (_id INTEGER PRIMARY KEY AUTOINCREMENT, off_date TEXT, off_status TEXT);

CREATE TABLE promo (majlis TEXT, image_type TEXT, image_name TEXT, image_label TEXT, image_url TEXT,
  image_status TEXT, image_start_date TEXT, image_end_date TEXT);

-- which zone each parking lot belongs to
CREATE TABLE LOT_ZONE (lot_majlis TEXT, lot_id TEXT, lot_zone TEXT);
INSERT INTO LOT_ZONE VALUES ('MBPP', 'GT001', 'Z01');
INSERT INTO LOT_ZONE VALUES ('MBPP', 'GT002', 'Z01');
INSERT INTO LOT_ZONE VALUES ('MBPP', 'GT003', 'Z01');
INSERT INTO LOT_ZONE VALUES ('MBPP', 'GT101', 'Z02');
INSERT INTO LOT_ZONE VALUES ('MBPP', 'GT102', 'Z02');
INSERT INTO LOT_ZONE VALUES ('MPSP', 'BW001', 'B01');
INSERT INTO LOT_ZONE VALUES ('MPSP', 'BW002', 'B01');
INSERT INTO LOT_ZONE VALUES ('MPSP', 'BM001', 'B02');
