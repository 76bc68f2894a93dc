#!/usr/bin/env bash
# Runs in generate-sources, before aapt.sh: lays the sources that are in the build into
# target/app-src, the one source root of kotlinc and javac: src/main/java and stubs/ (the
# stand-ins for outside code that can't be had), less every path that build/excluded-sources.txt
# names (one path or glob a line, relative to src/main/java; # starts a comment). That list
# holds the first commit's files that don't compile yet; it shrinks as they come in.
# usage: sources.sh <basedir> <builddir>
set -euo pipefail
base=$1; out=$2/app-src
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
if [ -d "$base/stubs" ]; then cp -r "$base/stubs/." "$out/"; fi
cd "$out"
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=${line%"${line##*[![:space:]]}"}
  [ -n "$line" ] || continue
  # shellcheck disable=SC2086
  rm -rf -- $line
done < "$base/build/excluded-sources.txt"
