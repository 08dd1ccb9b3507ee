#!/bin/sh
# Rebuilds the quiz database asset from LogoQuiz.sql, then the placeholder logo images.
# The asset is a SQLite file despite its .jpg name (DBHelper copies it as LogoQuiz.jpg).
set -eu
cd "$(dirname "$0")"
ASSETS=../assets
DB="$ASSETS/LogoQuiz.jpg"
mkdir -p "$ASSETS"
rm -f "$DB.tmp"
sqlite3 -bail "$DB.tmp" < LogoQuiz.sql
mv -f "$DB.tmp" "$DB"
python3 make_logo_placeholders.py "$DB" "$ASSETS/logos"
