#!/usr/bin/env bash
# Stand-in for the hotel's backend: stops the local Parse server that start.sh started (by its pid); --pg also stops PostgreSQL.
RUN=$(cd "$(dirname "$0")" && pwd)/run
if [ -f "$RUN/parse-server.pid" ]; then
  PID=$(cat "$RUN/parse-server.pid")
  if kill -0 "$PID" 2>/dev/null; then
    kill "$PID"
    for i in $(seq 1 40); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
  fi
  rm -f "$RUN/parse-server.pid"
fi
if [ "${1:-}" = "--pg" ]; then
  pg_ctlcluster "$(ls /usr/lib/postgresql | sort -V | tail -1)" main stop || true
fi
