#!/usr/bin/env bash
# Developer's compile check: builds into /tmp/build-<name> (so several builds can run side by side) and prints
# only what went wrong. Resource files aapt rejects are left out of this build and named (PREPARE_LENIENT).
# When Kotlin fails, javac is run alone as well, so Java errors show too (references to Kotlin classes then fail).
# Usage: bash build/check.sh <name> [maven goals, default test-compile]
name=${1:-dev}; shift
bd="/tmp/build-$name"
cd "$(dirname "$0")/.." || exit 2
out=$(PREPARE_LENIENT=1 mvn -B -q -Dbuild.dir="$bd" "${@:-test-compile}" 2>&1 | grep -v '^\[WARNING\]')
echo "$out" | grep -v '^\s*at \|^\[ERROR\] *$\|Re-run Maven\|full stack trace\|Help 1' | head -n "${MAX_LINES:-400}"
if echo "$out" | grep -q 'kotlin-maven-plugin.*compile'; then
  echo "== javac alone (Kotlin failed; 'cannot find symbol' for Kotlin classes is expected here) =="
  [ -f "$bd/cp.txt" ] || mvn -B -q -Dbuild.dir="$bd" dependency:build-classpath -Dmdep.outputFile="$bd/cp.txt" >/dev/null
  find "$bd/src-main" stubs/java "$bd/generated-sources/r" -name '*.java' > "$bd/javafiles.txt"
  javac -nowarn -Xmaxerrs 3000 -proc:none -d "$bd/javac-only" -cp "$bd/classes:$(cat "$bd/cp.txt")" @"$bd/javafiles.txt" 2>&1 \
    | grep -E -A2 '^\S+\.java:[0-9]+: error' | head -n "${MAX_LINES:-400}"
fi
