// Stand-in for React Native's ViewManager: a native view that a package offers to JS.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
