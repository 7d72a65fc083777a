-- Tables and columns that the seven approval workflows of service 8100 use (MariaDB).
CREATE TABLE IF NOT EXISTS bdi_tbl_34 (
  bdi_attrib_560 INT PRIMARY KEY,
  bdi_attrib_562 TEXT,
  bdi_attrib_574 INT NULL,
  bdi_attrib_56 VARCHAR(64),
  bdi_attrib_568 DATETIME NULL,
  bdi_attrib_569 INT NULL
);
CREATE TABLE IF NOT EXISTS bdi_tbl_30 (
  bdi_attrib_440 INT PRIMARY KEY,
  bdi_attrib_445 VARCHAR(255),
  bdi_attrib_446 INT,
  bdi_attrib_447 TEXT NULL,
  bdi_attrib_448 INT,
  bdi_attrib_464 DATETIME NULL
);
CREATE TABLE IF NOT EXISTS bdi_tbl_24 (
  bdi_attrib_311 INT PRIMARY KEY,
  bdi_attrib_313 VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS bdi_tbl_27 (
  bdi_attrib_400 INT PRIMARY KEY,
  bdi_attrib_401 INT,
  bdi_attrib_402 INT,
  bdi_attrib_403 INT,
  bdi_attrib_405 VARCHAR(255),
  bdi_attrib_406 VARCHAR(255),
  bdi_attrib_407 VARCHAR(255),
  bdi_attrib_408 VARCHAR(255),
  bdi_attrib_409 VARCHAR(255),
  bdi_attrib_410 VARCHAR(255),
  bdi_attrib_311 INT NULL,
  bdi_attrib_56 VARCHAR(64),
  bdi_attrib_800 INT NULL,
  bdi_attrib_342 INT NULL
);
CREATE TABLE IF NOT EXISTS bdi_tbl_28 (
  bdi_attrib_47 INT,
  bdi_attrib_440 INT,
  bdi_attrib_423 INT,
  bdi_attrib_342 INT,
  bdi_attrib_424 INT,
  bdi_attrib_427 VARCHAR(255),
  bdi_attrib_428 VARCHAR(255),
  bdi_attrib_429 VARCHAR(255),
  bdi_attrib_431 INT,
  bdi_attrib_400 INT,
  bdi_attrib_434 INT NULL
);
CREATE TABLE IF NOT EXISTS bdi_tbl_1161 (
  bdi_attrib_8000 INT PRIMARY KEY,
  bdi_attrib_170 INT
);
CREATE TABLE IF NOT EXISTS bdi_tbl_1071 (
  bdi_attrib_1100 INT PRIMARY KEY,
  bdi_attrib_8000 INT,
  bdi_attrib_47 INT,
  bdi_attrib_1099 INT,
  bdi_attrib_1713 INT,
  bdi_attrib_1719 DATETIME NULL,
  bdi_attrib_1720 INT
);
CREATE TABLE IF NOT EXISTS bdi_tbl_1145 (
  bdi_attrib_8000 INT,
  bdi_attrib_925 TEXT
);
CREATE TABLE IF NOT EXISTS bdi_tbl_26 (
  bdi_attrib_47 INT,
  bdi_attrib_342 INT,
  bdi_attrib_388 INT,
  bdi_attrib_389 DATETIME NULL
);
CREATE TABLE IF NOT EXISTS bdi_tbl_10 (
  bdi_attrib_10 INT PRIMARY KEY,
  bdi_attrib_12 VARCHAR(255),
  bdi_attrib_13 VARCHAR(255),
  bdi_attrib_14 VARCHAR(255),
  bdi_attrib_15 VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS bdi_tbl_15 (
  bdi_attrib_10 INT,
  bdi_attrib_47 INT,
  bdi_attrib_80 VARCHAR(1),
  bdi_attrib_81 DATETIME NULL
);
CREATE TABLE IF NOT EXISTS bdi_tbl_16 (
  bdi_attrib_100 INT PRIMARY KEY,
  bdi_attrib_121 VARCHAR(255),
  bdi_attrib_122 VARCHAR(255),
  bdi_attrib_123 VARCHAR(255),
  bdi_attrib_124 VARCHAR(255),
  bdi_attrib_125 VARCHAR(255),
  bdi_attrib_126 VARCHAR(255),
  bdi_attrib_127 VARCHAR(255),
  bdi_attrib_128 VARCHAR(255),
  bdi_attrib_129 VARCHAR(255),
  bdi_attrib_130 VARCHAR(255),
  bdi_attrib_131 VARCHAR(255),
  bdi_attrib_132 VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS bdi_tbl_13 (
  bdi_attrib_47 INT PRIMARY KEY,
  bdi_attrib_64 VARCHAR(255),
  bdi_attrib_65 VARCHAR(255),
  bdi_attrib_58 INT,
  bdi_attrib_69 DATETIME NULL
);
