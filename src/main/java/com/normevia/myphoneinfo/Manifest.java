/*
 * Holds a custom permission name as a constant string.
 */
package com.normevia.myphoneinfo;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.normevia.myphoneinfo.permission.C2D_MESSAGE";
    }
}
