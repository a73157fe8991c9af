/*
 * Parsed instructions reply; protocol holds the HTML that the instructions page shows.
 */
package com.obdeno.suanshu.bean.response;

/**
 * 使用说明 (HTML)
 */
public class InstructionsResponse {
    private String protocol;

    public String getProtocol() {
        return protocol;
    }
}
