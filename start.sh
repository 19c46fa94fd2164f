#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric (its host here) against the stubs/
# backend, reading commands from standard input (see README). An optional argument fixes the
# backend's port.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never test-compile </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" ru.syrelio.host.AppHostKt "$@"
