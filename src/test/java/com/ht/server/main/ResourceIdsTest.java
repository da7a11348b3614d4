/*
 * Scans the app and library sources for every R.type.name reference and checks that the compiled
 * field's id resolves, in the packaged resources, to a resource with that same type and name. A
 * mismatch means an id in R.java points at a different resource than the code names.
 */
package com.ht.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed R.java is the R that is compiled: the packaged resources must carry its ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyIdTheCodeUsesNamesTheSameResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The lookbehind rejects a preceding word character or dot, so android.R.id.x or a name
		// like MyR.id is not matched.
		Pattern use = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
		int checked = 0;
		for (String root : new String[] {"src/main/java", "stubs/libs"}) {
			try (Stream<Path> files = Files.walk(Paths.get(root))) {
				for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java")
						&& !p.endsWith("R.java"))::iterator) {
					Matcher m = use.matcher(new String(Files.readAllBytes(file), "UTF-8"));
					while (m.find()) {
						// Styleable fields are arrays or attribute indices, not resource ids that
						// getResourceName can name.
						if (m.group(1).equals("styleable")) {
							continue;
						}
						// Nested R classes are reached through "$".
						Field field = Class.forName(R.class.getName() + "$" + m.group(1)).getField(m.group(2));
						String name = res.getResourceName(field.getInt(null));
						assertEquals(file + " uses R." + m.group(1) + "." + m.group(2),
								"com.ht.server.main:" + m.group(1) + "/" + m.group(2), name);
						checked++;
					}
				}
			}
		}
		// The count guard stops the test from passing when the scan matches almost nothing.
		assertTrue(checked > 100);
	}
}
