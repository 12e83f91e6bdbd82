/*
 * Carries one int tag through an event bus; the tag is set at construction and only read
 * afterwards.
 */
package com.dalnoren.maowan.bean.EventBus;

/**
 * 注册成功的事件，tag 101 通知登录页关闭
 */
public class RegisterSuccessEvent {
    private int eventTag;

    public RegisterSuccessEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }
}
