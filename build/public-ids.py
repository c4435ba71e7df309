#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that cn.peldarel.redpacket.R names
and src/main/res defines keeps the numeric id that R.java gives it (aapt honours pinned ids)."""
import os, re, sys

base = sys.argv[1] if len(sys.argv) > 1 else '.'
res = os.path.join(base, 'src/main/res')
r_java = os.path.join(base, 'src/main/java/cn/peldarel/redpacket/R.java')

ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'int (\w+) = (\d+);', line)
    if m:
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        if name == 'public.xml':
            continue
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
        if not name.endswith('.xml'):
            continue
        text = open(os.path.join(path, name), encoding='utf-8').read()
        if kind == 'values':
            for tag, n in re.findall(r'<(string|style|item type="id")\s+name="([^"]+)"', text):
                defined.add(('id' if tag.startswith('item') else tag, n))
        for n in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', n))

out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by build/public-ids.py: ids pinned to cn.peldarel.redpacket.R -->', '<resources>']
# R names a style Base.Theme as Base_Theme
pinned = sorted((ids[(k, n.replace('.', '_'))], k, n) for (k, n) in defined if (k, n.replace('.', '_')) in ids)
for (value, kind, name) in pinned:
    out.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
out.append('</resources>')
text = '\n'.join(out) + '\n'
target = os.path.join(res, 'values/public.xml')
if not os.path.exists(target) or open(target, encoding='utf-8').read() != text:
    open(target, 'w', encoding='utf-8').write(text)
