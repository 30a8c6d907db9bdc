#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Prepares what Maven alone can't:
#  1. target/build-sources: src/main/java less the files README.md lists as left out of the build.
#  2. The AARs that target/aar holds: their classes into target/classes, their res/ into the resource link.
#  3. aapt2 links the app's and the libraries' resources against Debian's framework-res.apk into
#     target/resources.apk, writes R for the app's packages and each library package, and keeps the
#     numeric ids of src/main/stable-ids.txt.
#  4. com/android/tools/test_config.properties, by which Robolectric finds the linked resources.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources
src=$target/build-sources
rm -rf "$src"; mkdir -p "$src"
left_out=$(sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/p' "$root/README.md" | sed -n 's/^- `\([^`]*\)`.*/\1/p')
(cd "$root/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(printf '%s\n' "$left_out") \
  | (cd "$root/src/main/java" && xargs -r cp --parents -t "$src")

# 2. AARs (copied by maven-dependency-plugin into target/aar): classes into target/classes, res/ compiled
mkdir -p "$target/classes" "$target/aapt"
packages=(com.galvino.core com.galvino.core.share)
overlays=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then aapt2 compile --dir "$dir/res" -o "$target/aapt/$name.zip"; fi
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$target/classes/.aar-$name" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" || true
    touch "$target/classes/.aar-$name"
  fi
  if [ -f "$target/aapt/$name.zip" ]; then overlays+=(-R "$target/aapt/$name.zip"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then packages+=("$pkg"); fi
done

# 3. resources
rm -f "$target/aapt/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$target/aapt/app.zip"
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" \
  --auto-add-overlay "${overlays[@]}" -R "$target/aapt/app.zip" \
  --stable-ids "$root/src/main/stable-ids.txt" \
  --java "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o "$target/resources.apk"

# 4. Robolectric's view of the linked resources
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.galvino.vpn
PROPS
