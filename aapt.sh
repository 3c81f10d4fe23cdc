#!/bin/sh
# Run by exec-maven-plugin at generate-sources, from the project base directory, after
# maven-dependency-plugin copied every AAR to target/aar/compile/ and target/aar/test/.
#   $1: extra R packages for the app's own res, colon-separated
# 1. AAR classes.jar (+ libs/*.jar) -> target/classes (compile scope) / target/test-classes (test scope)
# 2. aapt: app res + AAR res + assets -> target/resources.ap_, R.java -> target/generated-sources/r
set -e
B=$(pwd); T=$B/target; GEN=$T/generated-sources/r
PKGS=$1
RES="-S src/main/res"   # with several -S the leftmost wins on duplicates: app res first
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for scope in compile test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; x "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$out"; done
    [ -d "$d/res" ] && RES="$RES -S $d/res"
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
# an R class for each AAR package whose classes refer to <package>.R
for m in "$T"/aar/compile/*/AndroidManifest.xml; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)
  grep -rqa "$(echo "$p" | tr . /)/R\\$" "$T/classes" && PKGS="${PKGS:+$PKGS:}$p"
done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" ${PKGS:+--extra-packages "$PKGS"} -F "$T/resources.ap_"
