/*
 * Callback contract: one method for a working network connection, one for a network error.
 */
package com.zalvetix.jkt.ui.baseInterface;

public interface NetWorkChange {
    public void netWorkConn();
    public void netWorkError();
}
