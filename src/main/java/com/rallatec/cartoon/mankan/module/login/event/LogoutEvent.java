/*
 * Event whose only payload is the preUserId string.
 */
package com.rallatec.cartoon.mankan.module.login.event;

public class LogoutEvent {
    public String preUserId;
}
