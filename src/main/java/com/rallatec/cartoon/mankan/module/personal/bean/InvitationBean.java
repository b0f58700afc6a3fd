/*
 * Pairs an h5 page address with the share content that goes with it.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class InvitationBean {
    public String h5;
    public InvitationShareBean share;
}
