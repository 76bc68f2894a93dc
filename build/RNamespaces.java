import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives an app R package its own meaning for resource names that several of the app's packages
 * use for different things (obfuscated names such as layout "O"): in the R of package P, a field
 * X takes the value of the resource named PREFIX__X where one exists, PREFIX being P's tag.
 * All other fields keep the shared values. Run with the JDK's single-file source launcher:
 *   java RNamespaces.java R_SOURCE_DIR PACKAGE=PREFIX...
 */
public final class RNamespaces {
    private static final Pattern CLASS = Pattern.compile("^\\s*public static final class (\\w+) \\{");
    private static final Pattern FIELD = Pattern.compile("^(\\s*public static final int )(\\w+)=(0x[0-9a-f]+);$");

    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            String pkg = args[i].substring(0, args[i].indexOf('='));
            String prefix = args[i].substring(args[i].indexOf('=') + 1) + "__";
            Path file = Path.of(args[0], pkg.replace('.', '/'), "R.java");
            if (!Files.exists(file)) continue;
            List<String> lines = Files.readAllLines(file);
            Map<String, String> own = new HashMap<>();   // "type name" -> value of PREFIX__name
            String type = null;
            for (String line : lines) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher f = FIELD.matcher(line);
                if (type != null && f.find() && f.group(2).startsWith(prefix)) {
                    own.put(type + " " + f.group(2).substring(prefix.length()), f.group(3));
                }
            }
            if (own.isEmpty()) continue;
            List<String> out = new ArrayList<>();
            type = null;
            for (String line : lines) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) {
                    type = c.group(1);
                    out.add(line);
                    // names this package has only under its prefix
                    for (Map.Entry<String, String> e : own.entrySet()) {
                        String[] k = e.getKey().split(" ");
                        if (k[0].equals(type) && !declares(lines, type, k[1])) {
                            out.add("        public static final int " + k[1] + "=" + e.getValue() + ";");
                        }
                    }
                    continue;
                }
                Matcher f = FIELD.matcher(line);
                String value = type == null || !f.find() ? null : own.get(type + " " + f.group(2));
                out.add(value == null ? line : f.group(1) + f.group(2) + "=" + value + ";");
            }
            Files.write(file, out);
        }
    }

    private static boolean declares(List<String> lines, String type, String name) {
        String t = null;
        for (String line : lines) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) t = c.group(1);
            Matcher f = FIELD.matcher(line);
            if (type.equals(t) && f.find() && f.group(2).equals(name)) return true;
        }
        return false;
    }
}
