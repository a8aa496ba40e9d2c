/*
 * Holds the package-scoped permission name used for cloud-to-device messaging.
 */
package com.brivevia.aod;


public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.brivevia.aod.permission.C2D_MESSAGE";
    }
}
