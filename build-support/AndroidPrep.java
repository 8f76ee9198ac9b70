/*
 * Android build step for a plain Maven build (no Android Gradle Plugin, no Android SDK).
 * Run by exec-maven-plugin in generate-sources as a Java single-file program:
 *
 *   java build-support/AndroidPrep.java key=value ...
 *
 * It reads the output of `dependency:list` (absolute file names, scopes) and:
 *  1. unpacks every AAR into target/android/aars/, and merges its classes.jar (+ libs/*.jar) into
 *     target/classes (main scopes) or target/test-classes (test scope), so that kotlin-maven-plugin,
 *     maven-compiler-plugin and surefire see the classes without any class path tricks;
 *  2. copies the app's and every AAR's res/ into target/android/res/, filtered so that Debian's aapt (v1)
 *     linking against the API 29 framework-res.apk accepts them (see ResFilter below);
 *  3. runs aapt once: R.java for the app package, for every AAR package whose classes reference
 *     their own R and for the app's extraPackages (--extra-packages), plus the binary resources apk (target/android/resources.ap_);
 *  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric's binary
 *     resources mode (android_resource_apk, android_merged_manifest, android_merged_assets,
 *     android_custom_package);
 *  0. first of all stages the build set: src/main/java less the files that build-excluded.txt names
 *     (one path a line, relative to src/main/java, then its reason) into target/build-set.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All steps are static methods that share the opt and base fields. main must fill both before any
 * helper resolves a path or reads an option. It then runs staging, tool check, AAR unpack and
 * merge, resource filtering, aapt and config writing in a fixed order, each step using the folders
 * made by the earlier ones.
 */
public class AndroidPrep {
    /**
     * Holds the key=value command-line arguments in the order given. A repeated key keeps only its
     * last value.
     */
    static Map<String, String> opt = new LinkedHashMap<>();
    /**
     * Absolute, normalized project folder. main sets it before any other call, because p()
     * resolves against it and the log lines relativize paths to it.
     */
    static Path base;

    static String o(String k, String def) { return opt.getOrDefault(k, def); }
    /**
     * Turns a relative option or default such as "target/classes" into an absolute normalized path
     * under base. An absolute option value stays as it is, because Path.resolve returns an
     * absolute argument unchanged.
     */
    static Path p(String k, String def) { return base.resolve(o(k, def)).normalize(); }
    static void log(String s) { System.out.println("[android-prep] " + s); }

    /**
     * One line of dependency:list output as split by parseDeps. file is the artifact's absolute
     * path, which later drives the unpack stamp and the zip reading.
     */
    record Dep(String group, String artifact, String type, String version, String scope, Path file) {
        String id() { return group + ":" + artifact + ":" + version; }
        /**
         * Only the literal scope "test" counts as test. compile, runtime, provided and any other
         * scope go to the main classes folder and take part in resources.
         */
        boolean test() { return scope.equals("test"); }
    }

    /**
     * An unpacked AAR together with the package from its manifest. That package decides whether
     * aapt also writes an R class for the AAR.
     */
    record Aar(Dep dep, Path dir, String pkg) {}

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // Splits at the first '=', so values may contain '=': "k=a=b" stores k -> "a=b".
            // Arguments with no '=' or a leading '=' are ignored.
            int i = a.indexOf('=');
            if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(o("basedir", ".")).toAbsolutePath().normalize();
        long t0 = System.currentTimeMillis();
        Path out = p("out", "target/android");
        Path classes = p("classes", "target/classes");
        Path testClasses = p("testClasses", "target/test-classes");
        Path gen = p("gen", "target/generated-sources/r");
        Path manifest = p("manifest", "src/main/AndroidManifest.xml");
        Path appRes = p("res", "src/main/res");
        Path appAssets = p("assets", "src/main/assets");
        // Not resolved against base, so a relative framework value is taken relative to the JVM
        // working directory.
        Path framework = Paths.get(o("framework", "/usr/share/android-framework-res/framework-res.apk"));
        String aapt = o("aapt", "aapt");
        // Highest -vN qualifier whose resource folders are kept. A non-numeric value throws
        // NumberFormatException before any work starts.
        int frameworkApi = Integer.parseInt(o("frameworkApi", "29"));

        // Staging comes before the tool check, so target/build-set is written even when aapt is
        // missing and the run then fails.
        stageBuildSet(p("src", "src/main/java"), p("excluded", "build-excluded.txt"), p("stage", "target/build-set"));
        ensureTools(aapt, framework);
        Files.createDirectories(out);

        // 1. AARs
        List<Dep> deps = parseDeps(p("deps", "target/android/deps.txt"));
        List<Aar> aars = new ArrayList<>();
        Path aarRoot = out.resolve("aars");
        for (Dep d : deps) {
            if (!d.type().equals("aar")) continue;
            // The folder name carries group, artifact and version, so two versions of one library
            // unpack side by side. Each folder keeps its own .unpacked stamp.
            Path dir = aarRoot.resolve(d.group() + "_" + d.artifact() + "_" + d.version());
            unpackAar(d, dir);
            // Fails the whole build if the AAR has no AndroidManifest.xml or no package= in it.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            aars.add(new Aar(d, dir, pkg));
            // Test-scoped AARs land only in test-classes, so main sources cannot compile against
            // them.
            mergeClasses(dir, d.test() ? testClasses : classes);
        }
        log(aars.size() + " AARs unpacked, classes merged into " + base.relativize(classes) + " / " + base.relativize(testClasses));

        // 2. resources: app first (highest priority), then main-scope AARs in dependency order
        Set<String> fwPublic = frameworkPublic(aapt, framework);
        Path resOut = out.resolve("res");
        // The filtered tree is rebuilt from scratch, so folders of AARs that were removed or
        // reordered do not linger.
        deleteTree(resOut);
        ResFilter filter = new ResFilter(fwPublic, frameworkApi);
        List<Path> resDirs = new ArrayList<>();
        // Test-scope AARs add classes but no resources, assets or R packages.
        List<Aar> resAars = aars.stream().filter(a -> !a.dep().test()).collect(Collectors.toList());
        List<Path> srcDirs = new ArrayList<>();
        if (Files.isDirectory(appRes)) srcDirs.add(appRes);
        for (Aar a : resAars) if (Files.isDirectory(a.dir().resolve("res"))) srcDirs.add(a.dir().resolve("res"));
        // Every macro must be known before any file is rewritten, because a file in one source may
        // use a macro defined in another. Because of putIfAbsent the first definition wins, and
        // the app comes first.
        for (Path s : srcDirs) filter.collectMacros(s);
        int idx = 0;
        for (Path s : srcDirs) {
            // Zero-padded names (000 for the app, then 001, 002… for AARs) keep the sort order of
            // the folders the same as the order of the -S arguments below.
            Path dst = resOut.resolve(String.format("%03d", idx++));
            filter.copy(s, dst);
            resDirs.add(dst);
        }
        // Must run after every copy() call, because copy() is what fills compatAttrs.
        // writeCompatAttrs creates nothing when no attr was renamed, hence the isDirectory check.
        Path extra = resOut.resolve("zz-compat");
        filter.writeCompatAttrs(extra);
        if (Files.isDirectory(extra)) resDirs.add(extra);
        log("res filtered: " + filter.stats());

        // 3. aapt: R.java for the app package + every AAR package whose classes use their own R
        String appPkg = manifestPackage(manifest);
        Set<String> aarPkgs = new LinkedHashSet<>();
        // Set of packages owned by main-scope AARs. Two AARs with one package count once.
        for (Aar a : resAars) aarPkgs.add(a.pkg());
        Set<String> rPkgs = new TreeSet<>();
        // A package is kept only if it belongs to some main-scope AAR and some AAR's bytecode
        // names its R$ classes. The TreeSet keeps --extra-packages sorted and stable between runs.
        for (Aar a : resAars) rPkgs.addAll(referencedRPackages(a.dir(), aarPkgs));
        // app-side packages whose classes use an R of their own (ch.ubique.libs.kt.view.WindowInsetsLayout)
        for (String x : o("extraPackages", "ch.ubique.libs.kt").split(":")) if (!x.isBlank()) rPkgs.add(x.trim());
        // R for the manifest package already comes from -M, so the package must not also appear
        // among the extra packages.
        rPkgs.remove(appPkg);
        deleteTree(gen);
        Files.createDirectories(gen);
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // copyTree is called without overwrite, so the first copy of a path wins. App assets
        // shadow AAR assets, and earlier AARs shadow later ones.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets, false);
        for (Aar a : resAars) if (Files.isDirectory(a.dir().resolve("assets"))) copyTree(a.dir().resolve("assets"), assets, false);
        Path mergedManifest = out.resolve("AndroidManifest.xml");
        // The app manifest is copied as is. No AAR manifest is merged into it.
        Files.copy(manifest, mergedManifest, StandardCopyOption.REPLACE_EXISTING);
        Path apk = out.resolve("resources.ap_");
        // -m writes R.java into package folders under -J, and --auto-add-overlay lets later -S
        // folders add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", mergedManifest.toString(), "-I", framework.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "-A", assets.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (!rPkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", rPkgs)); }
        // Saves the exact command line next to the outputs, so the aapt call can be repeated by
        // hand.
        Files.write(out.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
        // aapt output goes to aapt.log. On a non-zero exit code the first 60 lines are echoed and
        // the build stops.
        run(cmd, out.resolve("aapt.log"));
        log("aapt: R for " + appPkg + " + " + rPkgs.size() + " library packages, apk " + base.relativize(apk));

        // 4. Robolectric binary-resources config
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Every value is an absolute path, because apk, manifest and assets all derive from base.
        Files.write(cfg, List.of(
                "android_resource_apk=" + apk,
                "android_merged_manifest=" + mergedManifest,
                "android_merged_assets=" + assets,
                "android_custom_package=" + appPkg));
        log("wrote " + base.relativize(cfg) + " in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- build set
    static void stageBuildSet(Path src, Path excludedList, Path stage) throws IOException {
        // Each list entry is the first whitespace-separated token of a line, e.g. "ui/Foo.kt
        // needs X" excludes ui/Foo.kt. Blank and # lines are skipped. A missing list file excludes
        // nothing.
        Set<String> excluded = new HashSet<>();
        if (Files.isRegularFile(excludedList))
            for (String l : Files.readAllLines(excludedList)) {
                String t = l.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                excluded.add(t.split("\\s+", 2)[0]);
            }
        // The stage is wiped first, so a file newly put on the list disappears from the build set.
        deleteTree(stage);
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Relative paths use '/' on every platform so they compare equal to the list
                // entries. Matching is exact, per file, not by folder or pattern.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                if (excluded.contains(rel)) continue;
                Path t = stage.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(f, t, StandardCopyOption.COPY_ATTRIBUTES);
                n++;
            }
        }
        // The "left out" count is the number of list entries, not the number of files actually
        // matched.
        log("build set: " + n + " files staged, " + excluded.size() + " left out (" + base.relativize(excludedList) + ")");
    }

    // ---------------------------------------------------------------- tools
    static void ensureTools(String aapt, Path framework) throws Exception {
        // The install script runs only when aapt or the framework apk is missing. Afterwards both
        // are checked again, and the build fails if either is still absent, even when no script
        // was found.
        if (onPath(aapt) && Files.isRegularFile(framework)) return;
        Path script = base.resolve(o("installScript", "scripts/install-android-tools.sh"));
        log("aapt or " + framework + " missing: running " + script);
        if (Files.isRegularFile(script)) run(List.of("sh", script.toString()), null);
        if (!onPath(aapt) || !Files.isRegularFile(framework))
            throw new IllegalStateException("need Debian packages aapt and android-framework-res (apt-get install -y aapt android-framework-res)");
    }

    static boolean onPath(String exe) {
        // A name containing '/' is checked as a path. Otherwise each PATH folder is tried, with
        // /usr/bin:/bin used when PATH is unset.
        if (exe.contains("/")) return Files.isExecutable(Paths.get(exe));
        for (String d : System.getenv().getOrDefault("PATH", "/usr/bin:/bin").split(File.pathSeparator))
            if (Files.isExecutable(Paths.get(d, exe))) return true;
        return false;
    }

    static void run(List<String> cmd, Path logFile) throws Exception {
        // stderr is merged into stdout, so with a log file all output goes only to that file.
        // Without one, output goes straight to the console.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (logFile != null) pb.redirectOutput(logFile.toFile()); else pb.inheritIO();
        // Blocks until the process exits. There is no timeout.
        int rc = pb.start().waitFor();
        if (rc != 0) {
            if (logFile != null) {
                List<String> lines = Files.readAllLines(logFile);
                lines.stream().limit(60).forEach(l -> System.err.println("[aapt] " + l));
            }
            throw new IllegalStateException(cmd.get(0) + " failed with exit code " + rc + (logFile != null ? " (see " + logFile + ")" : ""));
        }
    }

    // ---------------------------------------------------------------- dependencies
    // dependency:list lines: "   g:a:type[:classifier]:version:scope:/abs/path[ -- module x]"
    static List<Dep> parseDeps(Path f) throws IOException {
        // Traced example: "g:a:aar:1.0:compile:/repo/a-1.0.aar -- module a" loses its " -- " tail.
        // It is split at the first ":/", and the five-part prefix gives Dep(g, a, aar, 1.0,
        // compile). With six parts c[3] is the classifier and is skipped. Lines without ":/"
        // (headers) and other part counts are dropped.
        List<Dep> r = new ArrayList<>();
        for (String line : Files.readAllLines(f)) {
            String l = line.trim();
            int m = l.indexOf(" -- ");
            if (m > 0) l = l.substring(0, m).trim();
            int slash = l.indexOf(":/");
            if (slash < 0) continue;
            String[] c = l.substring(0, slash).split(":");
            Path file = Paths.get(l.substring(slash + 1));
            if (c.length == 5) r.add(new Dep(c[0], c[1], c[2], c[3], c[4], file));
            else if (c.length == 6) r.add(new Dep(c[0], c[1], c[2], c[4], c[5], file));
        }
        return r;
    }

    static void unpackAar(Dep d, Path dir) throws IOException {
        Path marker = dir.resolve(".unpacked");
        // The stamp is path, size and modification time. Replacing the artifact changes it and
        // forces a fresh unpack. A missing artifact file throws here.
        String stamp = d.file() + " " + Files.size(d.file()) + " " + Files.getLastModifiedTime(d.file()).toMillis();
        if (Files.isRegularFile(marker) && Files.readString(marker).equals(stamp)) return;
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(d.file())))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Entries whose names contain ".." are skipped, so nothing is written outside dir.
                if (e.isDirectory() || n.contains("..")) continue;
                // Only what later steps read is kept: the jars, the manifest, R.txt, res and
                // assets.
                boolean keep = n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.equals("R.txt")
                        || (n.startsWith("libs/") && n.endsWith(".jar")) || n.startsWith("res/") || n.startsWith("assets/");
                if (!keep) continue;
                Path t = dir.resolve(n);
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The stamp is written last, so an interrupted unpack leaves no marker and is redone on
        // the next run.
        Files.writeString(marker, stamp);
    }

    static void mergeClasses(Path aarDir, Path target) throws IOException {
        // the marker lives in the target folder: wiping target/classes forces a new merge
        Path marker = target.resolve("META-INF/aar-merged/" + aarDir.getFileName());
        // Reuses the unpack stamp, so a re-unpacked AAR is merged again even when the target
        // folder still holds a marker.
        String stamp = Files.readString(aarDir.resolve(".unpacked"));
        if (Files.isRegularFile(marker) && Files.readString(marker).equals(stamp)) return;
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        Files.createDirectories(target);
        for (Path jar : jars) {
            try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    String n = e.getName();
                    // Each jar's own MANIFEST.MF and any module-info.class are not copied into the
                    // shared classes folder.
                    if (e.isDirectory() || n.contains("..") || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
                    Path t = target.resolve(n);
                    Files.createDirectories(t.getParent());
                    if (n.startsWith("META-INF/services/") && Files.exists(t)) {
                        // two libraries register services under one name: keep both lists
                        Set<String> lines = new LinkedHashSet<>(Files.readAllLines(t));
                        lines.addAll(new String(z.readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList()));
                        Files.write(t, lines);
                    } else {
                        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Files.createDirectories(marker.getParent());
        Files.writeString(marker, stamp);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." found anywhere in the raw text. No XML parsing is done.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
        return m.group(1);
    }

    /** Packages P (among AAR packages) such that classes in this AAR reference P/R$... */
    static Set<String> referencedRPackages(Path aarDir, Set<String> aarPkgs) throws IOException {
        Set<String> r = new TreeSet<>();
        Path jar = aarDir.resolve("classes.jar");
        if (!Files.isRegularFile(jar)) return r;
        Pattern rp = Pattern.compile("([A-Za-z0-9_/]+)/R\\$[a-z]+");
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                // ISO-8859-1 maps each byte to one char, so class names in the constant pool such
                // as "a/b/R$string" can be found by regex without decoding the class file.
                String s = new String(z.readAllBytes(), StandardCharsets.ISO_8859_1);
                if (!s.contains("/R$")) continue;
                Matcher m = rp.matcher(s);
                while (m.find()) {
                    // "a/b/R$layout" gives "a.b". It is kept only if some main-scope AAR owns that
                    // package.
                    String pkg = m.group(1).replace('/', '.');
                    if (aarPkgs.contains(pkg)) r.add(pkg);
                }
            }
        }
        return r;
    }

    /** Public resource names of the framework apk, e.g. "attr/lStar", "color/system_neutral1_600". */
    static Set<String> frameworkPublic(String aapt, Path framework) throws Exception {
        Process pr = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Set<String> r = new HashSet<>();
        // Collects names as "type/name" from spec lines whose flags field is exactly 0x40000000,
        // such as "attr/lStar".
        Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+): flags=0x40000000");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(pr.getInputStream()))) {
            for (String l; (l = br.readLine()) != null; ) {
                Matcher m = sp.matcher(l);
                if (m.find()) r.add(m.group(1));
            }
        }
        // The whole output is read before waitFor, so aapt cannot block on a full pipe. The exit
        // code is not checked. Fewer than 1000 names is treated as failure instead.
        pr.waitFor();
        if (r.size() < 1000) throw new IllegalStateException("could not read public resources of " + framework);
        return r;
    }

    // ---------------------------------------------------------------- res filter
    /**
     * Makes AAR res (written for aapt2 and recent platforms) acceptable to aapt v1 linking against API 29:
     *  - drops resource folders qualified -vN with N > frameworkApi (values-v31, color-v31, ...);
     *  - expands aapt2 <macro> definitions and @macro/ references (Material 1.8+);
     *  - rewrites aapt2's <id name="x"/> to <item type="id" name="x"/> and <dimen>30%</dimen> to <item type="dimen">;
     *  - inside <declare-styleable>: drops format= on android: attrs (aapt1 rejects redefinitions),
     *    renames android:X unknown to API 29 to a local attr android_X (so R.styleable.Foo_android_X
     *    still exists with a valid index) and removes duplicate attrs;
     *  - removes style items / attributes / values that name framework attrs or resources unknown to API 29;
     *  - layouts etc.: "@id/x" -> "@+id/x" (aapt1 cannot resolve forward references within a file).
     */
    static class ResFilter {
        /**
         * Public framework names in "type/name" form, as returned by frameworkPublic.
         */
        final Set<String> fw;
        final int api;
        /**
         * Macro name to trimmed body, gathered from all sources before copying. The first
         * definition wins.
         */
        final Map<String, String> macros = new HashMap<>();
        /**
         * Names of android: attrs renamed to android_X inside styleables. Sorted, so
         * compat_attrs.xml is stable.
         */
        final Set<String> compatAttrs = new TreeSet<>();
        /**
         * Counters used only for the stats() log line.
         */
        int droppedDirs, files, changed, removedItems, removedAttrs;
        /**
         * Matches -v plus digits followed by '-' or end of name. "values-night-v31" yields 31,
         * while "values-v31x" does not match.
         */
        static final Pattern VDIR = Pattern.compile("-v(\\d+)(?=-|$)");
        static final Pattern FWREF = Pattern.compile("(?:@|\\?)(?:\\*)?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");

        ResFilter(Set<String> fw, int api) { this.fw = fw; this.api = api; }

        String stats() {
            return files + " files, " + changed + " rewritten, " + droppedDirs + " dirs > v" + api + " dropped, "
                    + removedItems + " items and " + removedAttrs + " attributes removed, " + macros.size() + " macros, "
                    + compatAttrs.size() + " compat attrs " + compatAttrs;
        }

        boolean keepDir(String name) {
            Matcher m = VDIR.matcher(name);
            // With api 29, "values-v31" is dropped and "values-v21" or "layout" is kept. Only the
            // first -vN match is looked at.
            return !(m.find() && Integer.parseInt(m.group(1)) > api);
        }

        void collectMacros(Path res) throws IOException {
            Pattern mp = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
            try (Stream<Path> s = Files.walk(res)) {
                // Only .xml files whose parent folder name starts with "values" are scanned, at
                // any depth below res.
                for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                    String t = Files.readString(f);
                    if (!t.contains("<macro")) continue;
                    Matcher m = mp.matcher(t);
                    while (m.find()) macros.putIfAbsent(m.group(1), m.group(2).trim());
                }
            }
        }

        String expandMacros(String s, int depth) {
            // Depth is capped at 10, so macros that refer to each other still end. An unknown
            // macro name is left in place as written.
            if (!s.contains("@macro/") || depth > 10) return s;
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                // With a -> "@macro/b" and b -> "?attr/x", "@macro/a" expands b at depth 1 and
                // becomes "?attr/x".
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group(0) : expandMacros(v, depth + 1)));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        /** true if the value names a framework resource that API `api` does not have */
        boolean unknownFwRef(String value) {
            Matcher m = FWREF.matcher(value.trim());
            // Only a whole value that is a single framework reference counts. Mixed text or other
            // packages return false.
            if (!m.matches()) return false;
            String type = m.group(1) == null ? "attr" : m.group(1);
            // A ? reference always names an attr, whatever type it spells. So
            // "?android:attr/lStar" checks attr/lStar, and "?android:lStar" checks the same.
            if (value.trim().startsWith("?")) type = "attr";
            // ids and private *android: references never count as unknown, since fw holds only
            // public names.
            if (type.equals("id") || value.contains("*android:")) return false;
            return !fw.contains(type + "/" + m.group(2));
        }

        void copy(Path src, Path dst) throws IOException {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(src)) {
                for (Path dir : ds) {
                    if (!Files.isDirectory(dir)) continue;
                    String dn = dir.getFileName().toString();
                    if (!keepDir(dn)) { droppedDirs++; continue; }
                    Path out = dst.resolve(dn);
                    Files.createDirectories(out);
                    try (DirectoryStream<Path> fs = Files.newDirectoryStream(dir)) {
                        for (Path f : fs) {
                            files++;
                            Path t = out.resolve(f.getFileName().toString());
                            if (f.toString().endsWith(".xml")) {
                                String s = Files.readString(f, StandardCharsets.UTF_8);
                                String r = dn.startsWith("values") ? values(s) : otherXml(s);
                                if (!r.equals(s)) changed++;
                                Files.writeString(t, r, StandardCharsets.UTF_8);
                            } else {
                                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
            }
        }

        String values(String s) {
            // Macro definitions are cut out before expansion, so no <macro> element reaches aapt.
            // Their bodies survive only where they are referenced.
            s = s.replaceAll("(?s)\\s*<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
            s = expandMacros(s, 0);
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // aapt1 takes fractions only from <item type="dimen">
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            s = replaceAll(s, Pattern.compile("(?s)<declare-styleable\\b[^>]*>.*?</declare-styleable>"), this::styleable);
            // style items naming unknown framework attrs, or values pointing at unknown framework resources
            s = replaceAll(s, Pattern.compile("(?s)[ \\t]*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>(.*?)</item>\\s*?\\n?"), m -> {
                if (!fw.contains("attr/" + m.group(1)) || unknownFwRef(m.group(2))) { removedItems++; return ""; }
                return m.group(0);
            });
            // [^<]* limits this to elements holding plain text, so a <style> with child items is
            // never removed here, only single-value entries.
            s = replaceAll(s, Pattern.compile("(?s)[ \\t]*<(item|color|dimen|drawable|string|integer|bool|style)\\b([^>]*)>([^<]*)</\\1>\\s*?\\n?"), m -> {
                if (unknownFwRef(m.group(3))) { removedItems++; return ""; }
                return m.group(0);
            });
            s = replaceAll(s, Pattern.compile("(<style\\b[^>]*\\bparent=\")([^\"]+)(\")"), m -> {
                // An unknown framework parent becomes parent="", and the style's own items are
                // kept.
                if (unknownFwRef(m.group(2))) { removedAttrs++; return m.group(1) + m.group(3); }
                return m.group(0);
            });
            return s;
        }

        String styleable(Matcher block) {
            String b = block.group(0);
            Set<String> seen = new HashSet<>();
            // seen is per block, so the same attr in two styleables is kept in both. A name
            // repeated after renaming, such as android:X next to android_X, is removed.
            return replaceAll(b, Pattern.compile("(?s)(\\s*)<attr\\b([^>]*?)(/>|>(.*?)</attr>)"), m -> {
                Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(2));
                if (!nm.find()) return m.group(0);
                String name = nm.group(1);
                String out = m.group(0);
                if (name.startsWith("android:")) {
                    String a = name.substring(8);
                    if (fw.contains("attr/" + a)) {
                        // Known framework attrs lose format= and any body, leaving a bare
                        // reference.
                        out = m.group(1) + "<attr name=\"" + name + "\"/>";
                    } else {
                        compatAttrs.add(a);
                        name = "android_" + a;
                        // An unknown attr, such as android:lStar with format="color", becomes
                        // <attr name="android_lStar"/>. The attr itself is declared later by
                        // writeCompatAttrs.
                        out = m.group(1) + "<attr name=\"" + name + "\"/>";
                    }
                }
                if (!seen.add(name)) return "";
                return out;
            });
        }

        String otherXml(String s) {
            s = expandMacros(s, 0);
            // Only "@id/" placed directly after =" is rewritten. Other spellings keep their form.
            s = s.replaceAll("=\"@id/", "=\"@+id/");
            // attributes in the android namespace unknown to API 29, or values naming unknown framework resources
            s = replaceAll(s, Pattern.compile("\\s+([A-Za-z0-9_]+):([A-Za-z0-9_]+)=\"([^\"]*)\""), m -> {
                // An android:X attribute is dropped when attr/X is not public. Any other prefixed
                // attribute except xmlns is dropped when its value is an unknown framework
                // reference. xmlns:android survives both tests.
                if (m.group(1).equals("android") && !fw.contains("attr/" + m.group(2))) { removedAttrs++; return ""; }
                if (!m.group(1).equals("xmlns") && unknownFwRef(m.group(3))) { removedAttrs++; return ""; }
                return m.group(0);
            });
            return s;
        }

        void writeCompatAttrs(Path dir) throws IOException {
            if (compatAttrs.isEmpty()) return;
            Path v = dir.resolve("values");
            Files.createDirectories(v);
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String a : compatAttrs)
                sb.append("    <attr name=\"android_").append(a).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
            sb.append("</resources>\n");
            Files.writeString(v.resolve("compat_attrs.xml"), sb.toString());
        }

        static String replaceAll(String s, Pattern p, java.util.function.Function<Matcher, String> f) {
            Matcher m = p.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
            m.appendTail(sb);
            return sb.toString();
        }
    }

    // ---------------------------------------------------------------- files
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each folder is empty when it is
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static void copyTree(Path src, Path dst, boolean overwrite) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.collect(Collectors.toList())) {
                // The walk starts with src itself, whose relative path is empty, so dst is created
                // first. Subfolders follow before their files.
                Path t = dst.resolve(src.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else if (overwrite || !Files.exists(t)) Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
