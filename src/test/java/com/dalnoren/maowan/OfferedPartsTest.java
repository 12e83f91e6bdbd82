/*
 * Checks parts the app offers outside its main flows: the log lines TestActivity writes while
 * starting, and the click wiring of the two reminder views. setUp builds a fresh TestActivity for
 * each test. Listener callbacks append to the calls list, so each assertion compares the exact
 * order of calls.
 */
package com.dalnoren.maowan;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.dalnoren.maowan.activity.TestActivity;
import com.dalnoren.maowan.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OfferedPartsTest {
    private Activity activity;
    /**
     * JUnit makes a new instance per test, so the list starts empty each time.
     */
    private List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.reset();
        activity = Robolectric.buildActivity(TestActivity.class, new Intent()).setup().get();
    }

    @Test
    public void testActivityLogsSixBatches() {
        // Keeps only messages under the "日志" tag that start with "循环次数", which are the per-batch
        // lines.
        List<String> batches = ShadowLog.getLogsForTag("日志").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("循环次数")).collect(Collectors.toList());
        // Six batches of 150 cover items 1 to 900: the sixth starts at 5 × 150 + 1 = 751 and ends
        // at 900.
        assertEquals(6, batches.size());
        assertEquals("循环次数: 150    开始位置：1  最后位置：150", batches.get(0));
        assertEquals("循环次数: 150    开始位置：751  最后位置：900", batches.get(5));
    }

    @Test
    public void remindViewCallsItsListener() {
        RemindView view = new RemindView(activity);
        view.setOnConfirmClickListener(new RemindView.OnConfirmClickListener() {
            public void onConfirmed() { calls.add("confirm"); }
            public void onCanceled() { calls.add("cancel"); }
        });
        view.findViewById(R.id.tv_remind_dialog_confirm).performClick();
        view.findViewById(R.id.tv_remind_dialog_cancel).performClick();
        // Each button calls its own listener method once, in click order.
        assertEquals(List.of("confirm", "cancel"), calls);
    }

    @Test
    public void remindDialogViewAgreesCancelsAndPays() {
        RemindDialogView view = dialog();
        // Add-friend mode shows the agree button, which needs content typed first.
        view.setAddFriendRemindInfo("添加");
        view.findViewById(R.id.tv_remind_dialog_agree).performClick();
        // With empty content, agree only toasts and calls no listener.
        assertEquals("请输入申请内容", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        ((EditText) view.findViewById(R.id.edit_remind_dialog_content)).setText(" 你好 ");
        view.findViewById(R.id.tv_remind_dialog_agree).performClick();
        // Both the cancel text and the dismiss image call onCancel, giving the two "cancel"
        // entries.
        view.findViewById(R.id.tv_remind_dialog_cancel).performClick();
        view.findViewById(R.id.image_remind_dialog_dismiss).performClick();
        // A new view per mode; dialog() also makes it the activity's content so isShown() can be
        // true.
        view = dialog();
        // Charge mode relabels the me-know button as "确认支付" (confirm payment) and makes it call
        // confirmToPay.
        view.setChargeRemindInfo("10猫币");
        TextView button = view.findViewById(R.id.tv_remind_dialog_me_know);
        assertEquals("确认支付", button.getText().toString());
        assertTrue(button.isShown());
        button.performClick();
        view = dialog();
        view.setChatRemindInfo("聊天");
        // In chat mode the same button calls onCancel instead.
        view.findViewById(R.id.tv_remind_dialog_me_know).performClick();
        assertEquals(List.of("agree 你好", "cancel", "cancel", "pay", "cancel"), calls);
    }

    private RemindDialogView dialog() {
        RemindDialogView view = new RemindDialogView(activity);
        activity.setContentView(view);
        view.setOnDoClickListener(new RemindDialogView.OnDoClickListener() {
            public void onAgree(String content) { calls.add("agree " + content); }
            public void onCancel() { calls.add("cancel"); }
            public void confirmToPay() { calls.add("pay"); }
        });
        return view;
    }
}
