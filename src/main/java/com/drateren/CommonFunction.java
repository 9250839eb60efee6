/*
 * Builds the frames that BaseClient reads: a 4-byte big-endian body length followed by the string
 * encoded as US-ASCII or UTF-8.
 */
package com.drateren;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Framing: 4-byte big-endian length + body (the feeds split body fields by '|')
 */
public class CommonFunction {
    public static byte[] asciiStrToNetBytes(String msg) {
        return toNetBytes(msg, StandardCharsets.US_ASCII);
    }

    public static byte[] utf8StrToNetBytes(String msg) {
        return toNetBytes(msg, StandardCharsets.UTF_8);
    }

    private static byte[] toNetBytes(String msg, Charset charset) {
        byte[] body = msg.getBytes(charset);
        // The prefix counts encoded bytes, not characters; "é" in UTF-8 gives length 2 and a
        // 6-byte frame.
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }
}
