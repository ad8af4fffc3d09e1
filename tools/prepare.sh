#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar, jetifies the old
# support-library ones, puts each classes.jar's classes in target/classes, and has aapt link the app's
# resources with every AAR's res/: R classes (compiled to target/classes), resources to target/resources.ap_.
# Argument: framework-res.apk (jetifier and its libraries are copied to target/jetifier).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/generated-sources/r && mkdir -p $t/aars $t/jetified $t/classes $t/generated-sources/r
jetify=()
for aar in $t/aar/*.aar; do
  case $(basename "$aar") in
    core-0.9.6.0.aar|library-1.4.2.aar|library-1.1.5.aar) jetify+=("$aar" "$t/jetified/$(basename "$aar")") ;;
  esac
done
((${#jetify[@]})) && java -cp "$t/jetifier/*" tools/Jetify.java "${jetify[@]}"
res=() packages=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  [[ -f $t/jetified/$name.aar ]] && aar=$t/jetified/$name.aar
  dir=$t/aars/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d $t/classes
  done
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_
# The R classes are compiled here, so that the first commit's androidx/core/R.java (left out of the
# build) can't stand in for aapt's.
javac --release 8 -nowarn -d $t/classes $(find $t/generated-sources/r -name R.java)
