/*
 * Stores strings and serialized objects as one file per key under the app cache directory. get()
 * hands out one shared instance per directory, so the synchronized methods serialize all file
 * access for that directory within the process. put writes through a temp file and a rename, while
 * getAsString and getAsObject go through read, which checks the expiry header first. A null value
 * removes the key, and failures are logged and then reported as null or skipped.
 */
package com.sdk.tysdk.db;

import android.content.Context;
import android.util.Log;

import com.sdk.tysdk.utils.DataSafeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个 key 一个文件，放在 context.getCacheDir()/ACache 下。
 * 文件内容：过期时间（毫秒，long，0 表示不过期） + 数据。过期的条目读出为 null 并被删除。
 */
public final class ACache {
    private static final String TAG = "ACache";
    private static final String DIR_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute directory path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * 每个缓存目录一个实例
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), DIR_NAME);
        String key = dir.getAbsolutePath();
        // The lookup and the insert happen under one lock, so two threads never create separate
        // instances for the same directory.
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(key);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(key, cache);
            }
            return cache;
        }
    }

    /**
     * 保存字符串，saveTime 秒后过期（<= 0 不过期）；value 为 null 时删除该 key
     */
    public void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // Strings are stored as raw UTF-8 bytes after the expiry header.
        write(key, value.getBytes(UTF_8), saveTime);
    }

    /**
     * 保存可序列化对象，saveTime 秒后过期（<= 0 不过期）；value 为 null 时删除该 key
     */
    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            // The object stream is closed before toByteArray so that all buffered data is flushed
            // into the array.
            write(key, bos.toByteArray(), saveTime);
        } catch (IOException e) {
            Log.e(TAG, "put object " + key + " failed: " + e);
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            // Classes are resolved with ACache's own class loader first, falling back to the
            // default lookup when that fails.
            ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, ACache.class.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            return ois.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            Log.e(TAG, "getAsObject " + key + " failed: " + e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed or the deletion failed.
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = mCacheDir.listFiles();
        // listFiles returns null when the directory does not exist, for example before anything
        // was written.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.delete()) {
                Log.e(TAG, "clear: cannot delete " + f);
            }
        }
    }

    private synchronized void write(String key, byte[] data, int saveTime) {
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            Log.e(TAG, "cannot create " + mCacheDir);
            return;
        }
        // The long multiplication avoids int overflow: saveTime 3,000,000 s times 1000 is
        // 3,000,000,000 ms, past the int limit. For example, saveTime 60 gives now + 60,000 ms.
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0L;
        File target = file(key);
        // Writing to a temp file first means a reader never sees a half-written entry under the
        // real name.
        File tmp = new File(mCacheDir, target.getName() + ".tmp");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(tmp));
            out.writeLong(expiry);
            out.write(data);
            out.close();
            // Cleared so the finally block does not close the stream a second time.
            out = null;
            // The rename may fail when the target already exists, so the old file is deleted and
            // the rename is retried once.
            if (!tmp.renameTo(target)) {
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("rename failed");
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "put " + key + " failed: " + e);
            // Drops the partial temp file so it is not left in the directory.
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(f));
            long expiry = in.readLong();
            // The comparison is strict, so an entry is still returned in the exact millisecond of
            // its expiry.
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                // Closed before deleting so the file is not removed while its stream is open; in
                // is then set to null so the finally block skips it.
                in.close();
                in = null;
                f.delete();
                return null;
            }
            // Everything after the 8-byte header is the payload.
            return readAll(in);
        } catch (IOException e) {
            Log.e(TAG, "read " + key + " failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File file(String key) {
        // String.valueOf makes a null key map to the same file as the key "null".
        return new File(mCacheDir, DataSafeUtil.md5(String.valueOf(key)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
