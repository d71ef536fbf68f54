#!/usr/bin/env bash
# The chat server for the app's XMPP chat (im/Common, im/ChatActivity): Debian's ejabberd on
# 127.0.0.1:5222, host im.example (Common.SERVICE_NAME), STARTTLS with a certificate for that name,
# XEP-0013 offline messages (mod_offline), the stand-in web service's seeded users registered
# (username = UserId, password = Password, from stubs/server/data/seed.json).
# Usage: tools/chat-server.sh start|stop     (as root; needs: ejabberd openssl python3, a JDK's keytool)
# Writes target/xmpp/: the server's config, data and log, and trust.jks (the JDK's CA certificates plus
# this certificate), which the test JVM trusts through javax.net.ssl.trustStore (pom.xml, Surefire).
set -euo pipefail
cd "$(dirname "$0")/.."
X=$PWD/target/xmpp
EJ="ejabberdctl --config-dir $X/conf --config $X/conf/ejabberd.yml --ctl-config $X/conf/ejabberdctl.cfg --logs $X/logs --spool $X/spool"

stop() {
  pkill -u ejabberd beam.smp 2>/dev/null || true
  for _ in $(seq 20); do pgrep -u ejabberd beam.smp >/dev/null || break; sleep 0.5; done
  pkill -u ejabberd epmd 2>/dev/null || true
}

start() {
  stop
  rm -rf "$X/conf" "$X/logs" "$X/spool"; mkdir -p "$X/conf" "$X/logs" "$X/spool"
  if [ ! -f "$X/trust.jks" ]; then   # a certificate made once is kept across restarts
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=im.example" \
      -addext "subjectAltName=DNS:im.example" -keyout "$X/im.key" -out "$X/im.crt" 2>/dev/null
    cacerts=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
    keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
      -destkeystore "$X/trust.jks" -deststorepass changeit -deststoretype JKS >/dev/null 2>&1 || true
    keytool -importcert -noprompt -alias im.example -file "$X/im.crt" -keystore "$X/trust.jks" \
      -storepass changeit -storetype JKS >/dev/null 2>&1
  fi
  cat "$X/im.crt" "$X/im.key" > "$X/conf/im.pem"
  cp /etc/ejabberd/inetrc "$X/conf/"
  cat > "$X/conf/ejabberd.yml" <<YML
loglevel: warning
hosts:
  - im.example
certfiles:
  - "$X/conf/im.pem"
acme:
  auto: false
listen:
  -
    port: 5222
    ip: "127.0.0.1"
    module: ejabberd_c2s
    max_stanza_size: 262144
    access: c2s
    starttls_required: true
disable_sasl_mechanisms:
  - "digest-md5"
  - "X-OAUTH2"
auth_method: internal
auth_password_format: plain
acl:
  local:
    user_regexp: ""
access_rules:
  local:
    allow: local
  c2s:
    allow: all
modules:
  mod_disco: {}
  mod_offline:
    access_max_user_messages: max_user_offline_messages
  mod_ping: {}
  mod_roster: {}
  mod_vcard: {}
shaper_rules:
  max_user_offline_messages: 5000
YML
  cat > "$X/conf/ejabberdctl.cfg" <<CFG
ERL_EPMD_ADDRESS=127.0.0.1
INET_DIST_INTERFACE=127.0.0.1
ERL_OPTIONS="-env ERL_CRASH_DUMP_BYTES 0"
EJABBERD_PID_PATH=$X/ejabberd.pid
CFG
  chown -R ejabberd:ejabberd "$X"; chmod 640 "$X/conf/im.pem"
  runuser -u ejabberd -- /usr/bin/epmd -address 127.0.0.1 -daemon
  nohup $EJ foreground > "$X/logs/foreground.out" 2>&1 &
  for _ in $(seq 60); do $EJ status >/dev/null 2>&1 && break; sleep 1; done
  $EJ status >/dev/null
  python3 - stubs/server/data/seed.json <<'PY' | while read -r user pass; do $EJ register "$user" im.example "$pass" >/dev/null </dev/null; done
import json, sys
for u in json.load(open(sys.argv[1]))["users"]:
    print(u["UserId"], u["Password"])
PY
  echo "chat-server.sh: ejabberd on 127.0.0.1:5222 (im.example), users: $($EJ registered_users im.example | tr '\n' ' ')"
}

case "${1:-start}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
