#!/usr/bin/env python3
"""Recomputes the compiler excludes in pom.xml: the Java files of src/main/java that don't compile
yet, with every file that needs one of them. Run after `bash build/check.sh DIR` (which leaves
DIR/kclasses and DIR/classes): python3 build/excludes.py DIR"""
import os, re, subprocess, sys

out = sys.argv[1]
root = 'src/main/java/'
deps = open('target/cp-main.txt').read().strip()
files = [l.strip() for l in open(os.path.join(out, 'java-files.txt')) if l.strip()]
excluded = set()
while True:
    todo = [f for f in files if f not in excluded]
    with open(os.path.join(out, 'todo.txt'), 'w') as fh:
        fh.write('\n'.join(todo))
    run = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                          '-implicit:none', '-d', os.path.join(out, 'xclasses'),
                          '-cp', f'{out}/kclasses:{out}/classes:{deps}', '@' + os.path.join(out, 'todo.txt')],
                         capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error:', run.stderr, re.M))
    if not bad:
        break
    outside = [b for b in bad if not b.startswith(root)]
    if outside:
        sys.exit('errors outside src/main/java: ' + ', '.join(sorted(outside)))
    excluded |= bad
    print(f'{len(excluded)} excluded', file=sys.stderr)

lines = ''.join(f'                <exclude>{f[len(root):]}</exclude>\n' for f in sorted(excluded))
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)',
             lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(excluded)} of {len(files)} Java files excluded')
