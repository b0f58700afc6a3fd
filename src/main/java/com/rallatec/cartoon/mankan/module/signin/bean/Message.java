package com.rallatec.cartoon.mankan.module.signin.bean;

/**
 * A line of text in the guide, with its size in sp (-1 for the default).
 */
public class Message {
    public String message;
    public int textSize;

    public Message(String message, int textSize) {
        this.message = message;
        this.textSize = textSize;
    }
}
