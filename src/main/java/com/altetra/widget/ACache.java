/*
 * Keeps one cache object per kind, shared through a static map, and each writes its entries as
 * files in its own folder, named by the MD5 of the key. Writes go through a temporary file that is
 * then renamed. Reads load the whole file into memory, and the string and object getters decode
 * those bytes; any failure while reading gives null.
 */
package com.altetra.widget;

import android.content.Context;

import com.belrefen.tiku.util.pub.Md5Encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存：每个键一个文件（应用缓存目录下）。get(ctx, true) 是网页缓存，条目一天后过期；
 * get(ctx, false) 是数据缓存，条目不过期。取到过期条目时删除并返回 null。
 */
public final class ACache {

	private static final long WEB_MAX_AGE = 24 * 60 * 60 * 1000L;

	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File dir;

	/**
	 * Maximum age in milliseconds; zero turns the age check in read off.
	 */
	private final long maxAge;

	private ACache(File dir, long maxAge) {
		this.dir = dir;
		this.maxAge = maxAge;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context ctx, boolean web) {
		String name = web ? "ACacheWeb" : "ACache";
		ACache cache = INSTANCES.get(name);
		if (cache == null) {
			// The context is used only on the first call for each kind; later calls get the same
			// object whatever context they pass.
			cache = new ACache(new File(ctx.getCacheDir(), name), web ? WEB_MAX_AGE : 0);
			INSTANCES.put(name, cache);
		}
		return cache;
	}

	public void put(String key, String value) {
		try {
			write(key, value.getBytes("UTF-8"));
		} catch (Exception e) {
			// A failed write, including a null value, deletes the stored entry so an older value
			// is not read back after a failed put.
			remove(key);
		}
	}

	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray());
		} catch (Exception e) {
			remove(key);
		}
	}

	/** 条目内容，没有或已过期时为 null */
	public InputStream get(String key) {
		byte[] data = read(key);
		return data == null ? null : new ByteArrayInputStream(data);
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private File file(String key) {
		return new File(dir, Md5Encrypt.getMD5Str(key));
	}

	private synchronized void write(String key, byte[] data) throws Exception {
		dir.mkdirs();
		// The entry is first written under its own name plus .tmp, so a reader never sees a
		// half-written file; if the rename fails, the temporary file is deleted.
		File tmp = new File(dir, Md5Encrypt.getMD5Str(key) + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file(key))) {
			tmp.delete();
		}
	}

	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		// Age is taken from the file's last modified time: a web entry written 25 hours ago
		// exceeds the 24-hour limit, so it is deleted here and read as missing.
		if (maxAge > 0 && System.currentTimeMillis() - f.lastModified() > maxAge) {
			f.delete();
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				return bytes.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
