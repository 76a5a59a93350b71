/*
 * Carries one boolean, fixed at construction, that tells receivers whether the user is now logged
 * in.
 */
package com.talvirio.kaikaitravel.event;

/**
 * 登录状态事件变化
 */
public class LoginChangedEvent {
    private boolean isLogin;
    public LoginChangedEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
    public boolean isLogin() {
        return isLogin;
    }
}
