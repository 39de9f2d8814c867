#!/usr/bin/env python3
"""Android build steps Maven lacks (see README, "Build"): run by exec-maven-plugin in generate-sources.

1. copies src/main/java less build/excluded.txt into <build>/src-main (the compiled source root);
2. unpacks every AAR (copied by maven-dependency-plugin to <build>/aars): classes into <build>/classes,
   res/ rewritten so that Debian's aapt v1 compiles it;
3. compiles src/main/res with the libraries' res into <build>/resources.ap_ and R.java for the app package,
   every project package whose R the code imports, and each library package (from its R.txt, same ids);
4. writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BD = os.path.abspath(sys.argv[1])
APP = 'com.welvera.doorphone'
PROJECT_PACKAGES = ['com.welvera.mainview', 'com.meltevik.sweetpotato', 'com.meltevik.elcomaccess.core', 'com.meltevik.elcomaccess.home',
                    'com.meltevik.elcomaccess.login', 'com.meltevik.elcomaccess.activationcode',
                    'com.meltevik.elcomaccess.cgu', 'com.meltevik.elcomaccess.notification',
                    'com.meltevik.sweetdiscover', 'com.meltevik.sweetmyhager', 'com.meltevik.uitoolkit']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_ALL = os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/'
                                 'android-all-15-robolectric-14663667-2.jar')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))
    return r.stdout


def copy_sources():
    dst = os.path.join(BD, 'src-main')
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'src/main/java'), dst)
    for line in open(os.path.join(ROOT, 'build/excluded.txt')):
        line = line.split('#')[0].strip()
        for path in [] if not line else glob.glob(os.path.join(dst, line)):
            shutil.rmtree(path) if os.path.isdir(path) else os.remove(path)


def aar_order():
    """AARs in the pom's order (for aapt the first res wins), then any others."""
    ns = {'m': 'http://maven.apache.org/POM/4.0.0'}
    deps = ET.parse(os.path.join(ROOT, 'pom.xml')).getroot().findall('m:dependencies/m:dependency', ns)
    files = sorted(glob.glob(os.path.join(BD, 'aars', '*.aar')))
    ordered = []
    for d in deps:
        if d.findtext('m:type', '', ns) == 'aar':
            name = '%s.%s-%s.aar' % (d.findtext('m:groupId', '', ns), d.findtext('m:artifactId', '', ns),
                                     d.findtext('m:version', '', ns))
            ordered += [f for f in files if os.path.basename(f) == name]
    return ordered + [f for f in files if f not in ordered]


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'(<declare-styleable.*?</declare-styleable>)',
                  lambda m: re.sub(r'<attr\s[^>]*?name="(android:[^"]+)"[^>]*?/>', r'<attr name="\1"/>', m.group(1)),
                  text, flags=re.S)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def unpack_aar(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(BD, 'aar', name)
    if os.path.exists(os.path.join(out, '.done')):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    classes = os.path.join(BD, 'classes')
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = os.path.join(out, os.path.basename(entry))
                with open(jar, 'wb') as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for e in j.namelist():
                        if e.endswith('/') or e == 'module-info.class' or re.match(r'META-INF/.*\.(SF|RSA|DSA|MF)$', e):
                            continue
                        target = e
                        if e.startswith('META-INF/') and e.endswith('.kotlin_module'):
                            target = 'META-INF/%s-%s' % (name, os.path.basename(e))
                        path = os.path.join(classes, target)
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        with open(path, 'wb') as f:
                            f.write(j.read(e))
            elif entry in ('R.txt', 'AndroidManifest.xml') or entry.startswith('res/'):
                if entry.endswith('/'):
                    continue
                path = os.path.join(out, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(z.read(entry))
    rewrite_res(os.path.join(out, 'res'))
    open(os.path.join(out, '.done'), 'w').close()
    return out


def rewrite_res(res):
    if not os.path.isdir(res):
        return
    for d in list(os.listdir(res)):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*/*.xml')):
        for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[k] = v.strip()
    for f in glob.glob(os.path.join(res, '*/*.xml')):
        text = open(f, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = rewrite_values(text, macros)
        else:
            new = expand_macros(text.replace('"@id/', '"@+id/'), macros)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def android_extra():
    """Public attrs of API 30-35 that Debian's API 29 framework-res lacks, with their real ids."""
    apk = os.path.join(BD, 'android-extra.apk')
    if os.path.exists(apk):
        return apk
    work = os.path.join(BD, 'android-extra')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(os.path.join(work, 'res/values'))
    out = run(['javap', '-constants', '-cp', ANDROID_ALL, 'android.R$attr'])
    attrs = [(n, int(v)) for n, v in re.findall(r'public static final int (\w+) = (\d+);', out) if int(v) >= 0x01010607]
    fmt = 'reference|string|integer|boolean|color|float|dimension|fraction'
    with open(os.path.join(work, 'res/values/attrs.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('<attr name="%s" format="%s"/>\n' % (n, fmt) for n, _ in attrs) +
                ''.join('<public type="attr" name="%s" id="0x%08x"/>\n' % (n, v) for n, v in attrs) + '</resources>\n')
    with open(os.path.join(work, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'), '-S',
         os.path.join(work, 'res'), '-F', apk])
    return apk


def lenient(cmd, res, manifest):
    """For build/check.sh only: drops the resource files aapt rejects (and the manifest's references) and retries."""
    copy = os.path.join(BD, 'res-lenient')
    shutil.rmtree(copy, ignore_errors=True)
    shutil.copytree(res, copy) if os.path.isdir(res) else os.makedirs(copy)
    for _ in range(40):
        r = subprocess.run(cmd(copy, manifest), capture_output=True, text=True)
        out = r.stdout + r.stderr
        bad = set(re.findall(r'^(%s/[^:]+):' % re.escape(copy), out, re.M))
        if not r.returncode or (not bad and manifest != MANIFEST):
            break
        for f in bad:
            print('CHECK BUILD: aapt rejects %s; left out of this check build:' % f[len(copy) + 1:])
            print('\n'.join(l for l in out.splitlines() if l.startswith(f))[:2000])
            os.path.exists(f) and os.remove(f)
        if not bad or MANIFEST in out:
            print('CHECK BUILD: manifest left out:\n' + '\n'.join(l for l in out.splitlines() if MANIFEST in l)[:2000])
            manifest = os.path.join(BD, 'check-manifest', 'AndroidManifest.xml')
            os.makedirs(os.path.dirname(manifest), exist_ok=True)
            open(manifest, 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" '
                                      'package="%s"><application/></manifest>\n' % APP)
    return copy, manifest


def library_r(libs, symbols, rdir):
    """R.java of each library package: the names its R.txt lists, with the app's ids."""
    by_package = {}
    for lib in libs:
        rtxt, man = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
        if not (os.path.exists(rtxt) and os.path.exists(man)):
            continue
        package = ET.parse(man).getroot().get('package')
        if not package or package == APP or package in PROJECT_PACKAGES:
            continue
        entries = by_package.setdefault(package, {})
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in symbols:
                entries[(parts[1], parts[2])] = symbols[(parts[1], parts[2])]
    for package, entries in by_package.items():
        types = {}
        for (t, n), (jt, v) in sorted(entries.items()):
            types.setdefault(t, []).append('    public static final %s %s = %s;\n' % (jt, n, v))
        path = os.path.join(rdir, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for t, lines in types.items():
                f.write('  public static final class %s {\n%s  }\n' % (t, ''.join(lines)))
            f.write('}\n')


def main():
    copy_sources()
    libs = [unpack_aar(a) for a in aar_order()]
    rdir = os.path.join(BD, 'generated-sources/r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = lambda res, manifest: (
        ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
         '-I', android_extra(), '-I', FRAMEWORK, '-S', res] +
        [a for lib in libs if os.path.isdir(os.path.join(lib, 'res')) for a in ('-S', os.path.join(lib, 'res'))] +
        ['--extra-packages', ':'.join(PROJECT_PACKAGES), '-J', rdir, '-F', os.path.join(BD, 'resources.ap_'),
         '--output-text-symbols', BD])
    res, manifest = os.path.join(ROOT, 'src/main/res'), MANIFEST
    if os.environ.get('PREPARE_LENIENT'):
        res, manifest = lenient(cmd, res, manifest)
    run(cmd(res, manifest))
    for package in [APP] + PROJECT_PACKAGES:  # aapt's comments make each R.java 3 MB
        path = os.path.join(rdir, package.replace('.', '/'), 'R.java')
        text = re.sub(r'/\*.*?\*/', '', open(path).read(), flags=re.S)
        open(path, 'w').write(re.sub(r'\n\s*\n', '\n', text))
    symbols = {}
    for line in open(os.path.join(BD, 'R.txt')):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3] if parts[0] == 'int' else 'new int[] ' + parts[3])
    library_r(libs, symbols, rdir)
    path = os.path.join(BD, 'test-classes', 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, os.path.join(BD, 'resources.ap_'), APP))


main()
