package com.elberex.core.data.api;

/**
 * An error the server reports: its code, a message to show and a log with details (of type E).
 */
public class ErrorBean<E> {

    public int code;
    public String message;
    public E log;
}
