#!/usr/bin/env bash
# Run by mvn (generate-sources): turns the unpacked AARs into class path entries and aapt input,
# makes the R classes and the resource apk that Robolectric reads, lays out target/jni and makes the
# ID-server stand-in's HTTPS key.
# Arguments: the build directory, Debian's framework-res.apk, Debian's OpenCV JNI library.
set -euo pipefail
target=$1 framework=$2 opencv_jni=$3
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=() packages=(com.lib.leaddetect.cornerfinder)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/jni" "$target/test-classes/com/android/tools"
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    # Maven puts no AAR on a class path: its classes go where javac and the tests find them.
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar" && rm -f META-INF/MANIFEST.MF); fi
    done
    if [ -d "$aar/res" ]; then
        # aapt 1 knows no <id name="..."/> tag.
        { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
        res_args+=(-S "$aar/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.bratetra.couponregist
PROPS
# The camera loads "opencv_java4" (Debian's OpenCV) and the app's own "native-lib".
ln -sf "$opencv_jni" "$target/jni/libopencv_java4.so"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
g++ -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$target/jni/libnative-lib.so" "$base"/src/main/cpp/*.cpp
# The ID-server stand-in's key; its certificate names the server's hosts, and the tests trust it.
rm -f "$target/idserver.p12"
keytool -genkeypair -noprompt -keystore "$target/idserver.p12" -storepass idserver -alias idserver -keyalg RSA \
    -validity 3650 -dname CN=upload.example -ext SAN=dns:upload.example,dns:idcheck-server.example
