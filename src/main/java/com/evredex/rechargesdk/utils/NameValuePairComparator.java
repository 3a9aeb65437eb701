/*
 * Orders NameValuePair objects by name alone, ignoring letter case and values; two pairs with
 * names such as "Sign" and "sign" compare as equal.
 */
package com.evredex.rechargesdk.utils;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * Simple name value pair comparator.
 */
final class NameValuePairComparator implements Comparator<NameValuePair>
{
    public NameValuePairComparator()
    {
    }

    @Override
    public final int compare(NameValuePair first, NameValuePair second)
    {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
