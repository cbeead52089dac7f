#!/usr/bin/env python3
"""Flat closure of Maven deps (aar + jar) from androidx-style POMs.
Usage: closure.py [--exclude g:a ...] [--nodeps g:a ...] g:a:v [g:a:v ...]
Prints g:a:v:type lines (type aar|jar|pom). Newest version wins; compile+runtime scopes;
optional deps skipped. POMs are fetched in batches (one mvn call per BFS round)."""
import os, subprocess, sys, re, tempfile, xml.etree.ElementTree as ET
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'
def path(g, a, v, ext): return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
def fetch_batch(items):
    """items: list of (g,a,v,ext); downloads missing ones with one mvn call, falls back to per-item."""
    missing = [i for i in items if not os.path.exists(path(*i))]
    if not missing: return
    deps = ''.join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{e}</type>"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v, e in missing)
    d = tempfile.mkdtemp()
    open(f'{d}/pom.xml', 'w').write(f'<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        f'<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-q', '-B', '-f', f'{d}/pom.xml', 'dependency:resolve'], capture_output=True)
    if r.returncode != 0 and len(missing) > 1:
        for i in missing:
            if not os.path.exists(path(*i)):
                fetch_batch([i])
def vkey(v):
    return [(0, int(x)) if x.isdigit() else (-1, x) for x in re.split(r'[.-]', v)]
def parse(g, a, v):
    p = path(g, a, v, 'pom')
    if not os.path.exists(p): return None
    root = ET.parse(p).getroot()
    props = {}
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    props['project.version'] = v; props['pom.version'] = v
    deps = []
    for d in root.findall(f'{NS}dependencies/{NS}dependency'):
        f = lambda t: (d.find(NS + t).text.strip() if d.find(NS + t) is not None and d.find(NS + t).text else None)
        scope = f('scope') or 'compile'
        if scope not in ('compile', 'runtime') or f('optional') == 'true': continue
        dv = f('version') or ''
        dv = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), dv)
        dv = dv.strip('[]()').split(',')[0]
        deps.append((f('groupId'), f('artifactId'), dv))
    pk = root.find(NS + 'packaging')
    return deps, (pk.text.strip() if pk is not None else 'jar')
# Groups whose artifacts Gradle keeps at one version (androidx publishes Gradle-metadata constraints between them,
# which Maven never sees). Without this, e.g. androidx.collection:collection:1.2.0 (old Java SparseArrayCompat)
# lands beside collection-jvm:1.4.4 and shadows it -> NoSuchMethodError at run time.
ALIGN = ('androidx.collection', 'androidx.lifecycle', 'androidx.core', 'androidx.activity', 'androidx.savedstate',
         'androidx.room', 'androidx.sqlite', 'androidx.annotation', 'androidx.compose.', 'androidx.arch.core',
         'org.jetbrains.kotlinx:kotlinx-coroutines', 'org.jetbrains.kotlinx:kotlinx-serialization',
         'org.jetbrains.kotlin:kotlin-stdlib', 'com.google.dagger')
def align_key(g, a):
    for k in ALIGN:
        if ':' in k:
            if f'{g}:{a}'.startswith(k): return k
        elif g == k or (k.endswith('.') and g.startswith(k)): return g
    return None
groupmax = {}
fallback = {}   # (g, a, aligned version) -> version asked for, used when the aligned version is not served
args = sys.argv[1:]
excl = set(); nodeps = set()
while args and args[0] in ('--exclude', '--nodeps'):
    (excl if args[0] == '--exclude' else nodeps).add(args[1]); args = args[2:]
chosen = {}   # (g,a) -> (v, packaging)
frontier = [tuple(x.split(':')[:3]) for x in args]
while frontier:
    todo = []
    bumped = set()
    for g, a, v in frontier:
        k = align_key(g, a)
        if k and v and (k not in groupmax or vkey(v) > vkey(groupmax[k])):
            groupmax[k] = v; bumped.add(k)
    for (g, a), (v, pk) in list(chosen.items()):       # re-visit older members of a group whose max went up
        k = align_key(g, a)
        if k in bumped: frontier.append((g, a, groupmax[k]))
    nf = []
    for g, a, v in frontier:
        k = align_key(g, a)
        nf.append((g, a, groupmax[k] if k and v else v))
        if k and v and groupmax[k] != v:
            fk = (g, a, groupmax[k])
            if fk not in fallback or vkey(v) > vkey(fallback[fk]): fallback[fk] = v
    for g, a, v in nf:
        if not v or f'{g}:{a}' in excl or f'{g}:*' in excl: continue
        if (g, a) in chosen and vkey(chosen[(g, a)][0]) >= vkey(v): continue
        todo.append((g, a, v))
    # dedupe keeping max version per g:a
    best = {}
    for g, a, v in todo:
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)]): best[(g, a)] = v
    fetch_batch([(g, a, v, 'pom') for (g, a), v in best.items()])
    frontier = []
    for (g, a), v in best.items():
        r = parse(g, a, v)
        if r is None and (g, a, v) in fallback:
            print('not served:', g, a, v, '-> keeping', fallback[(g, a, v)], file=sys.stderr)
            v = fallback[(g, a, v)]; fetch_batch([(g, a, v, 'pom')]); r = parse(g, a, v)
        if r is None:
            print('NO POM', g, a, v, file=sys.stderr)
            continue
        deps, pk = r
        chosen[(g, a)] = (v, pk)
        if f'{g}:{a}' not in nodeps: frontier += deps
for (g, a), (v, pk) in sorted(chosen.items()):
    t = 'aar' if pk == 'aar' else ('pom' if pk == 'pom' else 'jar')
    print(f'{g}:{a}:{v}:{t}')
