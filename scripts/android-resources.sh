#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied every AAR into target/aar: unpacks each AAR, puts the
# classes of the app's libraries into target/classes and those of the test libraries into
# target/test-libs (on the tests' class path), then has aapt compile the app's resources with the libraries' into R classes
# for every package and into the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-libs" "$t/generated-sources/r"
res=() packages=()
for aar in $(find "$t/aar" -name '*.aar' | sort); do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  case $aar in
    */androidx/test/*) (cd "$t/test-libs" && jar xf "$dir/classes.jar") ;;
    *) (cd "$t/classes" && jar xf "$dir/classes.jar")
       if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
         res+=(-S "$dir/res")
         packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
       fi ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
