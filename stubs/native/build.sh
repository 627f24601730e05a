#!/bin/sh
# Builds the C stand-ins for the app's native libraries into <outdir>, the folder to put on
# java.library.path:
#   <outdir>/libcl-lib.so       client logging (System.loadLibrary("cl-lib"))
#   <outdir>/libCallManager.so  call manager   (System.loadLibrary("CallManager"))
#   <outdir>/libmm-lib.so       messaging store (System.loadLibrary("mm-lib")), linked with
#                               Debian's SQLite and jansson (libsqlite3-dev, libjansson-dev)
#   <outdir>/libcrypto.so, <outdir>/libssl.so  links to Debian's OpenSSL (libssl-dev), loaded
#                                               before the call manager
# Each folder beside this script holds one stand-in; its name gives the library's name. An
# optional file "libs" in a folder holds the extra linker flags of that library.
# Usage: build.sh <outdir>
set -eu

if [ $# -ne 1 ]; then
    echo "usage: $0 <outdir>" >&2
    exit 2
fi
OUT=$1
HERE=$(cd "$(dirname "$0")" && pwd)

if [ -z "${JAVA_HOME:-}" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    echo "jni.h not found under $JAVA_HOME/include (set JAVA_HOME to a JDK)" >&2
    exit 1
fi
CC=${CC:-gcc}
mkdir -p "$OUT"

for dir in "$HERE"/*/; do
    name=$(basename "$dir")
    set -- "$dir"*.c
    [ -e "$1" ] || continue
    target="$OUT/lib$name.so"
    libs=""
    [ -f "$dir/libs" ] && libs=$(cat "$dir/libs")
    # Rebuild only when a source is newer than the library.
    rebuild=0
    [ -e "$target" ] || rebuild=1
    for src in "$@" "$dir/libs"; do
        [ "$src" -nt "$target" ] && rebuild=1
    done
    if [ "$rebuild" -eq 1 ]; then
        "$CC" -shared -fPIC -O2 -Wall \
            -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
            -o "$target" "$@" $libs -lpthread
        echo "built $target"
    fi
done

# OpenSSL: the loader asks for libcrypto.so and libssl.so in the library path.
for lib in crypto ssl; do
    real=""
    for d in /usr/lib/x86_64-linux-gnu /usr/lib/aarch64-linux-gnu /usr/lib64 /usr/lib /lib/x86_64-linux-gnu; do
        if [ -e "$d/lib$lib.so" ]; then
            real=$(readlink -f "$d/lib$lib.so")
            break
        fi
    done
    if [ -z "$real" ]; then
        real=$(ldconfig -p 2>/dev/null | awk -v n="lib$lib.so." '$1 ~ "^"n {print $NF; exit}')
    fi
    if [ -z "$real" ]; then
        echo "lib$lib.so not found: install libssl-dev" >&2
        exit 1
    fi
    ln -sf "$real" "$OUT/lib$lib.so"
done
