// Stand-in for React Native's ReadableType: the JS type of a value that JS passed in.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
