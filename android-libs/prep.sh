#!/usr/bin/env bash
# Turns the AARs Maven copied to target/aar/{main,all} into something javac/kotlinc/Robolectric can use:
#  - classes.jar (+ libs/*.jar) of each AAR unpacked into target/classes (main AARs) or target/test-classes (test-only
#    AARs) of THIS module (not the app's own target/classes: kotlin-maven-plugin drops its output dir from the class path)
#  - one aapt run over app res + every AAR's res -> target/android/resources.ap_ and R.java for every library package
#    (target/generated-sources/r); the app's own R.java is deleted (hand-written in src/main/java, ids pinned by public.xml)
#  - target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
APP=$(cd "$1" && pwd)     # the app module: src/main/res, src/main/AndroidManifest.xml
cd "$(dirname "$0")"       # android-libs module
T=target; B=$T/android
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B" "$T/generated-sources/r"; mkdir -p "$B/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
S_ARGS=(); PKGS=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); d="$B/aar/$name"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aar/main/$name.aar" ]; then dest="$T/classes"; else dest="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
rm -rf "$T"/classes/META-INF/MANIFEST.MF "$T"/classes/module-info.class "$T"/test-classes/META-INF/MANIFEST.MF "$T"/test-classes/module-info.class
# API-29 framework-res has no attributes newer than API 29 (e.g. android:lStar, API 31): drop such references.
python3 fix-res.py "$B/aar"
# Manifest used both for aapt and Robolectric: the app manifest + the ComponentActivity that ui-test-manifest declares.
python3 - "$B/AndroidManifest.xml" "$APP" <<'PY'
import sys, re
m = open(sys.argv[2] + '/src/main/AndroidManifest.xml').read()
# Debian's framework-res is API 29: it does not know the service type specialUse (API 34), so this copy leaves it out
m = m.replace('android:foregroundServiceType="specialUse"', '')
m = m.replace('</application>', '  <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n  </application>')
open(sys.argv[1], 'w').write(m)
PY
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'cn.galrelin.app' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/AndroidManifest.xml" -I "$FW" -S "$APP/src/main/res" "${S_ARGS[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$B/resources.ap_" 2>&1 | grep -v '^warning' || true
test -f "$B/resources.ap_"
rm -f "$T/generated-sources/r/cn/galrelin/app/R.java"
# fix-res.py dropped android:lStar from <declare-styleable ColorStateListItem>, but androidx.core's
# ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar: alias it to the app:lStar index
# (else NoSuchFieldError when a color state list is inflated through the compat path).
find "$T/generated-sources/r" -name R.java -exec python3 - {} + <<'PY'
import re, sys
for p in sys.argv[1:]:
    s = open(p).read()
    m = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', s)
    if m and 'ColorStateListItem_android_lStar' not in s:
        s = s[:m.end()] + '\n        public static final int ColorStateListItem_android_lStar=%s;' % m.group(1) + s[m.end():]
        open(p, 'w').write(s)
PY
aapt dump resources "$B/resources.ap_" > "$B/resources.txt" 2>/dev/null || true
A=$(pwd)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$A/$B/AndroidManifest.xml
android_resource_apk=$A/$B/resources.ap_
android_custom_package=cn.galrelin.app
P
echo "android-prep: $(ls "$T"/aar/all | wc -l) AARs, ${#PKGS[@]} R packages"
