package com.drateren;

/**
 * Log sink of the socket layer.
 */
public interface ZDLogger {
    int ERROR = 1;
    int INFO = 2;

    void log(int level, String msg);
}
