// Stand-in for React Native's ReadableArray: a JS array passed to native code.
package com.facebook.react.bridge;

public interface ReadableArray {

    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableType getType(int index);
}
