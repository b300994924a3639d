#!/usr/bin/env bash
# Starts the app under Robolectric with standard input playing the Dart side (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" -Drobolectric.usePreinstrumentedJars=false \
  -Djava.library.path=target/native --add-opens java.base/java.io=ALL-UNNAMED com.galnetra.magic.app.DartConsole
