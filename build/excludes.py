#!/usr/bin/env python3
"""Recomputes the compiler excludes in pom.xml: the Java files of src/main/java that don't compile
yet, with every file that needs one of them, and lists them with their first error in README.md's
Left-out section. Run after `bash build/check.sh DIR` (which leaves DIR/kclasses and DIR/classes):
python3 build/excludes.py DIR"""
import os, re, subprocess, sys

out = sys.argv[1]
root = 'src/main/java/'
deps = open('target/cp-main.txt').read().strip()
files = [l.strip() for l in open(os.path.join(out, 'java-files.txt')) if l.strip()]
excluded = {}
while True:
    todo = [f for f in files if f not in excluded]
    with open(os.path.join(out, 'todo.txt'), 'w') as fh:
        fh.write('\n'.join(todo))
    run = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                          '-implicit:none', '-d', os.path.join(out, 'xclasses'),
                          '-cp', f'{out}/kclasses:{out}/classes:{deps}', '@' + os.path.join(out, 'todo.txt')],
                         capture_output=True, text=True)
    bad = {}
    # an error: file:line: error: message / source line / caret / [symbol: ...]
    for m in re.finditer(r'^(\S+\.java):\d+: error: (.*)\n.*\n.*\n(?:\s*symbol:\s*(.*))?', run.stderr, re.M):
        bad.setdefault(m.group(1), m.group(2) + (' ' + m.group(3).strip() if m.group(3) else ''))
    if not bad:
        break
    outside = [b for b in bad if not b.startswith(root)]
    if outside:
        sys.exit('errors outside src/main/java: ' + ', '.join(sorted(outside)))
    excluded.update(bad)
    print(f'{len(excluded)} excluded', file=sys.stderr)

# Maven's patterns don't take `$$` (ButterKnife's X$$ViewBinder.java): a `*` stands for it
lines = ''.join(f'                <exclude>{f[len(root):].replace("$$", "*")}</exclude>\n' for f in sorted(excluded))
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?([ \t]*<!-- EXCLUDES-END -->)',
             lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
readme = open('README.md').read()
listing = ''.join(f'- `{f[len(root):]}`: {excluded[f]}\n' for f in sorted(excluded))
readme = re.sub(r'(<!-- LEFT-OUT-BEGIN -->\n).*?(<!-- LEFT-OUT-END -->)',
                lambda m: m.group(1) + listing + m.group(2), readme, flags=re.S)
open('README.md', 'w').write(readme)
print(f'{len(excluded)} of {len(files)} Java files excluded')
