#!/bin/bash
# The start: runs the app (AtYj) under Robolectric against the stand-in server (host.AppStart),
# saves target/start.png and prints the current page. Usage: stubs/start.sh [seconds]
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.seconds="${1:-8}" -DtrimStackTrace=false
