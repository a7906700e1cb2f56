#!/usr/bin/env bash
# Android resources for the Maven build (run by maven-antrun in generate-sources):
#  - unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes go to target/classes,
#    its res/ is compiled by aapt2;
#  - derives aapt2's --stable-ids from the first commit's R classes, so numeric ids in the code keep their values;
#  - links the AARs' and src/main/res's resources into target/resources.ap_ and the R classes
#    (app package, com.valvatec and each AAR's package) under target/generated-sources/r;
#  - writes com/android/tools/test_config.properties, by which Robolectric finds the app.
set -euo pipefail
pkg=$1
framework=$2
t=target
mkdir -p $t/aar $t/aar-res $t/classes $t/generated-sources/r $t/test-classes/com/android/tools

extra=com.valvatec
res_args=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $t/aar-res/$name.zip
    fi
    touch "$dir/.done"
  fi
  [ -f $t/aar-res/$name.zip ] && res_args+=(-R $t/aar-res/$name.zip)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && extra="$extra:$p"
done

# Stable ids from the first commit's R classes (hex in com/valvatec/R$id, decimal in com/player/*/R$*).
src=src/main/java
{
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \(0x[0-9a-fA-F]*\);.*/id \1 \2/p' "$src/com/valvatec/R\$id.java"
  for f in "$src"/com/player/*/R\$*.java; do
    type=${f##*R\$}; type=${type%.java}
    sed -n "s/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/$type \1 \2/p" "$f"
  done
} | while read -r type name value; do
  printf '%s:%s/%s = 0x%08x\n' "$pkg" "$type" "$name" "$((value))"
done | sort -u > $t/stable-ids.txt

rm -f $t/app-res.zip
aapt2 compile --dir src/main/res -o $t/app-res.zip
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${res_args[@]}" -R $t/app-res.zip \
  --java $t/generated-sources/r --extra-packages "$extra" \
  --stable-ids $t/stable-ids.txt -o $t/resources.ap_

abs=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$abs/$t/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
