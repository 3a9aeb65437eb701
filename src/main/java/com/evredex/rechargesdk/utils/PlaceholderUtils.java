/*
 * Empty final utility class that declares no fields and no methods.
 */
package com.evredex.rechargesdk.utils;

public final class PlaceholderUtils {

}
