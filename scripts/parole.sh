#!/usr/bin/env bash
# Writes the dictionary res/raw/parole from Debian's word lists (wamerican, witalian, wfrench, wspanish):
# one line per word, "WORD bits", bits being the OR of its languages as Partita.loadPreferences sets
# them (EN 1<<30, IT 1<<29, FR 1<<28, ES 1<<27). Accents are folded, proper nouns and entries with
# other characters are left out, and only words of 4 to 10 letters are kept.
set -euo pipefail
out=$1
[ "$out" -nt "$0" ] && exit 0
mkdir -p "$(dirname "$out")"
export LC_ALL=C.UTF-8
words() {
	grep -v '^[[:upper:]]' "/usr/share/dict/$1" | iconv -f UTF-8 -t ASCII//TRANSLIT \
		| grep -xE '[a-z]{4,10}' | tr a-z A-Z | sort -u | sed "s/\$/ $2/"
}
# Each list gives a word once, so the sum of its bits is their OR.
{
	words american-english $((1 << 30))
	words italian $((1 << 29))
	words french $((1 << 28))
	words spanish $((1 << 27))
} | LC_ALL=C sort -k1,1 | awk '$1 == w { b += $2; next } NR > 1 { print w, b } { w = $1; b = $2 } END { print w, b }' > "$out.tmp"
mv "$out.tmp" "$out"
