/*
 * Reads every .java file under src/main/java/com/cyrabex as text and finds each name-based
 * resource lookup in it. Each lookup must resolve through R.id to a nonzero id whose type and
 * entry names match the literals written. In each file, a count of all lookup calls is compared
 * with the ones the stricter pattern could read, so a lookup whose name is not written out fails
 * the test as well.
 */
package com.cyrabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK looks its resources up by name in the app's R (R.id(context, type, name)); the compiler cannot check
 * those names and a missing one gives 0 and a crash at run time. Every lookup written in the SDK's sources
 * must resolve, through the SDK's own lookup, to a resource of that type and name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceNamesTest {

    /**
     * Captures the second and third arguments as literal word strings. For example, R.id(ctx,
     * "id", "back_qt") gives type id and name back_qt. The first argument may be any text without
     * a comma or semicolon.
     */
    private static final Pattern LOOKUP = Pattern.compile("R\\.id\\([^,;]+,\\s*\"(\\w+)\"\\s*,\\s*\"(\\w+)\"\\s*\\)");
    /** Any call of the lookup; one the pattern above cannot read (a name built at run time) fails the test. */
    private static final Pattern CALL = Pattern.compile("\\bR\\.ids?\\(");

    @Test
    public void everyNameTheSdkLooksUpResolves() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        List<Path> sources;
        // The path is relative, so the test must run from the module directory. The try block
        // closes the directory stream that Files.walk opens.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/cyrabex"))) {
            sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        int lookups = 0;
        for (Path source : sources) {
            String code = new String(Files.readAllBytes(source), StandardCharsets.UTF_8);
            int calls = 0, read = 0;
            for (Matcher c = CALL.matcher(code); c.find(); ) calls++;
            Matcher m = LOOKUP.matcher(code);
            while (m.find()) {
                String type = m.group(1), name = m.group(2);
                int id = R.id(app, type, name);
                assertTrue(source.getFileName() + ": " + type + "/" + name + " does not resolve", id != 0);
                // The reverse lookup catches an id that resolves to a resource of another type or
                // name.
                assertEquals(type + "/" + name, app.getResources().getResourceTypeName(id) + "/"
                        + app.getResources().getResourceEntryName(id));
                read++;
            }
            // A call the pattern cannot read raises calls but not read. For example, 3 calls of
            // which 2 have literal names give 3 against 2, and the test fails.
            assertEquals(source.getFileName() + ": lookups with names not written out", calls, read);
            lookups += read;
        }
        // Guards against a vacuous pass when the path or the pattern matches nothing at all.
        assertTrue("no lookups found in the SDK's sources", lookups > 0);
    }
}
