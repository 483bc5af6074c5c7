#!/usr/bin/env bash
# Links the app's resources with Debian's aapt (v1) and lays the libraries out for javac and
# Robolectric. Maven puts no AAR on a class path, so this step, run in generate-sources, does it:
#  - unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes, or into
#    target/test-classes for an AAR that only the tests use;
#  - copies each AAR's res/ with the small edits aapt v1 needs;
#  - runs aapt over the app's res/ (first, so it wins) and the libraries', writing ap.bpm's R,
#    R.txt and the resource package that Robolectric reads;
#  - writes an R for each library package, its names from the library's R.txt and its values
#    from the app's R.txt, since the merged table holds every library's resources;
#  - writes com/android/tools/test_config.properties onto the test class path.
# Usage: resources.sh <basedir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
work=$target/aar
rm -rf "$work" "$gen" "$target/r-txt"
mkdir -p "$work" "$gen" "$target/r-txt" "$target/classes" "$target/test-classes/com/android/tools"

list() { [ -s "$1" ] && tr ':' ' ' < "$1" || true; }
main_aars=$(list "$target/aars-main.txt")
all_aars=$(list "$target/aars-all.txt")

unpack() { # aar, classes dir
    local aar=$1 into=$2 dir
    dir=$work/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$into"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$into"
    done
    return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in $main_aars; do
    unpack "$aar" "$target/classes"
    dir=$work/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        # aapt v1 knows no resources newer than the framework it links against.
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
        # A percent <dimen> becomes a fraction, and so do the references to it.
        for name in $(grep -rhoE '<dimen name="[^"]*">[0-9.]+%</dimen>' "$dir/res" | sed -E 's/<dimen name="([^"]*)".*/\1/' | sort -u); do
            grep -rl "@dimen/$name\b" "$dir/res" | xargs -r sed -i -E "s#@dimen/$name\b#@fraction/$name#g"
        done
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name=#<item type="id" name=#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="fraction">\2</item>#g' {} +
        find "$dir/res" -type f -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages+=("$pkg=$dir/R.txt")
    fi
done
for aar in $all_aars; do
    case " $main_aars " in *" $aar "*) ;; *) unpack "$aar" "$target/test-classes" ;; esac
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -J "$gen" --output-text-symbols "$target/r-txt" -F "$target/resources.ap_"

# Library R classes: every name the library knows, valued as in the merged table.
for entry in "${packages[@]}"; do
    pkg=${entry%%=*}
    txt=${entry#*=}
    [ "$pkg" = ap.bpm ] && continue
    out=$gen/${pkg//.//}
    mkdir -p "$out"
    awk -v pkg="$pkg" '
        NR == FNR { k = $2 " " $3; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; app[k] = v; next }
        {
            k = $2 " " $3
            if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
            v = (k in app) ? app[k] : ($1 == "int[]" ? "{ }" : "0")
            if ($1 == "int[]") gsub(/[{}]/, "", v)
            body[$2] = body[$2] ($1 == "int[]" ? "    public static final int[] " $3 " = { " v " };\n" : "    public static final int " $3 " = " v ";\n")
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
            print "}"
        }' "$target/r-txt/R.txt" "$txt" > "$out/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ap.bpm
PROPS
