// Stand-in for the ProgressManager library (me.jessyan.progressmanager): only the members this app calls.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    /** Called on the main thread after each chunk of the request body is written. */
    void onProgress(ProgressInfo progressInfo);

    /** Called on the main thread when writing the request body fails. */
    void onError(long id, Exception e);
}
