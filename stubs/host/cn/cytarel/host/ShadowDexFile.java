// Robolectric shadow of dalvik.system.DexFile (host side, not app code). Robolectric runs no dex
// files, so entries() lists the class names found in the class-path directories instead,
// leaving out test-classes; ContextScan then finds the app's classes. Registered in
// src/test/resources/robolectric.properties.
package cn.cytarel.host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@Implements(DexFile.class)
public class ShadowDexFile {

	@Implementation
	protected void __constructor__(String fileName) {
	}

	@Implementation
	protected Enumeration<String> entries() {
		List<String> names = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File root = new File(entry);
			if (root.isDirectory() && !entry.contains("test-classes"))
				collect(root, "", names);
		}
		return Collections.enumeration(names);
	}

	private static void collect(File dir, String prefix, List<String> names) {
		for (File file : dir.listFiles()) {
			String name = prefix + file.getName();
			if (file.isDirectory())
				collect(file, name + ".", names);
			else if (name.endsWith(".class"))
				names.add(name.substring(0, name.length() - 6));
		}
	}
}
