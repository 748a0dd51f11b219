#!/bin/bash
# Starts the project's MariaDB on 127.0.0.1:3306 and loads db/schema.sql into db_customsms.
#
# Usage: bash db/mariadb.sh [base-dir]        (default base-dir: /tmp/eies-mariadb)
#
# 1. Installs Debian's mariadb-server when mariadbd is missing (apt-get update first).
# 2. On the first run, writes <base-dir>/my.cnf and initialises the data folder <base-dir>/data
#    (lower_case_table_names=1 can only be set then).
# 3. Starts mariadbd on 127.0.0.1:3306 (socket <base-dir>/mysqld.sock, log <base-dir>/mariadb.log)
#    unless it already runs from this base-dir, and waits until it answers.
# 4. Every run drops and re-creates database db_customsms, loads the schema and its seed rows, and
#    (re)creates user CustomSMS / 123456. So a run against a running server resets the database to
#    its known clean state; nothing else is touched.
# Stop the server with: kill $(cat <base-dir>/mysqld.pid)
set -e

BASE=${1:-/tmp/eies-mariadb}
SCHEMA="$(cd "$(dirname "$0")" && pwd)/schema.sql"
DATA="$BASE/data"
SOCK="$BASE/mysqld.sock"
CNF="$BASE/my.cnf"
RUN_USER=$(id -un)

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
    SUDO=
    [ "$(id -u)" -ne 0 ] && SUDO=sudo
    $SUDO apt-get update
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y mariadb-server
    # the package may start its own service on port 3306; this script runs its own server there
    $SUDO service mariadb stop >/dev/null 2>&1 || true
fi
PATH="$PATH:/usr/sbin"

mkdir -p "$BASE"
if [ ! -f "$CNF" ]; then
    cat > "$CNF" <<EOF
[mysqld]
user=$RUN_USER
datadir=$DATA
socket=$SOCK
pid-file=$BASE/mysqld.pid
log-error=$BASE/mariadb.log
bind-address=127.0.0.1
port=3306
lower_case_table_names=1
sql_mode=NO_BACKSLASH_ESCAPES
character-set-server=utf8mb4
collation-server=utf8mb4_general_ci
skip-name-resolve
EOF
fi

if [ ! -d "$DATA/mysql" ]; then
    mariadb-install-db --defaults-file="$CNF" --auth-root-authentication-method=normal >"$BASE/install.log" 2>&1 \
        || { cat "$BASE/install.log"; exit 1; }
fi

admin() {
    mariadb --no-defaults --socket="$SOCK" -uroot "$@"
}

if ! admin -e "select 1" >/dev/null 2>&1; then
    setsid nohup mariadbd --defaults-file="$CNF" >/dev/null 2>&1 < /dev/null &
    for i in $(seq 1 60); do
        admin -e "select 1" >/dev/null 2>&1 && break
        if [ "$i" -eq 60 ]; then
            echo "MariaDB did not start; see $BASE/mariadb.log" >&2
            tail -20 "$BASE/mariadb.log" >&2
            exit 1
        fi
        sleep 1
    done
fi

admin <<EOF
DROP DATABASE IF EXISTS db_customsms;
CREATE DATABASE db_customsms CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'CustomSMS'@'localhost' IDENTIFIED BY '123456';
CREATE USER IF NOT EXISTS 'CustomSMS'@'127.0.0.1' IDENTIFIED BY '123456';
GRANT ALL PRIVILEGES ON db_customsms.* TO 'CustomSMS'@'localhost';
GRANT ALL PRIVILEGES ON db_customsms.* TO 'CustomSMS'@'127.0.0.1';
EOF
admin db_customsms < "$SCHEMA"
echo "MariaDB is running on 127.0.0.1:3306; database db_customsms loaded from $SCHEMA"
