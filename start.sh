#!/bin/bash
# Starts the program as an Eclipse workbench (under Xvfb when there is no display); builds it first
# when it has not been built.
set -euo pipefail
cd "$(dirname "$0")"
[ "$(id -u)" = 0 ] && bash bin/packages.sh
product=$PWD/product/target/product
bash bin/db.sh
[ -f "$product/configuration/config.ini" ] || mvn -B -q package -DskipTests
cmd=(java ${BELROREX_JAVA_OPTS:-} -jar "$(ls "$product"/plugins/org.eclipse.osgi-[0-9]*.jar)" -configuration "file:$product/configuration/" -consoleLog
	-data "$product/workspace" -clearPersistedState "$@")
if [ -n "${DISPLAY:-}" ]; then
	exec "${cmd[@]}"
else
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}"
fi
