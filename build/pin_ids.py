#!/usr/bin/env python3
"""Writes an aapt public.xml that gives every resource under res/ the id that R.java names.

Usage: pin_ids.py R.java res-dir out-file. Every id of R.java is defined (an <item type="id">) and
pinned; the other types are pinned only where res/ defines them, since aapt refuses a public entry
for a resource that does not exist.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_file = sys.argv[1:4]

# type -> {name: id}
ids = {}
current = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        current = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
    if m and current and current != "styleable":
        ids.setdefault(current, {})[m.group(1)] = int(m.group(2), 0)

defined = {}  # type -> set of names under res/
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
              "integer": "integer", "plurals": "plurals"}
for folder in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, folder)
    kind = folder.split("-")[0]
    if kind != "values":
        for f in os.listdir(path):
            defined.setdefault(kind, set()).add(f.split(".")[0])
        continue
    for f in os.listdir(path):
        for el in ET.parse(os.path.join(path, f)).getroot():
            name = el.get("name")
            if el.tag == "declare-styleable":
                for attr in el.findall("attr"):
                    if attr.get("format") or len(attr):
                        defined.setdefault("attr", set()).add(attr.get("name"))
            elif el.tag == "item" and el.get("type"):
                defined.setdefault(el.get("type"), set()).add(name)
            elif el.tag in VALUE_TAGS:
                defined.setdefault(VALUE_TAGS[el.tag], set()).add(name.replace(".", "_"))

styles = {}
for f in (os.listdir(os.path.join(res_dir, "values")) if os.path.isdir(os.path.join(res_dir, "values")) else []):
    for el in ET.parse(os.path.join(res_dir, "values", f)).getroot():
        if el.tag == "style":
            styles[el.get("name").replace(".", "_")] = el.get("name")

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, entries in sorted(ids.items()):
    for name, value in sorted(entries.items(), key=lambda e: e[1]):
        if kind == "id":
            lines.append('    <item type="id" name="%s"/>' % name)
        elif name not in defined.get(kind, ()):
            continue
        if kind == "style":
            name = styles.get(name, name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
lines.append("</resources>")
os.makedirs(os.path.dirname(out_file), exist_ok=True)
with open(out_file, "w", encoding="utf-8") as out:
    out.write("\n".join(lines) + "\n")
