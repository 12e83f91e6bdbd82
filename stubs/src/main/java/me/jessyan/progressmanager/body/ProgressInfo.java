// Stand-in for the ProgressManager library (me.jessyan.progressmanager.body): only the members this app calls.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long mCurrentBytes;
    private final long mContentLength;

    public ProgressInfo(long currentBytes, long contentLength) {
        mCurrentBytes = currentBytes;
        mContentLength = contentLength;
    }

    /** 当前请求体已写出的字节数 */
    public long getCurrentbytes() {
        return mCurrentBytes;
    }

    /** 请求体总长度，未知时为 -1 */
    public long getContentLength() {
        return mContentLength;
    }
}
