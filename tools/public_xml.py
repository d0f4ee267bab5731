#!/usr/bin/env python3
"""Pins every resource under src/main/res to its id in R.java.

Writes res/values/ids.xml (every id that a layout or menu names, as <item type="id">) and
res/values/public.xml (a <public> line for each shipped resource that R.java holds).
Run from the project's root after adding or removing a resource."""
import os, re, sys
import xml.etree.ElementTree as ET

RES = 'src/main/res'
R = 'src/main/java/com/quanotec/xinwen/R.java'

rids, cur = {}, None
for line in open(R, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cur = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and cur != 'styleable':
        rids[(cur, m.group(1))] = m.group(2)

found, ids = set(), set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr'}
for d in sorted(os.listdir(RES)):
    rtype = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        path = os.path.join(RES, d, f)
        if rtype == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            for el in ET.parse(path).getroot().iter():
                t = VALUE_TAGS.get(el.tag)
                if el.tag == 'item' and el.get('type'):
                    t = el.get('type')
                if t and el.get('name') and not el.get('name').startswith('android:'):
                    found.add((t, el.get('name')))
        else:
            found.add((rtype, f.split('.')[0]))
        if f.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            ids.update(re.findall(r'"@\+?id/(\w+)"', text))

for i in ids:
    found.add(('id', i))
with open(os.path.join(RES, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % i)
    out.write('</resources>\n')
key = lambda x: (x[0], x[1].replace('.', '_'))
missing = sorted(x for x in found if key(x) not in rids)
with open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(x for x in found if key(x) in rids):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, rids[key((t, n))]))
    out.write('</resources>\n')
for t, n in missing:
    print('not in R.java: %s/%s' % (t, n), file=sys.stderr)
