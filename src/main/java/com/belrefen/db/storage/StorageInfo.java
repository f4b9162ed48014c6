package com.belrefen.db.storage;

/**
 * One storage volume that downloads can be saved to. path is the folder that file names are
 * appended to.
 */
public class StorageInfo {

    public String path;

    public StorageInfo(String path) {
        this.path = path;
    }
}
