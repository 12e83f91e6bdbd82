// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): the headless fragment that asks for permissions.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    // 每次请求一个请求码（只能用低16位）
    private final SparseArray<ObservableEmitter<Boolean>> mPending = new SparseArray<>();
    private int mNextCode = 1;

    void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
        int code = mNextCode;
        // Codes run 1 to 4095 and then wrap (4095 gives 1). The library's own fragment instead
        // uses one fixed request code and tracks answers per permission.
        mNextCode = mNextCode % 0xfff + 1;
        mPending.put(code, emitter);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ObservableEmitter<Boolean> emitter = mPending.get(requestCode);
        if (emitter == null) {
            return;
        }
        mPending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        emitter.onNext(granted);
        emitter.onComplete();
    }
}
