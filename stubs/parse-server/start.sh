#!/usr/bin/env bash
# Stand-in for the hotel's backend: a local Parse server (parse-server from npm on PostgreSQL from Debian) on
# 127.0.0.1:$PARSE_PORT, mount /parse. Idempotent; PARSE_RESET_DB=1 starts from an empty database.
# Runtime state (config.json, pid, log, files, mail.log) goes to run/.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=$HERE/run
PARSE_PORT=${PARSE_PORT:-1337}
PARSE_APP_ID=${PARSE_APP_ID:-testAppId}
PARSE_MASTER_KEY=${PARSE_MASTER_KEY:-testMasterKey}
PARSE_PUBLIC_URL=${PARSE_PUBLIC_URL:-http://127.0.0.1:$PARSE_PORT/parse}
PG_DB=${PG_DB:-galvotec_parse} PG_USER=${PG_USER:-parse} PG_PASS=${PG_PASS:-parse} PG_PORT=${PG_PORT:-5432}
log() { echo "[parse-server] $*"; }

# 1. PostgreSQL from Debian: cluster, role, database
if ! command -v pg_ctlcluster >/dev/null || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  log "installing postgresql"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q && apt-get install -y -q --no-install-recommends postgresql
fi
PG_VER=$(ls /usr/lib/postgresql | sort -V | tail -1)
pg_lsclusters -h | awk '{print $1" "$2}' | grep -q "^$PG_VER main$" || pg_createcluster "$PG_VER" main -p "$PG_PORT"
pg_lsclusters -h | awk -v v="$PG_VER" '$1==v && $2=="main" {print $4}' | grep -q online || pg_ctlcluster "$PG_VER" main start
for i in $(seq 1 60); do pg_isready -q -h 127.0.0.1 -p "$PG_PORT" && break; sleep 0.5; done
psql_su() { su postgres -c "psql -v ON_ERROR_STOP=1 -p $PG_PORT -qtA -c \"$1\""; }
[ "$(psql_su "SELECT 1 FROM pg_roles WHERE rolname='$PG_USER'")" = 1 ] || psql_su "CREATE ROLE $PG_USER LOGIN PASSWORD '$PG_PASS'"
if [ "${PARSE_RESET_DB:-0}" = 1 ]; then
  log "dropping database $PG_DB and stored files (PARSE_RESET_DB=1)"
  "$HERE/stop.sh"
  psql_su "DROP DATABASE IF EXISTS $PG_DB WITH (FORCE)"
  rm -rf "$RUN/files" "$RUN/mail.log"
fi
[ "$(psql_su "SELECT 1 FROM pg_database WHERE datname='$PG_DB'")" = 1 ] || psql_su "CREATE DATABASE $PG_DB OWNER $PG_USER"

# 2. parse-server 9.10.0 from npm, as package-lock.json pins it (router 2.2.0: 2.3.0 breaks queries in cloud code)
cd "$HERE"
[ node_modules/.package-lock.json -nt package-lock.json ] || npm ci --no-audit --no-fund --loglevel=error
mkdir -p "$RUN/logs"
cat > "$RUN/config.json" <<JSON
{
  "appId": "$PARSE_APP_ID",
  "masterKey": "$PARSE_MASTER_KEY",
  "masterKeyIps": ["127.0.0.1", "::1"],
  "databaseURI": "postgres://$PG_USER:$PG_PASS@127.0.0.1:$PG_PORT/$PG_DB",
  "serverURL": "http://127.0.0.1:$PARSE_PORT/parse",
  "publicServerURL": "$PARSE_PUBLIC_URL",
  "host": "127.0.0.1",
  "port": $PARSE_PORT,
  "mountPath": "/parse",
  "appName": "Galvotec local",
  "cloud": "$HERE/cloud/main.js",
  "filesAdapter": { "module": "@parse/fs-files-adapter" },
  "emailAdapter": { "module": "$HERE/mail-adapter.js", "options": { "file": "$RUN/mail.log" } },
  "allowCustomObjectId": true,
  "allowClientClassCreation": true,
  "enforcePrivateUsers": false,
  "logLevel": "${PARSE_LOG_LEVEL:-info}",
  "logsFolder": "$RUN/logs"
}
JSON

# 3. the server, in the background (files land in run/files)
cd "$RUN"
if [ -f parse-server.pid ] && kill -0 "$(cat parse-server.pid)" 2>/dev/null; then
  log "already running (pid $(cat parse-server.pid))"
elif curl -fsS "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null 2>&1; then
  log "port $PARSE_PORT already serves a Parse server that this script did not start"; exit 1
else
  nohup node "$HERE/node_modules/parse-server/bin/parse-server" config.json > parse-server.log 2>&1 &
  echo $! > parse-server.pid
fi
for i in $(seq 1 120); do
  if curl -fsS "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null 2>&1; then
    log "healthy on http://127.0.0.1:$PARSE_PORT/parse (pid $(cat parse-server.pid))"; exit 0
  fi
  kill -0 "$(cat parse-server.pid)" 2>/dev/null || { log "died"; tail -50 parse-server.log; exit 1; }
  sleep 0.5
done
log "not healthy after 60 s"; tail -50 parse-server.log; exit 1
