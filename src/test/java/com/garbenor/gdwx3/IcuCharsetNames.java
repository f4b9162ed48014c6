package com.garbenor.gdwx3;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Android looks charsets up through ICU, which matches a name ignoring case and every character but letters and
 * digits (the app's FileIO reads its text assets as "utf16le"); the JVM knows only the exact names and aliases.
 * This provider (the host's part, named in META-INF/services) gives the JVM's charset for such a name.
 */
public final class IcuCharsetNames extends CharsetProvider {
    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        String key = strip(name);
        for (Charset c : Charset.availableCharsets().values()) {
            if (strip(c.name()).equals(key)) return c;
            for (String alias : c.aliases()) if (strip(alias).equals(key)) return c;
        }
        return null;
    }

    private static String strip(String name) {
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(java.util.Locale.ROOT);
    }
}
