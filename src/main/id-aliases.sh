#!/bin/sh
# An id written <item type="id" name="long">@id/short</item> in res/values gets the short name's value in every
# generated R: a view binding's long name and the app's short name then find the same view.
# $1: the res dir, $2: the generated R dir, $3: the app's package path (com/zalnelin/quzhua)
set -e
script="$2/../id-aliases.sed"
sed -n 's|.*<item type="id" name="\([A-Za-z0-9_]*\)">@id/\([A-Za-z0-9_]*\)</item>.*|\1 \2|p' "$1"/values*/*.xml |
while read long short; do
  v=$(sed -n "/ class id /,/^    }/s/.* int $short=\(0x[0-9a-f]*\);/\1/p" "$2/$3/R.java")
  echo "/ class id /,/^    }/s/ int $long=0x[0-9a-f]*;/ int $long=$v;/"
done > "$script"
find "$2" -name R.java -exec sed -i -f "$script" {} +
