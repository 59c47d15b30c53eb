#!/bin/bash
# Installs the Debian packages that the build, the tests and the program need (run as root).
set -euo pipefail
need="maven openjdk-17-jdk-headless xvfb xauth x11-utils libgtk-3-0 dbus-x11 unzip zip mariadb-server mariadb-client libwebkit2gtk-4.1-0"
missing=$(for p in $need; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing
fi
