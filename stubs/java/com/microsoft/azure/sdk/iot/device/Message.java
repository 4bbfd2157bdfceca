/*
 * Stand-in for the IoT hub device client library (the phone acts as a device of a cloud hub that
 * commands other machines), which is not rebuilt here. Only the classes and members the app
 * calls. A DeviceClient reaches, in this process, the hub registered in HubEndpoints under the
 * HostName of its connection string (the IoT hub stand-in among the tests registers itself
 * there); all calls run on the caller's thread.
 */
package com.microsoft.azure.sdk.iot.device;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A message to or from the hub: a body and its content type and encoding. */
public class Message {
    public static final Charset DEFAULT_IOTHUB_MESSAGE_CHARSET = StandardCharsets.UTF_8;

    private final byte[] body;
    private String contentType;
    private String contentEncoding;

    public Message() {
        body = new byte[0];
    }

    public Message(String body) {
        this.body = body == null ? new byte[0] : body.getBytes(DEFAULT_IOTHUB_MESSAGE_CHARSET);
    }

    public byte[] getBytes() {
        return body.clone();
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }
}
