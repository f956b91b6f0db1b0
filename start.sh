#!/bin/sh
# Starts the comparison tool the way the host desktop does:
#   ./start.sh                          the selection dialog
#   ./start.sh LEFT RIGHT               a comparison of two files, folders or zip archives
#   ./start.sh BASE THEIRS MINE TARGET  the source-control merge
here=$(cd "$(dirname "$0")" && pwd)
mvn -q -f "$here/pom.xml" compile dependency:build-classpath -Dmdep.outputFile="$here/target/classpath.txt" >&2 || exit 1
exec java --add-exports java.desktop/sun.swing=ALL-UNNAMED -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" \
    com.mathworks.launcher.ComparisonLauncher "$@"
