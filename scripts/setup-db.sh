#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, creates the database
# and its user (the defaults of the DG_DB_* settings) and loads the schema.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  service mariadb start
fi
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS dg8100;
CREATE USER IF NOT EXISTS 'dg8100'@'localhost' IDENTIFIED BY 'dg8100';
GRANT ALL ON dg8100.* TO 'dg8100'@'localhost';
SQL
mariadb -u root dg8100 < src/main/resources/schema.sql
