#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes into target/classes and links
src/main/res with the AARs' resources through Debian's aapt into target/resources.apk.
Every app resource gets the id that the first commit's R.java gives it (a generated
public.xml); the libraries' R classes are written beside the sources, the app's R stays R.java."""
import os, re, shutil, subprocess, sys, zipfile, io
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = sys.argv[1] if len(sys.argv) > 1 else os.path.join(base, "target")
main = os.path.join(base, "src", "main")
classes = os.path.join(target, "classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP = "europe.de.ftdevelop.aviation.logbook"

# 1. the AARs: classes into target/classes, res and package name kept for aapt
extra, aar_res = [], []
aars = os.path.join(target, "aars")
for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        names = aar.namelist()
        if "classes.jar" in names:
            zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))).extractall(classes)
        if any(n.startswith("res/") and not n.endswith("/") for n in names):
            out = os.path.join(target, "aar", name[:-4])
            shutil.rmtree(out, ignore_errors=True)
            aar.extractall(out, [n for n in names if n.startswith("res/")])
            aar_res.append(os.path.join(out, "res"))
            for d, _, fs in os.walk(out):  # aapt 1 knows no <id> tag
                for f in fs:
                    x = open(os.path.join(d, f), "rb").read()
                    if b"<id " in x:
                        open(os.path.join(d, f), "wb").write(re.sub(rb"<id ", b'<item type="id" ', x))
            extra.append(re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1))

# 2. res/ merged with a public.xml that pins R.java's ids
rjava = open(os.path.join(main, "java", *APP.split("."), "R.java"), encoding="utf-8").read()
ids = {}
for block in re.finditer(r"class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for n, v in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", block.group(2)):
        ids[(block.group(1), n)] = int(v, 0)

merged = os.path.join(target, "merged-res")
shutil.rmtree(merged, ignore_errors=True)
shutil.copytree(os.path.join(main, "res"), merged)
defined = set()
for d in os.listdir(merged):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(merged, d)):
        if kind != "values":
            defined.add((kind, f.split(".")[0], f.split(".")[0]))
            continue
        for e in ET.parse(os.path.join(merged, d, f)).getroot():
            t = e.get("type") if e.tag == "item" else e.tag
            t = {"string-array": "array", "integer-array": "array"}.get(t, t)
            if e.get("name"):
                defined.add((t, e.get("name").replace(".", "_"), e.get("name")))
lines = ['<item type="id" name="%s"/>' % n for (t, n) in ids if t == "id"]
lines += ['<public type="%s" name="%s" id="0x%08x"/>' % (t, n, i) for (t, n), i in ids.items() if t == "id"]
lines += ['<public type="%s" name="%s" id="0x%08x"/>' % (t, res, ids[(t, n)])
          for (t, n, res) in sorted(defined) if (t, n) in ids and t != "id"]
os.makedirs(os.path.join(merged, "values"), exist_ok=True)
with open(os.path.join(merged, "values", "public.xml"), "w") as out:
    out.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")

# 3. aapt: the resource apk that Robolectric loads, and the libraries' R classes
gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(main, "AndroidManifest.xml"),
       "-I", FRAMEWORK, "-F", os.path.join(target, "resources.apk"), "-J", gen, "-S", merged]
for r in aar_res:
    cmd += ["-S", r]
if os.path.isdir(os.path.join(main, "assets")):
    cmd += ["-A", os.path.join(main, "assets")]
if extra:
    cmd += ["--extra-packages", ":".join(extra)]
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, *APP.split("."), "R.java"))

# 4. Robolectric's view of the app
cfg = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as out:
    out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
              % (os.path.join(main, "AndroidManifest.xml"), os.path.join(target, "resources.apk"), APP))
