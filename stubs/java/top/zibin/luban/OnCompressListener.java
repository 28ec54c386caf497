/*
 * Stand-in for the Luban image-compression library interface top.zibin.luban.OnCompressListener:
 * the callbacks of one compression, all delivered on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Compression is about to start. */
    void onStart();

    /** The compressed picture was written to file. */
    void onSuccess(File file);

    /** The picture could not be read or written. */
    void onError(Throwable e);
}
