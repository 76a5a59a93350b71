/*
 * Carries no data; its type alone is the signal to receivers.
 */
package com.talvirio.kaikaitravel.event;

public class LoginViewBackKeyEvent {

    public LoginViewBackKeyEvent() {
    }
}
