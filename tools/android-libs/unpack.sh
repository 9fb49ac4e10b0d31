#!/usr/bin/env bash
# Unpacks each AAR: its res to target/aar/<name>/ (for aapt), its classes.jar and libs/*.jar into target/classes.
# grantor's classes come from tools/grantor, where its android.support references are relocated to androidx.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aar classes
for f in aars/*.aar; do
  name=$(basename "$f" .aar)
  [ -d "aar/$name" ] && [ "aar/$name" -nt "$f" ] && continue
  rm -rf "aar/$name"; mkdir -p "aar/$name"
  unzip -q -o "$f" -d "aar/$name"
  find "aar/$name" -exec touch {} +
  # aapt 1 knows no <id name=…/> shorthand
  [ -f "aar/$name/res/values/values.xml" ] && sed -E -i 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "aar/$name/res/values/values.xml"
  [ "$name" = grantor-2.5 ] && continue  # its classes come relocated from tools/grantor
  for j in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes
  done
done
unzip -q -o ../../grantor/target/grantor-1.0.jar -d classes
find classes -exec touch {} +
