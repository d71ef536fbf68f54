#!/usr/bin/env bash
# Start command (README "Start"): the app as a user starts it, under Robolectric, its host here.
# 1. The chat server (tools/chat-server.sh start), unless one already answers on 127.0.0.1:5222
#    (then the test JVM trusts it through this checkout's target/xmpp/trust.jks, which must be its own).
# 2. A launcher run (stubs/host/java/com/garviro/cyvod/host/LauncherRun.java) in a Robolectric JVM that
#    also runs the stand-in web service (stubs/server): the launcher activity the manifest names (the start
#    screen, then MainActivity), login through the login screen as seeded user 张三 (1001/123456), each
#    tab; a picture of each screen it shows under target/screens/.
# Extra arguments go to Maven, e.g. -Dtest.http.proxy.port=18090 for another port of the web service.
# Needs what .ci/run installs (aapt android-framework-res unzip ejabberd openssl) and root for ejabberd.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q generate-sources   # target/ for the chat server's files
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  tools/chat-server.sh start
fi
rm -rf target/screens
mvn -B test -Dtest=LauncherRun -Dsurefire.failIfNoSpecifiedTests=false "$@"
ls target/screens
