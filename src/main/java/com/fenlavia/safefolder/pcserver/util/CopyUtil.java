/*
 * Copies bundled assets to the file system, recursing through asset folders, and deletes file
 * trees. For a path with an empty listing, assetsCopy streams it as one file through write;
 * otherwise it recurses into each child and uses join to build both paths. deleteFile walks a tree
 * depth-first.
 */
package com.fenlavia.safefolder.pcserver.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyUtil {
    private Context mContext;

    public CopyUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void assetsCopy(String fromAssetPath, String toPath, boolean keepExisting) throws IOException {
        AssetManager assetManager = mContext.getAssets();
        String[] files = assetManager.list(fromAssetPath);
        // AssetManager lists no children for a file, so an empty listing is copied as a single
        // file.
        if (files.length == 0) {
            File file = new File(toPath);
            // With keepExisting true, an existing target is left as it is; otherwise it is
            // overwritten.
            if (!keepExisting || !file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                InputStream in = assetManager.open(fromAssetPath);
                OutputStream out;
                try {
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    // Closes the asset stream when the target cannot be opened, because write,
                    // which closes both streams, is never reached.
                    in.close();
                    throw e;
                }
                write(in, out);
            }
        } else {
            for (String asset : files) {
                assetsCopy(join(fromAssetPath, asset), join(toPath, asset), keepExisting);
            }
        }
    }

    /**
     * Joins with a single separator in the usual cases: join("a","b"), join("a/","b") and
     * join("a","/b") all give "a/b" when the separator is a slash.
     */
    private static String join(final String dir, final String name) {
        int dirLength = dir.length();
        boolean dirEndsWithSlash = (dirLength > 0) && (dir.charAt(dirLength - 1) == File.separatorChar);
        if (!dirEndsWithSlash) {
            boolean nameStartsWithSlash = (name.length() > 0) && (name.charAt(0) == File.separatorChar);
            return (nameStartsWithSlash) ? dir + name : (dir + File.separatorChar + name);
        } else {
            return dir + name;
        }
    }

    public void deleteFile(File file) {
        // Children are removed first because File.delete fails on a non-empty directory; if the
        // listing is null, the code goes straight to that attempt.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null){
                for (File file1 : files) {
                    deleteFile(file1);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    private void write(InputStream from, OutputStream to) throws IOException {
        byte[] b = new byte[4096];
        int read;
        try {
            while ((true)) {
                read = from.read(b);
                if (read != -1) {
                    to.write(b, 0, read);
                } else {
                    break;
                }
            }
            to.flush();
        }finally {
            from.close();
            to.close();
        }
    }
}
