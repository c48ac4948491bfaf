#!/bin/bash
# Starts the stub server, then the app under Robolectric from its launcher (AppLauncher): prints
# what the home screen shows once the live server has answered, and writes target/home.png.
set -euo pipefail
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
node stubs/server/server.js >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 50); do (echo >/dev/tcp/127.0.0.1/8787) 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
