#!/usr/bin/env bash
# Explode AARs copied by maven-dependency-plugin, put their classes on the class path
# (target/classes for main AARs, target/test-classes for test-only AARs), and run
# Debian's aapt (v1) over app + library resources to get R.java and a resource APK.
# Usage: android-res.sh <basedir> <app-package> <application-id>
# As an Android build does with applicationId, the app runs as <application-id> (aapt's
# --rename-manifest-package) while R and the code's classes stay in <app-package>.
set -euo pipefail
B=$(cd "$1" && pwd); PKG=$2; APPID=$3
T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar/exploded; R=$T/generated-sources/r
# Up to date? (keeps R.java's timestamp, so javac/kotlinc inputs don't look changed)
if [ -f "$T/resources.ap_" ] && [ -f "$T/AndroidManifest.xml" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] && [ -d "$T/classes/androidx" ] &&
   [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/pom.xml" "$0" "$T"/aar/main "$T"/aar/test \
          $( [ -d "$B/src/main/assets" ] && echo "$B/src/main/assets" ) -newer "$T/resources.ap_" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$X" "$R"; mkdir -p "$X" "$R" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(); pkgs=()
explode() {  # $1 = aar file, $2 = class output dir
  local name; name=$(basename "$1" .aar); local d=$X/$name
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -f "$2/module-info.class" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
  # aapt v1 / framework-res of API 29 cannot compile resources qualified for API 30+
  # (they reference android:attr/lStar, @android:color/system_*, ...). Drop them.
  [ -d "$d/res" ] && find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  # aapt2-only syntax that aapt v1 rejects: <id name=".."/> shorthand, and a format on a
  # re-declared android: attribute inside <declare-styleable>.
  [ -d "$d/res" ] && find "$d/res" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # aapt v1 / API 29 framework: inline material's <macro> values where they are used and drop
  # the macros; drop android:lStar (API 31) from core's styleables and colour state lists.
  if [ -d "$d/res" ] && grep -rqs '<macro ' "$d/res"; then
    perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' "$d"/res/values*/*.xml > "$d/macros.tsv"
    find "$d/res" -name '*.xml' -exec perl -0pi -e '
      BEGIN { local $/ = "\n"; open my $f, "<", "'"$d"'/macros.tsv"; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
      s/[ \t]*<macro name="[^"]+">[^<]*<\/macro>\n?//g;
      for my $i (1..3) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge }' {} +
  fi
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec perl -0pi -e \
      's/[ \t]*<attr name="android:lStar"[^>]*\/>\n?//g; s/\s+android:lStar="[^"]*"//g;' {} +
  # aapt v1 needs an id declared before use: turn forward references "@id/x" into "@+id/x".
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$T"/aar/main/*.aar; do explode "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -e "$T/aar/main/$(basename "$a")" ] || explode "$a" "$T/test-classes"
done

# the app's second R package (com.dortevik.mobile.sip.R, imported by a few files) comes from the same res
extra=$(printf '%s\n' "${pkgs[@]}" com.dortevik.mobile.sip | sort -u | grep -vx "$PKG" | paste -sd: -)
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
# aapt v1 knows no res/navigation: stage the app's res with the graphs under xml/ (NavInflater
# reads a graph with getXml, whatever its type), then give R a navigation class with their ids.
S=$T/res-staged; rm -rf "$S"; mkdir -p "$S"; cp -r "$B/src/main/res" "$S/res"
navs=()
if [ -d "$S/res/navigation" ]; then
  mkdir -p "$S/res/xml"
  for f in "$S/res/navigation"/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$S/res/xml/"; done
  rmdir "$S/res/navigation"
  grep -rl '@navigation/' "$S/res" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
aapt package -f -m --auto-add-overlay --no-version-vectors --rename-manifest-package "$APPID" \
  -M "$B/src/main/AndroidManifest.xml" -S "$S/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FW" -J "$R" --extra-packages "$extra" -F "$T/resources.ap_"
# The libraries' code reads <styleable>_android_lStar (API 31), which the patch above dropped:
# point it at the same styleable's app-namespace lStar, which stands in for it.
find "$R" -name R.java -exec perl -0pi -e \
  's/(public static final int (\w+)_lStar\s*=\s*(\d+);)/$1\n        public static final int $2_android_lStar = $3;/g unless /_android_lStar\s*=/' {} +
if [ ${#navs[@]} -gt 0 ]; then
  for p in "$PKG" com.dortevik.mobile.sip; do
    RJ=$R/${p//.//}/R.java
    body=""
    for n in "${navs[@]}"; do
      body+=$(sed -n '/public static final class xml {/,/^    }/p' "$RJ" | sed -n "s/^ *public static final int $n=\(0x[0-9a-f]*\);/        public static final int $n=\1;/p" | head -1)$'\n'
    done
    NAVBODY="$body" perl -0pi -e 's/(public final class R \{\n)/$1    public static final class navigation {\n$ENV{NAVBODY}    }\n/' "$RJ"
  done
fi

# The manifest that Robolectric reads carries the same package, with the class names qualified
# in <app-package> as aapt writes them into the renamed manifest.
perl -pe 's/package="\Q'"$PKG"'\E"/package="'"$APPID"'"/; s/(android:(?:name|targetActivity))="\./$1="'"$PKG"'./g' \
  "$B/src/main/AndroidManifest.xml" > "$T/AndroidManifest.xml"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: $(ls "$T"/aar/main/*.aar | wc -l) main AARs, ${#pkgs[@]} with resources, R for $PKG:$extra"
