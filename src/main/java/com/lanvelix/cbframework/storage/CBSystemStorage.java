/*
 * Same buffered storage as its parent, backed by the separate "cbstorage_system" preferences file.
 */
package com.lanvelix.cbframework.storage;

/**
 * 系统存储:与用户数据无关的应用级标志
 */
public class CBSystemStorage extends CBPrivateStorage {

    CBSystemStorage() {
        super("cbstorage_system");
    }
}
