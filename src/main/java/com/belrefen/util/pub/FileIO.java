/*
 * File helpers for absolute paths, app-private storage and bundled assets. Every method turns
 * failures into false or null rather than throwing. The readers size their buffer from
 * InputStream.available() and fill it with one read call.
 */
package com.belrefen.util.pub;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileIO {

    /**
     * Deletes any existing file, then creates and writes it; a missing parent directory makes
     * createNewFile throw, giving false. A flush or close failure after the write is only printed
     * and does not change the result.
     */
    public static final boolean saveToFile(String szFileName, byte[] data) {
        if (data == null || szFileName == null) {
            return false;
        }
        File file = new File(szFileName);
        FileOutputStream fos = null;
        boolean bRes = false;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(data);
            bRes = true;
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bRes;
    }

    /**
     * The boolean from Context.deleteFile is not used, so true only means no exception occurred; a
     * missing file still gives true.
     */
    public static final boolean deleteFileToPkg(Context ctx, String szFileName) {
        boolean bRes = false;
        if (szFileName != null) {
            try {
                ctx.deleteFile(szFileName);
                bRes = true;
            } catch (Exception e) {
            }
        }
        return bRes;
    }

    /**
     * MODE_PRIVATE replaces any existing content under this name; uri must be a plain file name,
     * since a path separator makes openFileOutput throw and false is returned.
     */
    public static final boolean saveToPkg(Context ctx, String uri, byte[] data) {
        if (data == null || uri == null) {
            return false;
        }
        FileOutputStream stream = null;
        boolean bRes = false;
        try {
            stream = ctx.openFileOutput(uri, Context.MODE_PRIVATE);
            stream.write(data);
            bRes = true;
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bRes;
    }

    /**
     * A missing file gives null, while an empty file gives a zero-length array.
     */
    public static final byte[] loadFromPkg(Context ctx, String uri) {
        if (uri == null) {
            return null;
        }
        byte[] bRes = null;
        InputStream stream;
        try {
            stream = ctx.openFileInput(uri);
            int lens = stream.available();
            bRes = new byte[lens];
            if (lens > 0)
                stream.read(bRes);
            stream.close();
        } catch (Exception e) {
            bRes = null;
        }
        return bRes;
    }

    /**
     * mkdir creates only the last path component, so a missing parent gives false, as does an
     * existing regular file at the path.
     */
    public static final boolean createFolder(String szPath) {
        if (szPath != null) {
            File file = new File(szPath);
            if (!file.exists()) {
                return file.mkdir();
            } else if (file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    public static final byte[] readFromAssets(Context ctx, String uri) {
        byte[] bRes = null;
        if (uri == null) {
            return bRes;
        }
        try {
            InputStream stream = ctx.getAssets().open(uri);
            int len = stream.available();
            bRes = new byte[len];
            if (len > 0)
                stream.read(bRes);
            stream.close();
        } catch (Exception e) {
            bRes = null;
        }
        return bRes;
    }

    /**
     * This overload decodes as UTF-16LE; assets in any other encoding need the CHARSET overload.
     */
    public static final String loadTextFromAssets(Context ctx, String uri) {
        String szRes = null;
        byte[] bRes = readFromAssets(ctx, uri);
        if (bRes != null) {
            try {
                szRes = new String(bRes, 0, bRes.length, "utf16le");
            } catch (Exception e) {
            }
        }
        return szRes;
    }

    /**
     * An unsupported charset name gives null, the same result as a missing asset.
     */
    public static final String loadTextFromAssets(Context ctx, String uri,
                                                  String CHARSET) {
        String szRes = null;
        byte[] bRes = readFromAssets(ctx, uri);
        if (bRes != null) {
            try {
                szRes = new String(bRes, 0, bRes.length, CHARSET);
            } catch (Exception e) {
            }
        }
        return szRes;
    }

}
