#!/usr/bin/env bash
# Developer check without Maven's lifecycle: regenerates R into a private folder, then runs
# kotlinc over all Kotlin sources and javac over all Java sources, printing errors only.
# Usage: bash build/check.sh OUT_DIR   (needs one `mvn generate-sources` run first, for target/aars and target/cp.txt)
set -uo pipefail
out="${1:?out dir}"
m2=~/.m2/repository
mkdir -p "$out"
if [ ! -f target/cp-main.txt ]; then mvn -q -o -B dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp-main.txt >/dev/null; fi
cp_deps="$(cat target/cp-main.txt)"
AARS="$(pwd)/target/aars" bash build/resources.sh "$out" >/dev/null || exit 1
kc="$m2/org/jetbrains/kotlin/kotlin-compiler/1.9.25/kotlin-compiler-1.9.25.jar:$m2/org/jetbrains/kotlin/kotlin-stdlib/1.9.25/kotlin-stdlib-1.9.25.jar:$m2/org/jetbrains/kotlin/kotlin-script-runtime/1.9.25/kotlin-script-runtime-1.9.25.jar:$m2/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$m2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar:$m2/org/jetbrains/annotations/13.0/annotations-13.0.jar"
gen="$out/generated-sources/r"
mkdir -p "$out/kclasses" "$out/jclasses"
java -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -Xallow-kotlin-package -Xnullability-annotations=@android.annotation:warn -jvm-target 17 \
  -no-stdlib -no-reflect -cp "$out/classes:$cp_deps" -d "$out/kclasses" src/main/java stubs/java "$gen" 2>&1 | grep -E "^(error|exception)|: error:" 
find src/main/java stubs/java "$gen" -name '*.java' > "$out/java-files.txt"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out/jclasses" \
  -cp "$out/kclasses:$out/classes:$cp_deps" @"$out/java-files.txt" 2>&1 | grep -A2 "error:"
