#!/bin/sh
# Lists each R.<type>.<name> used in src/main/java, and each synthetic layout import, that the generated R.java lacks.
# Usage: src/build/check-res.sh <generated R.java of com.galvotec.app>
cd "$(dirname "$0")/../.." || exit 2
export LC_ALL=C
[ -f "$1" ] || { echo "usage: $0 <R.java>" >&2; exit 2; }
awk '/static final class/ { type = $5 } /static final int/ { sub(/=.*/, "", $5); print type "." $5 }' "$1" | sort -u > /tmp/check-res.have
{
  grep -rhoE '(android\.)?\bR\.(anim|array|attr|bool|color|dimen|drawable|font|id|integer|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)\.[A-Za-z0-9_]+' src/main/java | grep -v '^android\.' | sed 's/^R\.//'
  grep -rhoE 'kotlinx\.android\.synthetic\.main\.[A-Za-z0-9_]+' src/main/java | sed 's/.*\.main\./layout./'
} | sort -u | comm -23 - /tmp/check-res.have > /tmp/check-res.missing
cat /tmp/check-res.missing
[ ! -s /tmp/check-res.missing ]
