#!/usr/bin/env bash
# Starts the app: the backend stand-in from stubs/ on 127.0.0.1, then MainActivity under
# Robolectric (StartApp) against it. Prints the home screen and writes target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
java stubs/BackendStub.java "$PORT" &
STUB=$!
trap 'kill $STUB' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dbase.url="http://127.0.0.1:$PORT/apps/sabkeshyam/"
