import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Android resource step of the Maven build. exec-maven-plugin runs it in generate-sources as a
 * single-file program: {@code java tools/AarResources.java key=value ...} (see pom.xml).
 *
 * <ol>
 *   <li>warns when the flattened Android dependency list in pom.xml misses something that a
 *       declared artifact's POM needs;
 *   <li>unzips classes.jar (+ libs/*.jar) of every AAR into target/classes (test-only AARs into
 *       target/test-classes); merges app + AAR assets;
 *   <li>extracts every AAR's res/ and R.txt and rewrites what aapt v1 + the API 29 framework reject
 *       (aapt2-only syntax, android: attributes newer than API 29); drops such attributes from the
 *       copy of the manifest that aapt compiles;
 *   <li>runs aapt v1 twice: pass 1 without the app's public.xml (to learn the resource types),
 *       pass 2 with public.xml plus generated type pins -> resources apk + R.txt;
 *   <li>fails if an id in a committed R.java differs from the id aapt assigned;
 *   <li>writes an R.java per library package (names from the AAR's R.txt, ids from aapt's R.txt),
 *       except for the app package and the packages whose R.java is committed;
 *   <li>writes com/android/tools/test_config.properties for Robolectric (binary resources).
 * </ol>
 */
public class AarResources {

  /**
   * Filled from the key=value arguments; a key given twice keeps its last value.
   */
  static final Map<String, String> opt = new LinkedHashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      // Only the first '=' splits, so a value may itself contain '='.
      int i = a.indexOf('=');
      if (i < 0) throw new IllegalArgumentException("expected key=value, got " + a);
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(req("workDir"));
    Path classesDir = Paths.get(req("classesDir"));
    Path testClassesDir = Paths.get(req("testClassesDir"));
    Path rSrcDir = Paths.get(req("rSourceDir"));
    Path appRes = Paths.get(req("resDir"));
    Path appAssets = Paths.get(req("assetsDir"));
    Path manifest = Paths.get(req("manifest"));
    Path javaSrc = Paths.get(req("javaSourceDir"));
    String aapt = req("aapt");
    String frameworkRes = req("frameworkRes");
    int maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "29"));
    // classpath order = declaration order in pom.xml = resource priority (first -S wins)
    List<Path> mainAars = paths(opt.getOrDefault("mainAars", ""));
    List<Path> testAars = paths(opt.getOrDefault("testAars", ""));
    // An AAR on both lists counts as main only: its classes go to the main output, and its res and
    // R.txt are used.
    testAars.removeAll(mainAars);
    List<String> committedR = csv(opt.getOrDefault("committedRPackages", ""));
    // Null when the manifest has no package= attribute; List.of then throws when the packages to
    // verify are collected.
    String appPackage = manifestPackage(Files.readString(manifest));
    // Checked before any extraction, so a missing tool ends the step with nothing changed.
    if (!Files.isExecutable(Paths.get(aapt)) || !Files.isRegularFile(Paths.get(frameworkRes))) {
      fail(List.of("need " + aapt + " and " + frameworkRes + " (apt-get install -y aapt android-framework-res)"));
    }

    // ---- 0. pom.xml lists the Android dependency closure by hand: check it ----
    if (opt.containsKey("pom") && opt.containsKey("localRepo")) {
      checkClosure(Paths.get(opt.get("pom")), Paths.get(opt.get("localRepo")));
    }

    // ---- 1. extract the AARs (again only if the set of AARs changed or target/ was cleaned) ----
    String stamp = Stream.concat(mainAars.stream(), testAars.stream())
        .map(p -> p + "|" + p.toFile().length() + "|" + p.toFile().lastModified())
        .collect(Collectors.joining("\n"));
    // The stamp holds "path|length|mtime" per AAR in classpath order, so reordering, replacing or
    // touching an AAR forces a full re-extraction.
    Path stampFile = work.resolve("extract.stamp");
    String marker = "META-INF/aar-classes.marker";
    // Missing markers, as after a clean of the class output dirs, force extraction even when the
    // stamp matches.
    boolean fresh = !(Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
        && Files.exists(classesDir.resolve(marker)) && Files.exists(testClassesDir.resolve(marker)));
    // This also removes the rewritten res/, which is then rebuilt below.
    if (fresh) deleteTree(work);
    List<Lib> libs = new ArrayList<>();
    // Manifest package and R.txt are read on every run; only the unzipping is skipped when not
    // fresh.
    for (Path aar : mainAars) libs.add(extractAar(aar, work, classesDir, fresh));
    // Test-only AARs contribute classes only: no res, no assets and no R class.
    for (Path aar : testAars) extractAar(aar, work, testClassesDir, fresh);
    if (fresh) {
      // Markers are written only after every AAR is unzipped, so an aborted extraction leaves no
      // marker and runs again.
      writeIfChanged(classesDir.resolve(marker), stamp);
      writeIfChanged(testClassesDir.resolve(marker), stamp);
    }
    Path assets = work.resolve("assets"); // app assets first, then the libraries' (first one wins)
    // Rebuilt on every run, so assets removed from the app or a library do not linger.
    deleteTree(assets);
    if (Files.isDirectory(appAssets)) copyTree(appAssets, assets, f -> true);
    for (Lib l : libs) {
      Path la = l.dir.resolve("assets");
      // A file whose relative path is already present is skipped: app assets override libraries,
      // and an earlier library overrides a later one.
      if (Files.isDirectory(la)) copyTree(la, assets, f -> !Files.exists(assets.resolve(la.relativize(f).toString())));
    }

    // ---- 2. library res that aapt v1 + API 29 framework-res accept ----
    Map<String, Integer> fwAttrs = frameworkAttrs(aapt, frameworkRes);
    Path sanitized = work.resolve("res");
    // Set even when the rewrite below is skipped; the path then refers to the output of an earlier
    // run.
    for (Lib l : libs) if (Files.isDirectory(l.dir.resolve("res"))) l.res = sanitized.resolve(l.name);
    if (fresh || !Files.isDirectory(sanitized)) {
      Map<String, String> macros = new HashMap<>();
      // Macros of all libraries go into one map before any rewrite, so a library can use a macro
      // defined in another; on equal names the later library's definition wins.
      for (Lib l : libs) if (l.res != null) collectMacros(l.dir.resolve("res"), macros);
      Map<String, Integer> counts = new TreeMap<>();
      for (Lib l : libs) if (l.res != null) sanitizeTree(l.dir.resolve("res"), l.res, macros, fwAttrs.keySet(), counts);
      log("library res rewritten for aapt v1: " + counts);
      // The stamp is written only after the rewrite succeeded, so a failure in it makes the next
      // run extract again.
      Files.writeString(stampFile, stamp);
    }
    List<Path> libRes = libs.stream().filter(l -> l.res != null).map(l -> l.res).collect(Collectors.toList());
    // the manifest aapt compiles: without android: attributes newer than API 29
    // (e.g. android:dataExtractionRules -> "No resource identifier found for attribute ...")
    List<String> droppedManifestAttrs = new ArrayList<>();
    Path aaptManifest = work.resolve("manifest/AndroidManifest.xml");
    // android: attributes that framework-res does not define are removed with their leading
    // whitespace; the original manifest is not touched.
    writeIfChanged(aaptManifest, replace(Files.readString(manifest), ANDROID_XML_ATTR, m -> {
      if (fwAttrs.containsKey(m.group(1))) return m.group();
      droppedManifestAttrs.add(m.group(1));
      return "";
    }));
    if (!droppedManifestAttrs.isEmpty()) log("manifest attributes unknown to API " + maxApi + ", not given to aapt: " + droppedManifestAttrs);

    // ---- 3. aapt v1 ----
    // Stock aapt v1 aborts with "First type is not attr!" unless type id 0x01 is attr or unused,
    // and types without a <public> pin take the free type ids from 0x01 up. When public.xml pins
    // attr elsewhere (0x7f04 as in aapt2/AGP builds), every other type needs a pin too: pass 1
    // (app res without public.xml) tells which types exist, pass 2 adds the generated pins.
    long ta = System.currentTimeMillis();
    Path appResNoPublic = work.resolve("app-res-without-public");
    deleteTree(appResNoPublic);
    copyTree(appRes, appResNoPublic, f -> !isPublicXml(appRes.relativize(f)));
    Path pass1 = work.resolve("pass1");
    // Pass 1 gets no assets; only its symbols are used.
    runAapt(aapt, frameworkRes, maxApi, aaptManifest, List.of(appResNoPublic), libRes, null, pass1);
    SymbolTable all = SymbolTable.parse(Files.readAllLines(pass1.resolve("symbols/R.txt")));
    List<String> errors = new ArrayList<>();
    List<String[]> pins = readPublic(appRes);
    // The app package comes first; a committed package equal to it is checked only once.
    Set<String> verifyPkgs = new LinkedHashSet<>(List.of(appPackage));
    verifyPkgs.addAll(committedR);
    for (String pkg : verifyPkgs) {
      Path rj = javaSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
      // Committed ids become pins so that pass 2 reproduces them; pins already in public.xml take
      // precedence.
      if (Files.exists(rj)) pins.addAll(committedPins(Files.readString(rj), all, styleNames(appRes), pins));
      else errors.add("committed R class missing: " + rj);
    }
    String extraValues = typePins(pins, all, errors);
    // Stops before pass 2, so aapt never runs with conflicting or dangling pins.
    if (!errors.isEmpty()) fail(errors);
    Path genRes = work.resolve("generated-res");
    deleteTree(genRes);
    writeIfChanged(genRes.resolve("values/aar_resources_generated.xml"), extraValues);
    Path pass2 = work.resolve("pass2");
    // Library dirs follow the app's and the generated pins, matching the priority order above.
    runAapt(aapt, frameworkRes, maxApi, aaptManifest, List.of(appRes, genRes), libRes,
        Files.isDirectory(assets) ? assets : null, pass2);
    Path apk = work.resolve("resources.ap_");
    Files.copy(pass2.resolve("resources.ap_"), apk, StandardCopyOption.REPLACE_EXISTING);
    log("aapt: app res + " + libRes.size() + " library res dirs -> " + apk + " (2 passes, "
        + (System.currentTimeMillis() - ta) + " ms)");

    // ---- 4. the committed R classes must hold exactly the ids aapt assigned ----
    SymbolTable app = SymbolTable.parse(Files.readAllLines(pass2.resolve("symbols/R.txt")));
    for (String pkg : verifyPkgs) {
      // Each file exists here: a missing one already ended the run at the pin check.
      verifyCommitted(pkg, Files.readString(javaSrc.resolve(pkg.replace('.', '/')).resolve("R.java")), app, errors);
    }
    if (!errors.isEmpty()) {
      errors.add("pin the ids with <public type=.. name=.. id=../> in " + appRes.resolve("values/public.xml"));
      fail(errors);
    }
    log("committed R classes match the aapt ids: " + verifyPkgs);

    // ---- 5. R classes of the other library packages ----
    Map<String, List<Lib>> byPkg = new TreeMap<>();
    // AARs without an R.txt get no R class; AARs sharing a package are merged into one R.
    for (Lib l : libs) if (!l.rTxt.isEmpty()) byPkg.computeIfAbsent(l.pkg, k -> new ArrayList<>()).add(l);
    Set<Path> keep = new HashSet<>();
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, List<Lib>> e : byPkg.entrySet()) {
      if (e.getKey().equals(appPackage) || committedR.contains(e.getKey())) continue;
      Path f = rSrcDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      writeIfChanged(f, libraryR(e.getKey(), e.getValue(), app, fwAttrs, missing)); // unchanged file keeps its mtime
      keep.add(f);
    }
    if (Files.exists(rSrcDir)) {
      try (Stream<Path> s = Files.walk(rSrcDir)) {
        // Removes R.java files of packages no longer generated; their empty directories stay.
        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) if (!keep.contains(f)) Files.delete(f);
      }
    }
    log("generated " + keep.size() + " library R classes in " + rSrcDir);
    if (!missing.isEmpty()) {
      // resources that only exist in res dirs above maxApi (material's values-v31 dynamic colors),
      // or names that a newer version of a dependency removed
      Path f = work.resolve("missing-symbols.txt");
      Files.write(f, missing);
      log("note: " + missing.size() + " R.txt symbols of libraries are not in the aapt output, their fields are 0;"
          + " list: " + f);
    }

    // ---- 6. Robolectric: binary resources from the resources apk ----
    Path cfg = testClassesDir.resolve("com/android/tools/test_config.properties");
    // Absolute paths, so Robolectric finds the files whatever its working directory is.
    writeIfChanged(cfg, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_merged_resources=" + appRes.toAbsolutePath() + "\n"
        + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
        + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
        + "android_custom_package=" + appPackage + "\n");
    log("wrote " + cfg + " (" + (System.currentTimeMillis() - t0) + " ms in total)");
  }

  // ---- AARs ---------------------------------------------------------------------------------

  static final class Lib {
    String name;
    String pkg;
    Path dir; // extracted res/ and assets/
    Path res; // sanitized res/ (null: the AAR has no resources)
    List<String> rTxt;
  }

  static Lib extractAar(Path aar, Path work, Path classesOut, boolean fresh) throws IOException {
    Lib l = new Lib();
    // The name also names the extraction and rewrite directories, so two AARs with the same file
    // name would share them.
    l.name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    l.dir = work.resolve("aar").resolve(l.name);
    try (ZipFile z = new ZipFile(aar.toFile())) {
      ZipEntry m = z.getEntry("AndroidManifest.xml");
      // Null when the AAR has no manifest or its manifest has no package=.
      l.pkg = m == null ? null : manifestPackage(new String(z.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8));
      ZipEntry r = z.getEntry("R.txt");
      // trim also removes the '\r' of CRLF lines.
      l.rTxt = r == null ? List.of() : Arrays.stream(new String(z.getInputStream(r).readAllBytes(), StandardCharsets.UTF_8)
          .split("\n")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
      if (!fresh) return l;
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        // All jars of all AARs unzip into one directory; a class present twice keeps the copy
        // written last.
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (InputStream in = z.getInputStream(e)) {
            unzipClasses(in, classesOut);
          }
        } else if (n.startsWith("res/") || n.startsWith("assets/")) {
          Path t = safeResolve(l.dir, n);
          Files.createDirectories(t.getParent());
          try (InputStream in = z.getInputStream(e)) {
            Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
    return l;
  }

  static void unzipClasses(InputStream jar, Path out) throws IOException {
    ZipInputStream zin = new ZipInputStream(jar);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      // META-INF entries and module-info.class are skipped, since every jar writes into the same
      // directory and would overwrite them.
      if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
      Path t = safeResolve(out, n);
      Files.createDirectories(t.getParent());
      Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static Path safeResolve(Path base, String entry) {
    Path t = base.resolve(entry).normalize();
    // Path.startsWith compares whole name elements: an entry like "../x" that resolves outside
    // base throws instead of being written.
    if (!t.startsWith(base.normalize())) throw new IllegalStateException("bad zip entry " + entry);
    return t;
  }

  // ---- rewriting library resources for aapt v1 ----------------------------------------------

  static final Pattern MACRO_DEF = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");
  /**
   * Removes self-closing and full <macro> elements with their trailing whitespace, whatever their
   * attributes.
   */
  static final Pattern MACRO_ANY = Pattern.compile("(?s)<macro\\b[^>]*?(/>|>.*?</macro>)\\s*");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Only the self-closing form is rewritten; group 1 keeps the attributes with their leading
   * whitespace.
   */
  static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)/>");
  /**
   * A dimen whose value ends in '%', e.g. <dimen name="w">50%</dimen>.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen(\\s[^>]*)>([^<]*%)</dimen>");
  /**
   * Only self-closing declarations; groups 1 and 3 hold the attributes before and after the name.
   */
  static final Pattern ANDROID_ATTR_DECL = Pattern.compile("<attr(\\s[^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)/>");
  static final Pattern FORMAT = Pattern.compile("\\sformat=\"[^\"]*\"");
  /**
   * Group 2 covers the self-closing form and an item with a body; trailing whitespace goes with a
   * removed item.
   */
  static final Pattern ANDROID_ITEM = Pattern.compile("(?s)<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)\\s*");
  /**
   * The leading whitespace is part of the match, so a removed attribute leaves no extra blank.
   */
  static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      // Only .xml files directly inside values* directories are searched.
      for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml")
          && x.getParent().getFileName().toString().startsWith("values"))::iterator) {
        Matcher m = MACRO_DEF.matcher(Files.readString(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  static void sanitizeTree(Path from, Path to, Map<String, String> macros, Set<String> fwAttrs,
      Map<String, Integer> n) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path t = to.resolve(from.relativize(f).toString());
        Files.createDirectories(t.getParent());
        // Non-XML files such as images and fonts are copied unchanged.
        if (!f.toString().endsWith(".xml")) {
          Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
          continue;
        }
        String x = Files.readString(f);
        // Every directory whose name starts with "values": values, values-v21, values-night and so
        // on.
        if (f.getParent().getFileName().toString().startsWith("values")) {
          // aapt2-only <macro> definitions (their uses are expanded below)
          x = MACRO_ANY.matcher(x).replaceAll("");
          // aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
          x = replace(x, ID_TAG, m -> tally(n, "<id>", "<item type=\"id\"" + m.group(1) + "/>"));
          // aapt v1: "Fraction types not allowed" in <dimen>, fine in <item type="dimen">
          x = replace(x, FRACTION_DIMEN, m -> tally(n, "<dimen>x%", "<item type=\"dimen\"" + m.group(1) + ">" + m.group(2) + "</item>"));
          // <attr name="android:x"/> in a declare-styleable: drop attrs API 29 does not know
          // (android:lStar), drop format= ("Attribute "android:translationX" has already been defined")
          x = replace(x, ANDROID_ATTR_DECL, m -> !fwAttrs.contains(m.group(2))
              ? tally(n, "unknown android attr in styleable", "")
              : FORMAT.matcher(m.group()).find() ? tally(n, "format= on android attr", FORMAT.matcher(m.group()).replaceAll("")) : m.group());
          // Style items that set an android: attribute unknown to the framework are removed with
          // their body.
          x = replace(x, ANDROID_ITEM, m -> fwAttrs.contains(m.group(1)) ? m.group() : tally(n, "unknown android attr in style", ""));
        } else {
          // aapt2 resolves "@id/x" declared later in the file with "@+id/x"; aapt v1 does not
          String y = x.replace("=\"@id/", "=\"@+id/");
          // Counted once per changed file, not once per reference.
          if (!y.equals(x)) n.merge("@id/ -> @+id/ (files)", 1, Integer::sum);
          x = replace(y, ANDROID_XML_ATTR, m -> fwAttrs.contains(m.group(1)) ? m.group() : tally(n, "unknown android: xml attribute", ""));
        }
        // Runs after the other rewrites, so text inserted from macro bodies is not rewritten by
        // them. Up to 10 rounds expand macros that use other macros; a reference still present
        // after 10 rounds stays in the output.
        for (int depth = 0; depth < 10 && x.contains("@macro/"); depth++) {
          x = replace(x, MACRO_REF, m -> {
            String body = macros.get(m.group(1));
            // An undefined macro ends the run, naming the file.
            if (body == null) throw new IllegalStateException("undefined " + m.group() + " in " + f);
            return tally(n, "@macro/ use", body);
          });
        }
        // Written even when unchanged; this only runs on a fresh extraction or when the rewrite
        // dir is missing.
        Files.writeString(t, x);
      }
    }
  }

  static String tally(Map<String, Integer> n, String key, String result) {
    // Counts one rewrite under key and passes the replacement through, for use inside the replace
    // lambdas.
    n.merge(key, 1, Integer::sum);
    return result;
  }

  static String replace(String s, Pattern p, Function<Matcher, String> f) {
    Matcher m = p.matcher(s);
    // quoteReplacement keeps '$' and '\' literal; without it appendReplacement would read "$1" in
    // replacement text as a group reference.
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  /** name -> id of every attr of the framework (framework-res.apk, API 29). */
  static Map<String, Integer> frameworkAttrs(String aapt, String frameworkRes) throws Exception {
    // The output is read fully before waitFor, so a full pipe cannot block aapt.
    Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException("aapt dump failed: " + out);
    Map<String, Integer> m = new HashMap<>();
    // Only attrs whose id lies in package 0x01 are taken.
    Matcher mm = Pattern.compile("resource 0x(01[0-9a-f]{6}) android:attr/([A-Za-z0-9_]+)").matcher(out);
    while (mm.find()) m.put(mm.group(2), Integer.parseUnsignedInt(mm.group(1), 16));
    // Fewer than 1000 attrs is taken as a failed or unexpected dump, since every android:
    // attribute check relies on this set.
    if (m.size() < 1000) throw new IllegalStateException("no framework attrs in " + frameworkRes);
    return m;
  }

  // ---- aapt ---------------------------------------------------------------------------------

  static void runAapt(String aapt, String frameworkRes, int maxApi, Path manifest, List<Path> appRes,
      List<Path> libRes, Path assets, Path outDir) throws Exception {
    // Old output is removed first, so a stale R.txt from an earlier run is never read.
    deleteTree(outDir);
    Files.createDirectories(outDir.resolve("symbols"));
    Files.createDirectories(outDir.resolve("r-java"));
    // --auto-add-overlay lets a later -S directory add resources the earlier ones lack, not only
    // override them; -m creates package directories under -J.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "--max-res-version", String.valueOf(maxApi),
        "-M", manifest.toString(), "-I", frameworkRes));
    for (Path r : appRes) cmd.addAll(List.of("-S", r.toString()));
    for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
    if (assets != null) cmd.addAll(List.of("-A", assets.toString()));
    // --output-text-symbols writes R.txt only together with -J
    cmd.addAll(List.of("-F", outDir.resolve("resources.ap_").toString(), "-J", outDir.resolve("r-java").toString(),
        "--output-text-symbols", outDir.resolve("symbols").toString()));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    out = Arrays.stream(out.split("\n")).filter(x -> !x.startsWith("max res ") && !x.isBlank())
        .collect(Collectors.joining("\n"));
    if (!out.isEmpty()) System.out.println(out);
    // fail exits the JVM, so a failed pass never returns to the caller.
    if (rc != 0) fail(List.of("aapt failed (exit " + rc + "): " + String.join(" ", cmd)));
  }

  static boolean isPublicXml(Path rel) {
    return rel.getNameCount() == 2 && rel.getName(0).toString().startsWith("values")
        && rel.getFileName().toString().equals("public.xml");
  }

  /** {type, name, id} of every <public .../> in the app's values/public.xml. */
  static List<String[]> readPublic(Path appRes) throws IOException {
    List<String[]> r = new ArrayList<>();
    try (Stream<Path> s = Files.walk(appRes)) {
      for (Path f : (Iterable<Path>) s.filter(x -> isPublicXml(appRes.relativize(x)))::iterator) {
        // Comments are removed first, so a commented-out <public> is not read as a pin.
        Matcher m = Pattern.compile("<public\\b([^>]*?)/?>").matcher(Files.readString(f).replaceAll("(?s)<!--.*?-->", ""));
        while (m.find()) {
          Map<String, String> a = new HashMap<>();
          Matcher am = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(m.group(1));
          while (am.find()) a.put(am.group(1), am.group(2));
          // Attributes may come in any order; an entry lacking type, name or id is ignored.
          if (a.containsKey("type") && a.containsKey("name") && a.containsKey("id"))
            r.add(new String[] {a.get("type"), a.get("name"), a.get("id")});
        }
      }
    }
    return r;
  }

  /**
   * {type, name, id, "committed"} pins for every field of a committed R.java whose resource exists
   * in the build (pass 1 symbols), so aapt assigns the committed ids; styleables are not pinned.
   */
  static List<String[]> committedPins(String src, SymbolTable all, Map<String, String> styles, List<String[]> have) {
    Set<String> seen = new HashSet<>();
    // Keys use '_' for '.', the form of R field names, so a style pinned in public.xml as
    // "Theme.X" blocks the committed field Theme_X.
    for (String[] p : have) seen.add(p[0] + "/" + p[1].replace('.', '_'));
    List<String[]> r = new ArrayList<>();
    TreeMap<Integer, String> classAt = new TreeMap<>();
    // Each field belongs to the nearest "class x {" before it; fields directly in R and all
    // styleable fields are skipped.
    Matcher cm = CLASS_DECL.matcher(src);
    while (cm.find()) classAt.put(cm.start(), cm.group(1));
    Matcher m = INT_FIELD.matcher(src);
    while (m.find()) {
      Map.Entry<Integer, String> c = classAt.lowerEntry(m.start());
      if (c == null || c.getValue().equals("R") || c.getValue().equals("styleable")) continue;
      String type = c.getValue(), name = m.group(1);
      // Fields of resources the build lacks are not pinned, since aapt v1 rejects a pin without a
      // resource; a repeated type and name is pinned once.
      if (!all.ids.getOrDefault(type, Map.of()).containsKey(name) || !seen.add(type + "/" + name)) continue;
      String real = type.equals("style") ? styles.getOrDefault(name, name) : name;
      // Ids are written in hex, e.g. 2131034112 -> "0x7f050000". The fourth element marks pins
      // that typePins must emit; public.xml already holds the others.
      r.add(new String[] {type, real, "0x" + Integer.toHexString(parseInt(m.group(2))), "committed"});
    }
    return r;
  }

  /** R field name -> resource name of the app's styles ("Theme_X" -> "Theme.X"). */
  static Map<String, String> styleNames(Path appRes) throws IOException {
    Map<String, String> r = new HashMap<>();
    try (Stream<Path> s = Files.walk(appRes)) {
      for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
        // Scans every XML file under res, not only values directories.
        Matcher m = Pattern.compile("<style\\s+name=\"([^\"]+)\"").matcher(Files.readString(f));
        while (m.find()) r.put(m.group(1).replace('.', '_'), m.group(1));
      }
    }
    return r;
  }

  /**
   * Values for pass 2: one <public> pin per resource type that public.xml does not pin (type id =
   * its alphabetical rank like aapt2/AGP if free, never 0x01 unless attr), and an
   * <item type="id"> for every pinned id (aapt v1 applies <public> before it compiles layouts, so an
   * id only created by "@+id/x" in a layout is "declared here is not defined"). Pinned entry
   * indices beyond the number of entries of a type are fine for aapt 10.0.0 (empty entries).
   */
  static String typePins(List<String[]> pins, SymbolTable all, List<String> errors) {
    Map<String, Integer> typeId = new TreeMap<>();
    for (String[] p : pins) {
      // The type byte of the id, e.g. 0x7f040012 -> 0x04.
      int t = (parseInt(p[2]) >>> 16) & 0xff;
      Integer prev = typeId.put(p[0], t);
      if (prev != null && prev != t) errors.add("public.xml pins type " + p[0] + " to 0x" + hex2(prev) + " and to 0x" + hex2(t));
      // Names are compared with '.' as '_', the form R.txt uses for style names.
      if (!all.ids.getOrDefault(p[0], Map.of()).containsKey(p[1].replace('.', '_')))
        errors.add("public.xml pins " + p[0] + "/" + p[1] + " (" + p[2] + ") but the build has no such resource"
            + " (aapt v1: \"Public symbol ... declared here is not defined\")");
    }
    typeId.forEach((t, id) -> {
      if (id == 1 && !t.equals("attr"))
        errors.add("public.xml pins type " + t + " to 0x01; aapt v1 requires type 0x01 to be attr (\"First type is not attr!\")");
    });
    Set<Integer> used = new HashSet<>(typeId.values());
    // Example with nothing pinned and types anim, attr, color, drawable: the first loop gives attr
    // 0x01, color 0x03, drawable 0x04; anim's rank slot is 0x01, so the second loop gives it the
    // first free id, 0x02.
    List<String> types = new ArrayList<>(new TreeSet<>(all.ids.keySet()));
    Map<String, Integer> generated = new TreeMap<>();
    for (int i = 0; i < types.size(); i++) {
      String t = types.get(i);
      // attr always prefers 0x01 and no other type ever takes it, so generated pins cannot cause
      // "First type is not attr!".
      int preferred = t.equals("attr") ? 1 : i + 1;
      if (!typeId.containsKey(t) && (preferred != 1 || t.equals("attr")) && used.add(preferred)) generated.put(t, preferred);
    }
    for (String t : types) {
      if (typeId.containsKey(t) || generated.containsKey(t)) continue;
      // Fallback: the first free id from 0x02 up, or from 0x01 for attr.
      int id = t.equals("attr") ? 1 : 2;
      while (!used.add(id)) id++;
      generated.put(t, id);
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    // An <item type="id"> for public.xml pins and committed pins alike.
    for (String[] p : pins) if (p[0].equals("id")) sb.append("    <item type=\"id\" name=\"").append(p[1]).append("\" />\n");
    // Only committed pins carry a fourth element; public.xml's own <public> entries are already in
    // the app res.
    for (String[] p : pins) if (p.length > 3) sb.append("    <public type=\"").append(p[0]).append("\" name=\"").append(p[1])
        .append("\" id=\"").append(p[2]).append("\" />\n");
    generated.forEach((t, id) -> {
      String n = "aar_type_pin_" + t; // one extra entry per type, pinned at index 0
      sb.append(dummy(t, n, all, errors)).append("    <public type=\"").append(t).append("\" name=\"").append(n)
          .append("\" id=\"0x7f").append(hex2(id)).append("0000\" />\n");
    });
    Function<Map<String, Integer>, String> fmt = mp -> mp.entrySet().stream()
        .map(e -> e.getKey() + "=0x" + hex2(e.getValue())).collect(Collectors.joining(" "));
    log("resource type ids from public.xml: " + fmt.apply(typeId) + "; generated pins: " + fmt.apply(generated));
    return sb.append("</resources>\n").toString();
  }

  /**
   * Two lowercase hex digits, e.g. 4 -> "04".
   */
  static String hex2(int v) {
    return String.format("%02x", v);
  }

  /** Values definition of a dummy resource of type t (file-based types: an alias of an existing one). */
  static String dummy(String t, String n, SymbolTable all, List<String> errors) {
    switch (t) {
      case "attr": return "    <attr name=\"" + n + "\" format=\"string\" />\n";
      case "id": return "    <item type=\"id\" name=\"" + n + "\" />\n";
      case "style": return "    <style name=\"" + n + "\" />\n";
      case "array": return "    <string-array name=\"" + n + "\" />\n";
      case "plurals": return "    <plurals name=\"" + n + "\"><item quantity=\"other\">x</item></plurals>\n";
      case "string": return "    <string name=\"" + n + "\">x</string>\n";
      case "color": return "    <color name=\"" + n + "\">#00000000</color>\n";
      case "dimen": return "    <dimen name=\"" + n + "\">0dp</dimen>\n";
      case "fraction": return "    <fraction name=\"" + n + "\">0%</fraction>\n";
      case "bool": return "    <bool name=\"" + n + "\">false</bool>\n";
      case "integer": return "    <integer name=\"" + n + "\">0</integer>\n";
      case "drawable": return "    <drawable name=\"" + n + "\">#00000000</drawable>\n";
      default: // layout, anim, raw, xml, font, ...: file names have no '.', so R.txt names are real names
        // Aliases the first existing resource of the type, by name order.
        String some = all.ids.getOrDefault(t, Map.of()).keySet().stream().findFirst().orElse(null);
        if (some == null) errors.add("cannot make a dummy resource of type " + t);
        return "    <item type=\"" + t + "\" name=\"" + n + "\">@" + t + "/" + some + "</item>\n";
    }
  }

  // ---- symbols and R classes ----------------------------------------------------------------

  static final class SymbolTable {
    final Map<String, Map<String, Integer>> ids = new TreeMap<>(); // type -> name -> id (not styleable)
    final Map<String, int[]> styleables = new LinkedHashMap<>(); // styleable -> attr ids
    final Map<String, Map<String, Integer>> children = new LinkedHashMap<>(); // styleable -> attr -> index

    /** R.txt: "int type name 0x7f..", "int[] styleable S { .. }", "int styleable S_attr 3". */
    static SymbolTable parse(List<String> lines) {
      SymbolTable t = new SymbolTable();
      String current = null;
      for (String line : lines) {
        // Split into at most four parts, so an array body like "{ 0x7f040001, 0x7f040002 }" stays
        // one piece; shorter lines are ignored.
        String[] p = line.trim().split("\\s+", 4);
        if (p.length < 4) continue;
        if (p[0].equals("int[]") && p[1].equals("styleable")) {
          // "{ }" gives an empty array.
          String body = p[3].replace("{", "").replace("}", "").trim();
          t.styleables.put(p[2], body.isEmpty() ? new int[0]
              : Arrays.stream(body.split(",")).mapToInt(AarResources::parseInt).toArray());
          t.children.put(p[2], new LinkedHashMap<>());
          current = p[2];
        } else if (p[0].equals("int") && p[1].equals("styleable")) {
          // A child belongs to the array just read when its name extends it, otherwise to the
          // longest styleable name that prefixes it, so with Foo and Foo_Bar present, Foo_Bar_text
          // goes to Foo_Bar. A child whose array has not been read yet is dropped.
          String parent = current != null && p[2].startsWith(current + "_") ? current : longestPrefix(t.styleables.keySet(), p[2]);
          // The attr key is the rest after "S_", e.g. "Foo_android_text" under Foo ->
          // "android_text".
          if (parent != null) t.children.get(parent).put(p[2].substring(parent.length() + 1), parseInt(p[3]));
        } else if (p[0].equals("int")) {
          t.ids.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], parseInt(p[3]));
        }
      }
      return t;
    }
  }

  static String longestPrefix(Set<String> styleables, String field) {
    String best = null;
    for (String s : styleables) if (field.startsWith(s + "_") && (best == null || s.length() > best.length())) best = s;
    return best;
  }

  static int parseInt(String s) {
    s = s.trim();
    // Hex is parsed unsigned, so ids with the top bit set do not overflow; decimal is parsed
    // signed.
    return s.startsWith("0x") || s.startsWith("0X") ? Integer.parseUnsignedInt(s.substring(2), 16) : Integer.parseInt(s);
  }

  /**
   * R.java of a library package: the names of its R.txt with the ids aapt assigned. Styleable
   * arrays are rebuilt from the library's own attribute list (framework attr ids come from its
   * R.txt, e.g. android:lStar 0x1010647 that the API 29 build had to drop) and sorted by id.
   */
  static String libraryR(String pkg, List<Lib> libs, SymbolTable app, Map<String, Integer> fwAttrs, List<String> missing) {
    Map<String, Set<String>> names = new TreeMap<>();
    Map<String, int[]> styleables = new TreeMap<>();
    Map<String, Map<String, Integer>> children = new TreeMap<>();
    for (Lib l : libs) {
      SymbolTable t = SymbolTable.parse(l.rTxt);
      // Symbol names are the union over all AARs of the package; for a styleable the first AAR
      // defining it wins.
      t.ids.forEach((type, m) -> names.computeIfAbsent(type, k -> new TreeSet<>()).addAll(m.keySet()));
      t.styleables.forEach(styleables::putIfAbsent);
      t.children.forEach(children::putIfAbsent);
    }
    StringBuilder sb = new StringBuilder("/* Generated by tools/AarResources.java. */\npackage " + pkg
        + ";\n\npublic final class R {\n    private R() {}\n");
    names.forEach((type, set) -> {
      sb.append("\n    public static final class ").append(type).append(" {\n        private ").append(type).append("() {}\n");
      for (String n : set) {
        Integer id = app.ids.getOrDefault(type, Map.of()).get(n);
        // An id missing from aapt's output is written as 0 and listed.
        if (id == null) missing.add(pkg + ".R." + type + "." + n);
        sb.append("        public static final int ").append(n).append(" = 0x").append(Integer.toHexString(id == null ? 0 : id)).append(";\n");
      }
      sb.append("    }\n");
    });
    if (!styleables.isEmpty()) {
      Map<String, Integer> attrs = app.ids.getOrDefault("attr", Map.of());
      sb.append("\n    public static final class styleable {\n        private styleable() {}\n");
      styleables.forEach((s, libIds) -> {
        List<Map.Entry<String, Integer>> resolved = new ArrayList<>();
        children.getOrDefault(s, Map.of()).forEach((child, idx) -> {
          // The value from the library's own array at the child's index, or 0 when the index lies
          // beyond the array.
          int lv = idx < libIds.length ? libIds[idx] : 0;
          // A non-zero id outside package 0x7f is a framework attr and is kept; otherwise an
          // android_ child not defined in the app takes the framework id of the name after
          // "android_" (8 chars), else the app's attr id.
          Integer id = lv != 0 && (lv >>> 24) != 0x7f ? Integer.valueOf(lv) // framework attr
              : child.startsWith("android_") && !attrs.containsKey(child) ? fwAttrs.get(child.substring(8))
              : attrs.get(child);
          if (id == null) missing.add(pkg + ".R.styleable." + s + "_" + child);
          resolved.add(Map.entry(child, id == null ? 0 : id));
        });
        // Ascending unsigned order, as aapt writes styleable arrays; missing ids of 0 sort first.
        resolved.sort(Comparator.comparingLong(e -> Integer.toUnsignedLong(e.getValue())));
        sb.append("        public static final int[] ").append(s).append(" = { ").append(resolved.stream()
            .map(e -> "0x" + Integer.toHexString(e.getValue())).collect(Collectors.joining(", "))).append(" };\n");
        // Index fields follow the sorted order, not the indices in the library's R.txt.
        for (int i = 0; i < resolved.size(); i++) {
          sb.append("        public static final int ").append(s).append('_').append(resolved.get(i).getKey()).append(" = ").append(i).append(";\n");
        }
      });
      sb.append("    }\n");
    }
    return sb.append("}\n").toString();
  }

  static final Pattern CLASS_DECL = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");
  static final Pattern INT_FIELD = Pattern.compile("\\bstatic\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|-?\\d+)\\s*;");
  static final Pattern ARRAY_FIELD = Pattern.compile("\\bstatic\\s+(?:final\\s+)?int\\[\\]\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\[\\]\\s*)?\\{([^}]*)\\}\\s*;");

  /** Compares every field of a committed R.java with the table aapt produced. */
  static void verifyCommitted(String pkg, String src, SymbolTable app, List<String> errors) {
    TreeMap<Integer, String> classAt = new TreeMap<>(); // offset of "class x {" -> x
    Matcher cm = CLASS_DECL.matcher(src);
    while (cm.find()) classAt.put(cm.start(), cm.group(1));
    int checked = 0;
    Matcher m = INT_FIELD.matcher(src);
    while (m.find()) {
      Map.Entry<Integer, String> c = classAt.lowerEntry(m.start());
      // Fields declared directly in R are skipped.
      if (c == null || c.getValue().equals("R")) continue;
      String type = c.getValue(), name = m.group(1);
      int v = parseInt(m.group(2));
      // Also counts fields whose resource the build does not ship.
      checked++;
      // Styleable int fields are indices into their array, so they are compared with aapt's child
      // index, not with an id.
      if (type.equals("styleable")) {
        String parent = longestPrefix(app.styleables.keySet(), name);
        Integer idx = parent == null ? null : app.children.get(parent).get(name.substring(parent.length() + 1));
        if (idx == null) continue; // not shipped
        else if (idx != v) errors.add(pkg + ".R.styleable." + name + " = " + v + " but aapt has index " + idx);
      } else {
        Integer id = app.ids.getOrDefault(type, Map.of()).get(name);
        if (id == null) continue; // the project does not ship this resource
        else if (id != v) errors.add(pkg + ".R." + type + "." + name + " = 0x" + Integer.toHexString(v) + " but aapt assigned 0x" + Integer.toHexString(id));
      }
    }
    m = ARRAY_FIELD.matcher(src);
    while (m.find()) {
      checked++;
      // Empty elements are dropped, so "{ }" and a trailing comma are accepted.
      int[] v = Arrays.stream(m.group(2).split(",")).map(String::trim).filter(s -> !s.isEmpty()).mapToInt(AarResources::parseInt).toArray();
      int[] a = app.styleables.get(m.group(1));
      if (a == null) continue; // not shipped
      else if (!Arrays.equals(a, v)) errors.add(pkg + ".R.styleable." + m.group(1) + " = " + Arrays.toString(v) + " but aapt has " + Arrays.toString(a));
    }
    // Catches a committed R.java the patterns cannot parse, which would otherwise pass with
    // nothing compared.
    if (checked == 0) errors.add(pkg + ".R: no resource fields found in the committed R.java");
  }

  // ---- dependency closure check -------------------------------------------------------------

  static final Pattern DEP = Pattern.compile("(?s)<dependency>(.*?)</dependency>");

  static String tag(String xml, String t) {
    // Trimmed text of the first occurrence, or null; a tag that holds child elements never
    // matches.
    Matcher m = Pattern.compile("<" + t + ">\\s*([^<]*?)\\s*</" + t + ">").matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  static int cmpVersion(String a, String b) {
    // Parts split on '.' and '-', a missing part counts as "0". Numbers compare numerically (1.10
    // > 1.9), a number beats a word (1.0 > 1.0-alpha), words compare as strings.
    String[] x = a.split("[.-]"), y = b.split("[.-]");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
      boolean pn = p.matches("\\d+"), qn = q.matches("\\d+");
      int c = pn && qn ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : pn ? 1 : qn ? -1 : p.compareTo(q);
      if (c != 0) return c;
    }
    return 0;
  }

  /**
   * Reads the POM of every compile/runtime dependency declared in pom.xml from the local repository
   * and warns about its compile/runtime dependencies that pom.xml lacks or declares with a lower
   * version (pom.xml excludes all transitive dependencies of the Android artifacts).
   */
  static void checkClosure(Path pomFile, Path localRepo) throws IOException {
    // Comments are stripped so commented-out dependencies are not counted.
    String pom = Files.readString(pomFile).replaceAll("(?s)<!--.*?-->", "");
    Map<String, String> props = new HashMap<>();
    Matcher pm = Pattern.compile("(?s)<properties>(.*?)</properties>").matcher(pom);
    if (pm.find()) {
      // Only simple <name>value</name> properties of the first <properties> block are read.
      Matcher e = Pattern.compile("<([\\w.-]+)>([^<]*)</\\1>").matcher(pm.group(1));
      while (e.find()) props.put(e.group(1), e.group(2).trim());
    }
    Map<String, String> declared = new LinkedHashMap<>();
    // Managed versions and plugin dependencies under <build> are not declarations.
    Matcher m = DEP.matcher(pom.replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "").replaceAll("(?s)<build>.*</build>", ""));
    while (m.find()) {
      String scope = tag(m.group(1), "scope"), v = tag(m.group(1), "version");
      if ("test".equals(scope) || "provided".equals(scope)) continue;
      // ${name} is looked up in the properties; an unknown name gives null, and that POM is then
      // skipped.
      if (v != null && v.startsWith("${")) v = props.get(v.substring(2, v.length() - 1));
      // Keyed by groupId:artifactId; declaring the same artifact twice keeps the later version.
      declared.put(tag(m.group(1), "groupId") + ":" + tag(m.group(1), "artifactId"), v);
    }
    List<String> problems = new ArrayList<>();
    int checked = 0;
    for (Map.Entry<String, String> e : declared.entrySet()) {
      String[] ga = e.getKey().split(":");
      // Local repository layout, e.g. androidx.core:core:1.3.2 ->
      // androidx/core/core/1.3.2/core-1.3.2.pom.
      Path p = e.getValue() == null ? null : localRepo.resolve(ga[0].replace('.', '/')).resolve(ga[1])
          .resolve(e.getValue()).resolve(ga[1] + "-" + e.getValue() + ".pom");
      // Artifacts whose POM is not in the local repository are skipped without a warning.
      if (p == null || !Files.exists(p)) continue;
      checked++;
      Matcher dm = DEP.matcher(Files.readString(p).replaceAll("(?s)<!--.*?-->", "")
          .replaceAll("(?s)<(dependencyManagement|build|profiles)>.*?</\\1>", ""));
      while (dm.find()) {
        String d = dm.group(1), scope = tag(d, "scope"), want = tag(d, "version");
        // No scope means compile; optional dependencies are not required.
        if ((scope != null && !scope.equals("compile") && !scope.equals("runtime")) || "true".equals(tag(d, "optional"))) continue;
        String key = tag(d, "groupId") + ":" + tag(d, "artifactId");
        String have = declared.get(key);
        if (have == null) have = declared.get(key + "-jvm"); // Kotlin multiplatform root -> JVM artifact
        if (have == null) have = declared.get(key + "-android");
        if (have == null && key.startsWith("org.jetbrains.kotlin:kotlin-stdlib")) have = declared.get("org.jetbrains.kotlin:kotlin-stdlib");
        // A range is checked at its lower bound, e.g. "[1.2,2.0)" -> "1.2"; versions holding a
        // property reference are not compared.
        if (have == null) {
          problems.add(e.getKey() + ":" + e.getValue() + " needs " + key + (want == null ? "" : ":" + want) + ", not declared");
        } else if (want != null && !want.contains("$") && cmpVersion(want.replaceAll("[\\[\\]()]", "").split(",")[0], have) > 0) {
          problems.add(e.getKey() + ":" + e.getValue() + " needs " + key + ":" + want + ", declared " + have);
        }
      }
    }
    if (problems.isEmpty()) log("dependency closure OK (" + checked + " POMs checked)");
    // Only warnings: this check never fails the build.
    problems.forEach(x -> log("WARNING dependency closure: " + x));
  }

  // ---- misc ---------------------------------------------------------------------------------

  static String manifestPackage(String xml) {
    // Null when the <manifest> tag has no package= attribute.
    Matcher m = Pattern.compile("(?s)<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
    return v;
  }

  static List<Path> paths(String s) {
    List<Path> r = new ArrayList<>();
    // Entries are separated by the platform path separator (':' on Unix, ';' on Windows); blank
    // entries are dropped.
    for (String x : s.split(File.pathSeparator)) if (!x.isBlank()) r.add(Paths.get(x.trim()));
    return r;
  }

  static List<String> csv(String s) {
    List<String> r = new ArrayList<>();
    for (String x : s.split(",")) if (!x.isBlank()) r.add(x.trim());
    return r;
  }

  static void writeIfChanged(Path f, String content) throws IOException {
    // Equal content leaves the file and its mtime alone, so incremental compilation and up-to-date
    // checks see no change.
    if (Files.exists(f) && Files.readString(f).equals(content)) return;
    Files.createDirectories(f.getParent());
    Files.writeString(f, content);
  }

  static void copyTree(Path from, Path to, Predicate<Path> filter) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      // The filter is applied to source paths; existing target files are overwritten.
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile).filter(filter)::iterator) {
        Path t = to.resolve(from.relativize(f).toString());
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order visits children before their directory, so each directory is empty when it
      // is deleted.
      s.sorted(Comparator.reverseOrder()).forEach(x -> {
        try {
          Files.delete(x);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
    }
  }

  static void fail(List<String> errors) {
    errors.forEach(e -> System.err.println("[aar-resources] ERROR: " + e));
    // Exits the JVM with status 1 after printing all errors, which fails the build step; nothing
    // after a call runs.
    System.exit(1);
  }

  static void log(String s) {
    System.out.println("[aar-resources] " + s);
  }
}
