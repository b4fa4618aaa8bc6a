/*
 * Keeps records for each id in its own file under a private app directory. save appends or
 * rewrites length-prefixed records, load walks them back until end of file, and clear truncates or
 * deletes the file. write, read and flush are plain aliases, and discard and delete both route to
 * clear.
 */
package cn.org.bjca.anysign.android.api.storage;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 按用户标识保存的本地缓存：一个私有文件，内容为若干 (描述码, 数据) 记录；
 * 描述码以 4 字节保存，读取时与数据成对返回
 */
public class SecureStorage {
    /**
     * One shared instance, bound to the application context of the first caller.
     */
    private static SecureStorage instance;
    private final File dir;

    private SecureStorage(Context context) {
        dir = context.getDir("anysign", Context.MODE_PRIVATE);
    }

    public static synchronized SecureStorage getInstance(Context context) {
        // Later calls reuse the first instance, whatever context they pass.
        if (instance == null) instance = new SecureStorage(context.getApplicationContext());
        return instance;
    }

    private File file(String id) {
        // The id is Base64-encoded, URL-safe and without line breaks, so any id string becomes a
        // single valid file name.
        return new File(dir, Base64.encodeToString(id.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    /**
     * 写入一条记录：append 为 false 时先清掉已有记录，sync 为 true 时写后同步到磁盘
     */
    public void save(String id, int description, byte[] content, boolean append, boolean sync) {
        try {
            FileOutputStream fos = new FileOutputStream(file(id), append);
            DataOutputStream os = new DataOutputStream(fos);
            try {
                // Each record is a 4-byte description, a 4-byte length, then the bytes. For
                // example, description 1 with content {7,8} writes 00 00 00 01 00 00 00 02 07 08.
                os.writeInt(description);
                os.writeInt(content.length);
                os.write(content);
                os.flush();
                // sync forces the data onto the device before returning; flush alone only empties
                // the stream buffer.
                if (sync) fos.getFD().sync();
            } finally {
                os.close();
            }
        } catch (Exception e) {
            // I/O failures are printed and swallowed, and save returns normally.
            e.printStackTrace();
        }
    }

    public void write(String id, int description, byte[] content, boolean append, boolean sync) {
        save(id, description, content, append, sync);
    }

    /**
     * 全部记录，依次为描述码、数据；无缓存返回 null
     */
    public byte[][] load(String id) {
        File f = file(id);
        if (!f.exists()) return null;
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        try {
            DataInputStream is = new DataInputStream(new FileInputStream(f));
            try {
                while (true) {
                    // The loop ends when readInt hits end of file. A record cut off partway throws
                    // EOFException before it is added, so only whole records are returned.
                    int description = is.readInt();
                    byte[] content = new byte[is.readInt()];
                    is.readFully(content);
                    // The description is turned back into its 4 big-endian bytes, so the record
                    // above comes back as {0,0,0,1} followed by {7,8}.
                    ByteArrayOutputStream desc = new ByteArrayOutputStream();
                    new DataOutputStream(desc).writeInt(description);
                    list.add(desc.toByteArray());
                    list.add(content);
                }
            } catch (EOFException end) {
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other read error returns null, the same result as a missing file.
            return null;
        }
        // An existing empty file yields a zero-length array, not null.
        return list.toArray(new byte[list.size()][]);
    }

    public byte[][] read(String id) {
        return load(id);
    }

    /**
     * content 为 true 时清空记录，file 为 true 时删除缓存文件；成功返回 0
     */
    public int clear(String id, boolean content, boolean file) {
        File f = file(id);
        // file takes priority: the file is deleted whether or not content is set, and a file that
        // is already absent counts as success.
        if (file) return !f.exists() || f.delete() ? 0 : 31000904;
        if (content && f.exists()) {
            try {
                // Opening the file without append truncates it to zero length.
                new FileOutputStream(f).close();
            } catch (Exception e) {
                return 31000904;
            }
        }
        return 0;
    }

    public int flush(String id, boolean content, boolean file) {
        return clear(id, content, file);
    }

    /**
     * 出错时丢弃缓存；keep 为 true 时保留
     */
    public void discard(String id, boolean keep, boolean content, boolean file) {
        // When keep is true the call does nothing.
        if (!keep) clear(id, content, file);
    }

    public boolean exists(String id) {
        return file(id).exists();
    }

    public int delete(String id) {
        // Deleting the file also removes its content, so this is clear with file set.
        return clear(id, true, true);
    }
}
