// Stand-in for Google Play services' exception: Play services needs an update the user can make.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
