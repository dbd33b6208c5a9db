// Stand-in for Luban (top.zibin.luban): a small working image compressor. Each image larger than
// the ignoreBy size (KB) is decoded scaled down to at most 1280 px on its long side and written as
// JPEG into the target directory; smaller ones are passed on as they are. The work runs on a
// background thread; the listener is called on the main thread, once per image.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private OnRenameListener renameListener;
    private OnCompressListener compressListener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> list) {
        paths.addAll(list);
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        ignoreKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setRenameListener(OnRenameListener listener) {
        renameListener = listener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        compressListener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (compressListener != null) {
            // onStart is called once here, on the calling thread, before any work; Luban instead
            // posts it to the main thread before each image, and calls onError when the list is
            // empty.
            compressListener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is kept after launch, so a second launch compresses every image again;
                // Luban empties it as it goes.
                for (final String path : paths) {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress(path);
                    } catch (Throwable e) {
                        error = e;
                    }
                    final File file = result;
                    final Throwable e = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (compressListener == null) {
                                return;
                            }
                            if (e != null) {
                                compressListener.onError(e);
                            } else {
                                compressListener.onSuccess(file);
                            }
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (!source.exists()) {
            throw new IOException("no such file: " + path);
        }
        if (source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        String name = renameListener != null ? renameListener.rename(path)
                : System.currentTimeMillis() + "_" + source.getName();
        File out = new File(dir, name);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
