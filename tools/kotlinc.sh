#!/usr/bin/env bash
# Build step (compile, before javac): compiles the Kotlin sources, seeing the Java sources, against the
# project's compile class path (argument 1). The compiler writes to its own folder: pointed at
# target/classes, which holds the unpacked AAR classes, it no longer finds their nested classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/kotlin-classes
java -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
  -module-name wooozvg -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@androidx.annotation:warn \
  -d $t/kotlin-classes -cp "$1" src/main/java stubs/lib
cp -r $t/kotlin-classes/. $t/classes/
