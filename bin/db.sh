#!/bin/bash
# Starts the back-end stand-in's MariaDB on the loopback address, with a data folder of the
# project's own (target/mariadb), and loads the schema and the seed data on first start.
# Does nothing when it is already running. Port: BELROREX_DB_PORT (default 3307).
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
port=${BELROREX_DB_PORT:-3307}
data=$top/target/mariadb
sock=$data/mysqld.sock
client=(mariadb --socket="$sock" -uroot)
if [ -S "$sock" ] && "${client[@]}" -e 'select 1' >/dev/null 2>&1; then
	exit 0
fi
fresh=0
if [ ! -d "$data/db/mysql" ]; then
	mkdir -p "$data/db"
	mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$data/db" --auth-root-authentication-method=normal >"$data/install.log" 2>&1
	fresh=1
fi
mariadbd --no-defaults --user="$(id -un)" --datadir="$data/db" --socket="$sock" --port="$port" \
	--bind-address=127.0.0.1 --pid-file="$data/mysqld.pid" --log-error="$data/error.log" \
	--lower-case-table-names=1 >/dev/null 2>&1 &
for _ in $(seq 60); do
	"${client[@]}" -e 'select 1' >/dev/null 2>&1 && break
	sleep 0.5
done
if [ $fresh = 1 ]; then
	"${client[@]}" -e "CREATE DATABASE belrorex CHARACTER SET utf8mb4; CREATE USER 'belrorex'@'127.0.0.1'; GRANT ALL ON belrorex.* TO 'belrorex'@'127.0.0.1';"
	for f in "$top"/stubs/src/main/resources/db/*.sql; do
		"${client[@]}" belrorex < "$f"
	done
fi
