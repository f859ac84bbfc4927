#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources:
#  1. unpack each AAR that maven-dependency-plugin copied to <build>/aars/{main,test}/*.aar;
#     put its classes.jar (and libs/*.jar) into <build>/classes (main) or <build>/test-classes (test);
#  2. run Debian's aapt over src/main/res + the AARs' res: R.java for the app package and for
#     every library package, and a resource apk for Robolectric;
#  3. write Robolectric's com/android/tools/test_config.properties.
# usage: aapt-package.sh <project basedir> <build dir> <app package> [extra R packages, a:b:c]
set -euo pipefail
base=$1; build=$2; app_pkg=$3; more_pkgs=${4:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

for scope in main test; do
  [ "$scope" = main ] && classes=$build/classes || classes=$build/test-classes
  mkdir -p "$classes"
  for aar in "$build"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; extract "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -rf "$classes/META-INF"
done

manifest=$base/src/main/AndroidManifest.xml
gen=$build/generated-sources/r
apk=$build/robolectric/resources.ap_
cfgdir=$build/generated-test-resources/robolectric/com/android/tools
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")" "$cfgdir"

res_args=(-S "$base/src/main/res")          # the first -S wins over later ones
extra=()
support_names=$(cat "$build"/aars/main/com.android.support.*/R.txt 2>/dev/null | awk '{print $2"/"$3}' | sort -u)
for dir in "$build"/aars/main/*/; do
  dir=${dir%/}
  skip_res=false
  # An androidx 1.0.0 AAR (pulled in by play-services >= 17) repeats resources of its
  # com.android.support 28.0.0 twin under the same names, and aapt stops on the clash
  # ("already defined with incompatible format"). Keep such an AAR's classes and R package,
  # drop its res, when every resource in its R.txt is already in a support AAR's R.txt.
  if [[ $(basename "$dir") == androidx.* ]] && [ -n "$support_names" ] && [ -s "$dir/R.txt" ] \
     && [ -z "$(awk '{print $2"/"$3}' "$dir/R.txt" | sort -u | comm -23 - <(echo "$support_names"))" ]; then
    skip_res=true
  fi
  if ! $skip_res && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # a library whose R.txt is not empty refers to <its package>.R at run time
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
if [ -n "$more_pkgs" ]; then IFS=: read -r -a more <<<"$more_pkgs"; extra+=("${more[@]}"); fi
extra_arg=()
if [ ${#extra[@]} -gt 0 ]; then extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi

echo "aapt package -f -m --auto-add-overlay -M $manifest -I $framework ${res_args[*]} ${extra_arg[*]} -J $gen -F $apk"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" \
  "${res_args[@]}" "${extra_arg[@]}" \
  -J "$gen" -F "$apk"

cat > "$cfgdir/test_config.properties" <<CFG
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
CFG
