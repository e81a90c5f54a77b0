#!/usr/bin/env python3
"""Build step run by Maven before compiling (generate-sources).

1. Puts each library AAR's classes.jar (and libs/*.jar) into target/classes, so that javac,
   kotlinc and the tests see them.
2. Copies each AAR's res, with the changes Debian's aapt (v1) needs, and runs aapt over the
   app's res and theirs: R for com.bravinex.app and for every library package, and the
   resource apk that Robolectric loads (named in com/android/tools/test_config.properties).
3. Builds the JNI stand-in of hev-socks5-tunnel (stubs/hev-socks5-tunnel) with gcc into
   target/native, the java.library.path of the tests.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.bravinex.app"
LSTAR = 0x01010647


def fix_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(src, dest):
    macros = {}
    for base, _, files in os.walk(src):
        for name in files:
            if name.endswith(".xml"):
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',
                                         open(os.path.join(base, name), encoding="utf-8").read()))
    for folder in os.listdir(src):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, folder, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copy2(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            for mname, value in macros.items():
                text = text.replace("@macro/" + mname, value)
            if folder.startswith("values"):
                text = fix_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


def unpack_aars():
    aars = os.path.join(TARGET, "aars")
    classes = os.path.join(TARGET, "classes")
    res_root = os.path.join(TARGET, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    libs = []
    for aar in sorted(os.listdir(aars)):
        if not aar.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(z.open(entry)) as jar:
                        for member in jar.namelist():
                            if member.endswith(".class"):
                                jar.extract(member, classes)
            names = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            res_dir = None
            if names:
                raw = os.path.join(TARGET, "aar-raw", aar)
                shutil.rmtree(raw, ignore_errors=True)
                z.extractall(raw, names)
                res_dir = os.path.join(res_root, aar)
                copy_res(os.path.join(raw, "res"), res_dir)
            libs.append((package, res_dir))
    return libs


def patch_lstar(gen):
    """core 1.9.0 reads R.styleable.ColorStateListItem_android_lStar, an attribute that
    framework-res of API 29 lacks: add it to each generated R in its sorted place."""
    for base, _, files in os.walk(gen):
        for name in files:
            if name != "R.java":
                continue
            path = os.path.join(base, name)
            text = open(path, encoding="utf-8").read()
            m = re.search(r"public static final int\[\] ColorStateListItem\s*=\s*\{([^}]*)\};", text)
            if not m or "ColorStateListItem_android_lStar" in text:
                continue
            values = [int(v.strip(), 16) for v in m.group(1).split(",") if v.strip()]
            values.append(LSTAR)
            values.sort()
            at = values.index(LSTAR)
            def shift(fm):
                idx = int(fm.group(2))
                return "%s=%d;" % (fm.group(1), idx + 1 if idx >= at else idx)
            text = re.sub(r"(public static final int ColorStateListItem_\w+)\s*=\s*(\d+);", shift, text)
            text = text.replace(m.group(0), "public static final int[] ColorStateListItem={\n" +
                                ", ".join("0x%08x" % v for v in values) + "\n};\n" +
                                "    public static final int ColorStateListItem_android_lStar=%d;" % at)
            open(path, "w", encoding="utf-8").write(text)


def run_aapt(libs):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for _, res in libs:
        if res:
            cmd += ["-S", res]
    packages = sorted({p for p, _ in libs if p != APP_PACKAGE})
    cmd += ["--auto-add-overlay", "--extra-packages", ":".join(packages), "-F", apk]
    subprocess.run(cmd, check=True)
    patch_lstar(gen)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def up_to_date():
    """True when the resource apk is newer than the AARs, the app's res, the manifest and this file."""
    apk = os.path.join(TARGET, "resources.ap_")
    if not os.path.exists(apk):
        return False
    inputs = [os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), os.path.abspath(__file__)]
    for folder in (os.path.join(ROOT, "src", "main", "res"), os.path.join(TARGET, "aars")):
        for base, dirs, files in os.walk(folder):
            inputs += [os.path.join(base, n) for n in files + dirs]
    built = os.path.getmtime(apk)
    return all(os.path.getmtime(p) < built for p in inputs)


def build_native():
    src = os.path.join(ROOT, "stubs", "hev-socks5-tunnel", "hev_stub.c")
    out = os.path.join(TARGET, "native", "libhev-socks5-tunnel.so")
    if os.path.exists(out) and os.path.getmtime(out) > os.path.getmtime(src):
        return
    os.makedirs(os.path.dirname(out), exist_ok=True)
    jdk = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    inc = os.path.join(jdk, "include")
    subprocess.run(["gcc", "-shared", "-fPIC", "-O2", "-I" + inc, "-I" + os.path.join(inc, "linux"),
                    "-o", out, src, "-lpthread"], check=True)


def main():
    build_native()
    if not up_to_date():
        run_aapt(unpack_aars())


if __name__ == "__main__":
    sys.exit(main())
