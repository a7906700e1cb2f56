#!/usr/bin/env bash
# Source lists for both compilers, from build/left-out.txt (first word of a line: a path under src/main/java
# that stays out of the build; the rest of the line says why).
#  target/left-out.patterns  excludes for javac
#  target/kotlin-sources.txt argument file for kotlinc: every .kt and .java source not left out
set -euo pipefail
t=target
sed -e 's/#.*//' -e 's/[[:space:]].*//' -e '/^$/d' build/left-out.txt > $t/left-out.patterns
{
  (cd src/main/java && find . -name '*.kt' -o -name '*.java') | sed 's|^\./||' | sort \
    | grep -vxF -f $t/left-out.patterns | sed 's|^|src/main/java/|'
  [ -d stubs ] && find stubs -name '*.kt' -o -name '*.java'
  find $t/generated-sources/r -name '*.java'
} | sed "s|^|$(pwd)/|; s|.*|\"&\"|" > $t/kotlin-sources.txt
