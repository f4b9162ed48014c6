/*
 * Two-tier in-memory bitmap cache reached through a lazily created single instance. Puts go into a
 * byte-bounded LRU of strong references. When the LRU drops an entry, its bitmap moves into a
 * small access-ordered map of soft references, which the garbage collector may clear. Lookups
 * check the LRU first, then the soft map, and a soft hit is promoted back into the LRU.
 */
package com.belrefen.utils.imgcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

//内存缓存
public class ImageMemoryCache {

    //cache size
    private static final int SOFT_CACHE_SIZE = 15;
    //Strong Ref
    private static LruCache<String,Bitmap> mLruCache;
    //Soft Ref
    private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

    private static ImageMemoryCache imageCache = null;


    /**
     * The first call's Context fixes the cache size; later calls ignore their argument and return
     * the same instance.
     */
    public static ImageMemoryCache getImageCache( Context context ){
        if ( imageCache == null ){
            imageCache = new ImageMemoryCache( context );
        }
        return  imageCache;
    }



    private ImageMemoryCache(Context context) {
        //set Strong = 1/8 memory
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so a 64 MB class gives an LRU budget of 1024*1024*64/8 =
        // 8,388,608 bytes.
        int cacheSize = 1024 * 1024 * memClass / 8;

        //Lrucache
        mLruCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are counted in bytes as row stride times height, matching the byte
                // budget. For example, a 100x100 ARGB_8888 bitmap has 400-byte rows and counts
                // 40,000.
                if(value != null)
                    return value.getRowBytes() * value.getHeight();
                else
                    return 0;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // LruCache calls this on eviction and also when an entry is removed or replaced.
                // So the remove-then-put in getBitmapFromCache also leaves a soft copy of the
                // bitmap in the soft map.
                if(oldValue != null)
                    //add to softCache
                    synchronized (mSoftCache) {
                        mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
            }
        };


        //softCache
        mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE, 0.75f, true) {
            private static final long serialVersionUID = 6040103833179403725L;

            // The map is access-ordered (constructed with true), so a get counts as a use. Once a
            // put takes it past 15 entries, the least recently touched entry is dropped.
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                if(size() > SOFT_CACHE_SIZE){
                    return true;
                }
                return false;
            }
        };
    }

    //get bitmap from memory cache
    public  Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap;

        //get bitmap from strongcache
        synchronized (mLruCache) {
            // The LRU lock is held for the whole lookup, and the soft-map lock is taken inside it.
            // That is the same order as entryRemoved, which runs inside put and remove while the
            // caller holds the LRU lock.
            bitmap = mLruCache.get(url);
            if (bitmap != null) {
                //达到图片最前端
                mLruCache.remove(url);
                mLruCache.put(url, bitmap);
                return bitmap;
            }
            //get bitmap from softcache
            synchronized (mSoftCache) {
                SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
                if (bitmapReference != null) {
                    // A reference the collector has already cleared yields null; the stale key is
                    // removed and the lookup ends with null.
                    bitmap = bitmapReference.get();
                    if (bitmap != null) {
                        // A live soft hit moves back to the strong tier and leaves the soft map.
                        // This put may evict other LRU entries, which then land in the soft map.
                        mLruCache.put(url, bitmap);
                        mSoftCache.remove(url);
                        return bitmap;
                    } else {
                        mSoftCache.remove(url);
                    }
                }
            }
        }
        return null;
    }

    //添加图片
    public void addBitmapToCache(String url, Bitmap bitmap) {
        // Null bitmaps are ignored here, so this method never stores a null value.
        if (bitmap != null) {
            synchronized (mLruCache) {
                mLruCache.put(url, bitmap);
            }
        }
    }

    //清理缓存
    public void clearCache() {
        // Only the soft tier is emptied; bitmaps held by the LRU tier stay cached.
        mSoftCache.clear();
    }
}
