#!/usr/bin/env bash
# Does for the Maven build what the Android Gradle plugin would: puts the classes of every AAR on
# the class path (main AARs into target/classes, test-only ones into target/test-classes) and
# packages the app's and the libraries' resources with Debian's aapt into target/resources.ap_,
# writing the libraries' R classes (the app's own R is checked in) to generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/assets" "$t/generated-sources/aapt"

if [ ! -f "$t/classes/.aar-unpacked" ] || [ pom.xml -nt "$t/classes/.aar-unpacked" ]; then
  rm -rf "$t/aar/x" "$t/aar/res"
  for kind in main test; do
    dest="$t/classes"; [ "$kind" = test ] && dest="$t/test-classes"
    for aar in "$t/aar/$kind"/*.aar; do
      [ -e "$aar" ] || continue
      [ "$kind" = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
      x="$t/aar/x/$(basename "$aar" .aar)"
      mkdir -p "$x" && unzip -qo "$aar" -d "$x"
      for jar in "$x/classes.jar" "$x"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
      done
      # Library resources, on a copy with what aapt v1 can't read rewritten.
      if [ "$kind" = main ] && [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
        [ "$pkg" = androidx.viewpager ] && continue   # its R is checked in
        r="$t/aar/res/$pkg" && mkdir -p "$r" && cp -r "$x/res/." "$r/"
        { grep -rlE '<id name=|lStar' "$r" || true; } | while read -r f; do
          sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g;
                    s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#;
                    s#android:lStar#android_lStar#g' "$f"
        done
      fi
    done
  done
  touch "$t/classes/.aar-unpacked"
fi

res=(-S src/main/res)
pkgs=()
for r in "$t"/aar/res/*; do res+=(-S "$r"); pkgs+=("$(basename "$r")"); done
rm -rf "$t/generated-sources/aapt" && mkdir -p "$t/generated-sources/aapt"
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --non-constant-id -m \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
# The app's R is checked in under src/main/java.
rm -rf "$t/generated-sources/aapt/ru"
