#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that the dependency plugin copied,
# puts their classes into target/classes, and lets aapt make R.java and resources.ap_ from the app's
# manifest, res and assets beside the AARs' res.
set -euo pipefail
t=$1
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
m="$t/test-aars/monitor"
if [ -f "$t/test-aars/monitor-1.8.0.aar" ]; then
  mkdir -p "$m" && (cd "$m" && jar xf ../monitor-1.8.0.aar) && cp "$m/classes.jar" "$t/test-aars/monitor.jar"
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
