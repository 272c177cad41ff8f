// Build step run by Maven (exec-maven-plugin) before compiling: Maven cannot unpack AARs, so this
// unzips each copied AAR, puts its classes on the main or test classpath, runs Debian's aapt over the
// app's and the AARs' resources (R for every package, the resource apk), and writes the
// test_config.properties that Robolectric reads.
// Usage: java tools/Aars.java <project dir> <framework-res.apk>

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the main and test AAR folders, then runs aapt once over all resources, then writes the
 * Robolectric properties file. Unpacking must come first because the pass over main AARs fills the
 * lists of resource folders and package names that the aapt command line is built from. Each AAR's
 * jars are extracted straight into the compiled classes folder, so they join the classpath with no
 * extra Maven setup. The apk path and manifest path that aapt uses are the same ones written into
 * the properties.
 */
public class Aars {

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File target = new File(base, "target");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Main AARs add resource folders and packages; test AARs pass null lists, so only their
        // classes are copied into test-classes.
        unpack(new File(target, "aars/main"), new File(target, "classes"), new File(target, "aars/unpacked"), resDirs, packages);
        unpack(new File(target, "aars/test"), new File(target, "test-classes"), new File(target, "aars/unpacked"), null, null);

        File manifest = new File(base, "src/main/AndroidManifest.xml");
        File generated = new File(target, "generated-sources/r");
        File apk = new File(target, "resources.ap_");
        generated.mkdirs();
        // aapt uses the first match when the same resource appears in several -S folders, so the
        // app's own res, listed first, overrides AAR resources. --auto-add-overlay lets resources
        // found only in AAR folders be added.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.getPath(), "-I", args[1], "-S", new File(base, "src/main/res").getPath()));
        for (String res : resDirs) {
            command.add("-S");
            command.add(res);
        }
        command.add("--extra-packages");
        // Every AAR package also gets an R class under -J, holding the same ids as the app's R.
        command.add(String.join(":", packages));
        command.addAll(Arrays.asList("-J", generated.getPath(), "-F", apk.getPath()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit stops the build here, before any properties file is written.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }

        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        String properties = "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                + "android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_custom_package=prisaren.update\n";
        Files.write(config.toPath(), properties.getBytes(StandardCharsets.UTF_8));
    }

    private static void unpack(File aarDir, File classesDir, File unpackedDir, List<String> resDirs, List<String> packages) throws IOException {
        File[] aars = aarDir.listFiles();
        // listFiles gives null when the folder does not exist, so a missing AAR folder adds
        // nothing.
        if (aars == null) {
            return;
        }
        // Sorting fixes the order of resDirs and packages, and so aapt's precedence among AARs,
        // across runs and file systems.
        Arrays.sort(aars);
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : aars) {
            File dir = new File(unpackedDir, aar.getName().replace(".aar", ""));
            unzip(new ZipFile(aar), dir);
            List<File> jars = new ArrayList<>();
            // classes.jar is always queued, but the isFile check below skips it when the AAR has
            // none.
            jars.add(new File(dir, "classes.jar"));
            File[] libs = new File(dir, "libs").listFiles();
            if (libs != null) {
                jars.addAll(Arrays.asList(libs));
            }
            for (File jar : jars) {
                if (jar.isFile() && jar.getName().endsWith(".jar")) {
                    unzip(new ZipFile(jar), classesDir);
                }
            }
            File res = new File(dir, "res");
            File manifest = new File(dir, "AndroidManifest.xml");
            if (resDirs != null && manifest.isFile()) {
                Matcher m = packagePattern.matcher(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
                // Only the first package attribute is used, and repeats are dropped so
                // --extra-packages names each package once.
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
                String[] resEntries = res.list();
                // Only a non-empty res folder becomes a -S argument.
                if (resEntries != null && resEntries.length > 0) {
                    resDirs.add(res.getPath());
                }
            }
        }
    }

    private static void unzip(ZipFile zip, File into) throws IOException {
        try (ZipFile z = zip) {
            for (ZipEntry entry : java.util.Collections.list(z.entries())) {
                File out = new File(into, entry.getName());
                // Entries whose canonical path does not begin with the target folder, such as
                // "../x", are skipped, and so is META-INF.
                if (!out.getCanonicalPath().startsWith(into.getCanonicalPath()) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can come without their directory entries, so parent folders are created
                // here. An existing file is overwritten, so a later jar replaces classes of the
                // same name.
                out.getParentFile().mkdirs();
                try (InputStream in = z.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }
}
