// Stand-in for the Alibaba real-person verification SDK (com.alibaba.security.rp): an identity-check stand-in that answers not verified.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {
    private static AUDIT sTestResult;

    private RPSDK() {
    }

    /** Answers AUDIT_FAIL ("-1") on the main thread, unless a test has set the next answer. */
    public static void start(String verifyToken, Context context, final RPCompletedListener listener) {
        final AUDIT audit;
        synchronized (RPSDK.class) {
            audit = sTestResult != null ? sTestResult : AUDIT.AUDIT_FAIL;
            sTestResult = null;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onAuditResult(audit, audit == AUDIT.AUDIT_PASS ? "1" : "-1"));
        }
    }

    /**
     * Test only: the next start call answers this once, then the default comes back. Only a
     * test's own call may set another answer; the app never calls this.
     */
    public static void setResultForTest(AUDIT audit) {
        synchronized (RPSDK.class) {
            sTestResult = audit;
        }
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT, AUDIT_IN_AUDIT, AUDIT_EXCEPTION
    }
}
