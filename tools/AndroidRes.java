/*
 * Rewrites library resource XML in place and generates per-library R classes, with the mode chosen
 * by the first argument. In "fix" mode each resource directory's subfolders are scanned: values
 * files get id declarations and styleable attributes normalized, other XML files turn @id/
 * references into @+id/, and inline aapt:attr blocks become separate drawable files. In "rgen"
 * mode the app's R.txt is loaded once into a type-and-name map, then each AAR folder gets an
 * R.java under its manifest package holding the app's entries for the symbols that library also
 * lists.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build helper for the Maven build (no Android Gradle plugin here).
 *   fix RESDIR...             rewrites AAR resources into input that Debian's aapt (v1) accepts
 *   rgen APP_R_TXT OUT AAR... writes one R.java per library package, with the app's resource ids
 */
public class AndroidRes {
    public static void main(String[] args) throws IOException {
        // Any other first argument does nothing.
        if (args[0].equals("fix")) {
            for (int i = 1; i < args.length; i++) fixDir(new File(args[i]));
        } else if (args[0].equals("rgen")) {
            Map<String, String> app = readSymbols(Path.of(args[1]));
            // args[2] is the output source root; every argument from index 3 on is an unpacked AAR
            // directory.
            for (int i = 3; i < args.length; i++) rgen(app, new File(args[i]), new File(args[2]));
        }
    }

    static String read(File f) throws IOException { return Files.readString(f.toPath(), StandardCharsets.UTF_8); }

    static void write(File f, String s) throws IOException { Files.writeString(f.toPath(), s, StandardCharsets.UTF_8); }

    static void fixDir(File res) throws IOException {
        File[] dirs = res.listFiles();
        // listFiles yields null when the path is not a directory, so a missing folder is skipped.
        if (dirs == null) return;
        for (File dir : dirs) {
            File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
            // Plain files directly under the resource root also give null here and are skipped.
            if (files == null) continue;
            for (File f : files) {
                String s = read(f), t = s;
                if (dir.getName().startsWith("values")) t = fixValues(t);
                else t = t.replace("\"@id/", "\"@+id/");
                // Runs after the values or id rewrite, so both passes apply to the same text.
                if (t.contains("<aapt:attr")) t = extractInline(t, f);
                // Writing only on change leaves untouched files as they are.
                if (!t.equals(s)) write(f, t);
            }
        }
    }

    /**
     * Matches both the self-closing and the empty-body id form, so the name lands in group 1 or
     * group 2.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>|<id name=\"([^\"]+)\"\\s*>\\s*</id>");
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    /**
     * Group 1 is the attribute name; the lazy body stops at the first closing attr tag.
     */
    static final Pattern ATTR = Pattern.compile("(?s)<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");

    static String fixValues(String s) {
        Matcher m = ID.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            m.appendReplacement(sb, Matcher.quoteReplacement("<item type=\"id\" name=\"" + name + "\"/>"));
        }
        m.appendTail(sb);
        m = STYLEABLE.matcher(sb.toString());
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(block);
            StringBuilder nb = new StringBuilder();
            while (a.find()) {
                String attr = a.group();
                // Only the first attr of a given name inside one styleable block is kept; later
                // ones with the same name are removed.
                if (!seen.add(a.group(1))) attr = "";
                else if (a.group(1).startsWith("android:")) attr = attr.replaceAll(" format=\"[^\"]*\"", "");
                a.appendReplacement(nb, Matcher.quoteReplacement(attr));
            }
            a.appendTail(nb);
            // quoteReplacement keeps any dollar sign or backslash in the XML literal.
            m.appendReplacement(out, Matcher.quoteReplacement(nb.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    static final Pattern INLINE = Pattern.compile("(?s)<aapt:attr name=\"([^\"]+)\">\\s*(<.*?)\\s*</aapt:attr>");

    /** Moves each inline {@code <aapt:attr>} into a drawable file of its own, referenced from the parent element. */
    static String extractInline(String s, File f) throws IOException {
        String base = f.getName().replace(".xml", "");
        int n = 0;
        Matcher m;
        // The matcher is rebuilt each pass because s changes, and each pass handles the first
        // remaining block.
        while ((m = INLINE.matcher(s)).find()) {
            // For example, icon.xml yields icon_inline_0.xml, then icon_inline_1.xml.
            String name = base + "_inline_" + n++;
            String body = m.group(2);
            if (!body.contains("xmlns:android")) body = body.replaceFirst("^<([\\w-]+)", "<$1 xmlns:android=\"http://schemas.android.com/apk/res/android\"");
            write(new File(f.getParentFile(), name + ".xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body + "\n");
            // Walks back from the block to the nearest '<' that opens a tag, skipping closing tags
            // and comments, to find the parent element.
            int open = s.lastIndexOf('<', m.start() - 1);
            while (s.charAt(open + 1) == '/' || s.charAt(open + 1) == '!') open = s.lastIndexOf('<', open - 1);
            // The first '>' after it ends the parent's start tag, where the new attribute is
            // inserted.
            int close = s.indexOf('>', open);
            String attr = " " + m.group(1) + "=\"@drawable/" + name + "\"";
            // Keeps the text between the start tag and the block, then drops the block itself.
            s = s.substring(0, close) + attr + s.substring(close, m.start()) + s.substring(m.end());
        }
        return s.replace(" xmlns:aapt=\"http://schemas.android.com/aapt\"", "");
    }

    /** "type name" -> the line of the app's R.txt. */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // Lines look like "int id foo 0x7f0a0001"; the limit of 4 keeps an array value such as
            // "{ 0x1, 0x2 }" in one part.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) map.put(parts[1] + " " + parts[2], line);
        }
        return map;
    }

    static void rgen(Map<String, String> app, File aar, File out) throws IOException {
        File rtxt = new File(aar, "R.txt");
        // A missing or empty R.txt produces no class.
        if (!rtxt.isFile() || rtxt.length() == 0) return;
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(read(new File(aar, "AndroidManifest.xml")));
        if (!pm.find()) return;
        String pkg = pm.group(1);
        Map<String, List<String>> byType = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt.toPath())) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            // Symbols the app's R.txt lacks are left out.
            String own = app.get(parts[1] + " " + parts[2]);
            if (own == null) continue;
            String[] ownParts = own.split(" ", 4);
            byType.computeIfAbsent(parts[1], k -> new ArrayList<>())
                  .add("    public static " + ownParts[0] + " " + ownParts[2] + " = " + ownParts[3] + ";");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String l : e.getValue()) sb.append("  ").append(l).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Package dots become nested directories under the output root.
        File dir = new File(out, pkg.replace('.', '/'));
        dir.mkdirs();
        write(new File(dir, "R.java"), sb.toString());
    }
}
