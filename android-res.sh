#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# links the app's and the AARs' resources with Debian's aapt into R classes and
# target/resources.ap_, and writes the config from which Robolectric reads them.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar/res" "$t/generated-sources/r"
mkdir -p "$t/aar/res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -e "$t/aar/main/$name.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
    # An empty classes.jar makes unzip exit 1.
    unzip -p "$aar" classes.jar > "$t/aar/classes.jar" && unzip -qo "$t/aar/classes.jar" -d "$out" || true
    [ "$out" = "$t/classes" ] || continue
    if unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
        unzip -qo "$aar" 'res/*' -d "$t/aar/res/$name"
        # aapt (v1) rejects <id name="x"/> in values.
        find "$t/aar/res/$name/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$t/aar/res/$name/res")
    fi
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -n 1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zallatra.camera.clone.photo.magic.editor
EOF
