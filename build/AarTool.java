// The project's own build step (run by Maven in generate-sources, see pom.xml): unpacks the AARs that Maven
// resolved, copies their classes next to the app's, rewrites the few aapt2-only forms in their res/ for
// Debian's aapt v1, runs aapt once over the app's res and theirs, and writes an R class for the app and for
// each AAR package.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Absolute, normalized target directory of the project. main sets it before unpackAll runs,
     * because unpackAll builds the aars directory from it.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory. args[1] is the framework resource path passed to
        // aapt with -I.
        Path base = Paths.get(args[0]);
        String frameworkRes = args[1];
        target = base.toAbsolutePath().normalize().resolve("target");
        // Main AARs add their classes to target/classes and return their unpacked directories for
        // the resource step. Test AARs only add classes to test-classes; their directories are
        // discarded, so their res never reach aapt.
        List<Path> main = unpackAll(target.resolve("aars.txt"), target.resolve("classes"));
        unpackAll(target.resolve("test-aars.txt"), target.resolve("test-classes"));

        Path rDir = target.resolve("generated-sources/r");
        Path symbols = target.resolve("symbols");
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // -m puts R.java in package directories under the -J directory. --auto-add-overlay lets
        // later -S directories add resources the app's own res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-S", base.resolve("src/main/res").toString()));
        // AAR res directories follow the app's res as further -S entries, in the order of
        // aars.txt.
        for (Path aar : main) {
            if (Files.isDirectory(aar.resolve("res"))) {
                cmd.add("-S");
                cmd.add(aar.resolve("res").toString());
            }
        }
        cmd.addAll(List.of("-J", rDir.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before R.txt is read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Keys are "type name" and values are the whole R.txt line. For example, the line "int id
        // title 0x7f0a0001" is stored under "id title".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // The limit of 4 keeps a styleable array value such as "{ 0x1, 0x2 }" whole in the
            // last field.
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], line);
        }
        for (Path aar : main) writeLibraryR(aar, values, rDir);
    }

    static List<Path> unpackAll(Path list, Path classes) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(list)) return out;
        // trim drops the trailing newline. An empty file gives one blank entry, which the next
        // line skips.
        for (String a : Files.readString(list).trim().split(File.pathSeparator)) {
            if (a.isBlank()) continue;
            Path aar = Paths.get(a);
            // "core-1.0.aar" unpacks into target/aars/core-1.0. The marker file .done makes later
            // runs skip unzipping and rewriting.
            Path dir = target.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir);
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) {
                    for (Path x : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) rewrite(x);
                }
                // The marker is created only after every XML file is rewritten, so an interrupted
                // run redoes the whole AAR next time.
                Files.createFile(dir.resolve(".done"));
            }
            Files.createDirectories(classes);
            // Jars are extracted on every run, even when the marker exists, and overwrite the
            // classes copied before. A missing classes.jar is skipped below.
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
            for (Path jar : jars) if (Files.exists(jar)) unzip(jar, classes);
            out.add(dir);
        }
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dir are skipped, as are META-INF
                // entries, so jar manifests never land among the classes.
                if (!to.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(to); continue; }
                // Parent directories are created here because a zip may list files without entries
                // for their directories.
                Files.createDirectories(to.getParent());
                // ZipInputStream makes copy read only the current entry.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-only forms that aapt v1 rejects (see BUILD.md). */
    static void rewrite(Path xml) throws IOException {
        String s = Files.readString(xml);
        String t;
        // Parent directories named values, values-v21 and the like get resource rewrites. Every
        // other folder gets only the id-reference rewrite.
        if (xml.getParent().getFileName().toString().startsWith("values")) {
            // For example, <dimen name="w">50%</dimen> becomes <item type="dimen"
            // format="fraction" name="w">50%</item>. The format attribute is dropped from android:
            // attrs whichever order the attributes come in.
            t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                 .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                 .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                             "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        } else {
            // "@id/x" becomes "@+id/x", so aapt defines the id where it is referenced.
            t = s.replace("\"@id/", "\"@+id/");
        }
        // A file is written only when a rewrite changed it.
        if (!t.equals(s)) Files.writeString(xml, t);
    }

    /** One R per AAR package: that AAR's symbols, with the ids aapt gave them in the app. */
    static void writeLibraryR(Path aar, Map<String, String> values, Path rDir) throws IOException {
        Path txt = aar.resolve("R.txt");
        // AARs without R.txt, or with an empty one, get no R class.
        if (!Files.exists(txt) || Files.size(txt) == 0) return;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
        if (!m.find()) return;
        String pkg = m.group(1);
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(txt)) {
            String[] f = line.split(" ", 4);
            // Only lines with a type, a name and a value are used.
            if (f.length < 4) continue;
            String value = values.get(f[1] + " " + f[2]);
            // Symbols the app's R.txt lacks are dropped, so every field holds the id aapt assigned
            // in this build.
            if (value == null) continue;
            String v = value.split(" ", 4)[3];
            // TreeMap orders the nested type classes by name. Fields within a type keep the order
            // of the AAR's R.txt.
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                 .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ")
                 .append(f[0].equals("int[]") ? "new int[]" + v : v).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n")
                .append(body).append("  }\n"));
        src.append("}\n");
        // Package androidx.core goes to rDir/androidx/core/R.java, next to the app's R that aapt
        // wrote with -J.
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }
}
