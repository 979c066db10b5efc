// Build step (run by exec-maven-plugin in generate-sources): puts the AARs' classes on the class
// path, compiles the app's and the AARs' res with Debian's aapt into target/resources.apk and R.java,
// and writes the file through which Robolectric finds the manifest and that apk.
// Arguments: <framework-res.apk> <app R packages, colon-separated>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs from the project directory, since every path here is relative to the working directory;
 * args[0] is the framework-res.apk given to aapt with -I, and args[1] is the colon-separated list
 * of app R packages.
 */
public class AarPrep {
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        List<String> packages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        // Main AARs put their classes into target/classes and also report their res directories
        // and R packages, which the aapt call below needs.
        unpack(TARGET.resolve("aars"), TARGET.resolve("classes"), packages, resDirs);
        // Test AARs only add classes to target/test-classes; the null lists make unpack skip their
        // res, manifest and R.txt.
        unpack(TARGET.resolve("aars-test"), TARGET.resolve("test-classes"), null, null);
        // Packages may repeat across AARs and args[1]; the LinkedHashSet below drops duplicates
        // and keeps the first-seen order.
        packages.addAll(Arrays.asList(args[1].split(":")));

        Path gen = TARGET.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // The src/main/res directory is given first; aapt gives the first -S directory precedence,
        // so the app's resources win over AAR resources of the same name, and --auto-add-overlay
        // lets the later directories add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", args[0], "-S", "src/main/res"));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // The -A option is added only when the assets folder exists.
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.addAll(List.of("-A", "src/main/assets"));
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", TARGET.resolve("resources.apk").toString(),
                "--extra-packages", String.join(":", new LinkedHashSet<>(packages))));
        // Because of inheritIO, aapt's messages appear in the build log; waitFor blocks until it
        // exits, and a nonzero code stops the build.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // Javadoc makes the R files about three times larger and javac slower.
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path r : files.filter(p -> p.toString().endsWith("R.java")).collect(Collectors.toList())) {
                Files.writeString(r, Files.readString(r).replaceAll("(?s)/\\*\\*.*?\\*/", ""));
            }
        }
        // The properties file is written under test-classes so that it sits on the test class
        // path.
        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + TARGET.resolve("resources.apk").toAbsolutePath()
                + "\nandroid_custom_package=" + readPackage(Files.readString(Paths.get("src/main/AndroidManifest.xml"))) + "\n");
    }

    /**
     * Missing AAR folders are skipped quietly, and the AARs are sorted so that unpacking runs in
     * the same order on every build.
     */
    static void unpack(Path aars, Path classes, List<String> packages, List<String> resDirs) throws IOException {
        if (!Files.isDirectory(aars)) {
            return;
        }
        List<Path> list;
        try (Stream<Path> s = Files.list(aars)) {
            list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : list) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // Entries keep their res/ prefix, so the files land in aar-res/<name>/res, which is
            // the directory added to resDirs below.
            Path res = TARGET.resolve("aar-res").resolve(name);
            boolean hasRes = false;
            String manifest = null;
            String rTxt = "";
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) {
                        continue;
                    }
                    // The classes.jar and every jar under libs/ are unpacked into the same class
                    // folder.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), classes);
                    } else if (resDirs != null && n.startsWith("res/")) {
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML files pass through rewrite; other resources, such as images,
                        // are copied byte for byte.
                        if (n.endsWith(".xml")) {
                            data = rewrite(new String(data, "UTF-8")).getBytes("UTF-8");
                        }
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.write(out, data);
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    } else if (n.equals("R.txt")) {
                        rTxt = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    }
                }
            }
            if (hasRes) {
                resDirs.add(res.resolve("res").toString());
            }
            // A package is listed only when the AAR has both a manifest and a non-blank R.txt, so
            // an AAR without resources gets no R class.
            if (packages != null && manifest != null && !rTxt.isBlank()) {
                packages.add(readPackage(manifest));
            }
        }
    }

    // The three rewrites aapt1 needs to read this AndroidX set.
    static String rewrite(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Matcher attr = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(m.group());
            StringBuffer block = new StringBuffer();
            while (attr.find()) {
                // quoteReplacement keeps any $ or backslash in the XML from being read as a group
                // reference.
                attr.appendReplacement(block, Matcher.quoteReplacement(attr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            }
            attr.appendTail(block);
            // Blocks without android: attrs are written back unchanged.
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString().replace("\"@id/", "\"@+id/");
    }

    static String readPackage(String manifest) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Entries whose normalized path leaves dir are skipped, as are each jar's META-INF/MANIFEST.MF
     * and directory entries; a class that appears in more than one jar is overwritten by the jar
     * unpacked last.
     */
    static void unzip(InputStream jar, Path dir) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            Path out = dir.resolve(e.getName()).normalize();
            if (e.isDirectory() || !out.startsWith(dir) || e.getName().equals("META-INF/MANIFEST.MF")) {
                continue;
            }
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
