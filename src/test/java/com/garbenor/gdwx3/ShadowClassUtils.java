/*
 * Lists the fully qualified class names in a package by asking the test class loader for each
 * resource with the package's path, then reading either a jar's entries or a folder's files;
 * Robolectric calls it instead of ARouter's own lookup.
 */
package com.garbenor.gdwx3;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ARouter finds its generated route classes by reading the app's dex; under Robolectric the app is the class path. */
@Implements(ClassUtils.class)
public class ShadowClassUtils {
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // Each class-path root holding the package gives one URL, so classes spread over several
        // jars or output folders are all gathered.
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> en = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (en.hasMoreElements()) {
                    String n = en.nextElement().getName();
                    // Jar entries under subpackages also pass the prefix test; 6 is the length of
                    // ".class", so a/b/C.class becomes a.b.C.
                    if (n.startsWith(dir + "/") && n.endsWith(".class")) names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            } else {
                // Only the folder's own files are listed, so nested packages are not included
                // here.
                for (String n : new File(url.toURI()).list()) {
                    if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
                }
            }
        }
        return names;
    }
}
