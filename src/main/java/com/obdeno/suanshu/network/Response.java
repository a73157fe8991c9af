/*
 * Generic over the payload type T, so every endpoint shares one reply shape.
 */
package com.obdeno.suanshu.network;

/**
 * The API's reply: Status 200 on success, the payload in Result, the server's message in ErrorMsg.
 */
public class Response<T> {
    public int Status;
    public T Result;
    public String ErrorMsg;
}
