#!/usr/bin/env bash
# Starts the stand-in server and boots the app on the host stand-in (Robolectric); reads commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false \
  -cp "app/target/test-classes:app/target/classes:$(cat app/target/cp.txt)" com.brataza.host.Host
