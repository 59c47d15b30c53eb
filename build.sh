#!/bin/bash
# Builds every bundle, assembles the workbench in product/target/product and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
bash bin/db.sh
if [ -n "${DISPLAY:-}" ]; then
	mvn -B verify "$@"
else
	xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B verify "$@"
fi
