package com.torredor.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provide access to the version properties of the Common Library
 */

public class CommonLib
{

    /**
     * Loaded at class initialization, so if the bundle is absent the class fails to initialize.
     */
    final static ResourceBundle versionResourceBundle = ResourceBundle.getBundle( "commonlib-version" );

    /**
     * Get a version Property from the versionResourceBundle.
     * @param token the property key
     * @return the result, or an empty string if the key is missing
     */
    public static String getVersionProperty( String token )
    {
        // Missing keys return this empty string, so callers never get null.
        String ret = "";
        try
        {
            ret = versionResourceBundle.getString( token );
        } catch( MissingResourceException e )
        {
            System.err.println( "Token [" + token + "] not in Propertyfile!" );
        }
        return ret;
    }

    /**
     * get the product name.
     * @return the result
     */
    public static String getProductName()
    {
        return getVersionProperty( "PRODUCT" );
    }

    /**
     * get the full version
     * @return the result
     */
    public static String getFullVersion()
    {
        // For example, VERSION 1.2 and BUILD 34 give "1.2-34". Missing keys still leave the "-".
        return getVersion() + "-" + getBuild();
    }

    /**
     * get the version from properties
     * @return the result
     */
    public static String getVersion()
    {
        return getVersionProperty( "VERSION" );
    }

    /**
     * @return the build number
     */
    public static String getBuild()
    {
        return getVersionProperty( "BUILD" );
    }

    /**
     * gets the build time string for the version.
     * @return the result
     */
    public static String getBuildTime()
    {
        return getVersionProperty( "NOW" );
    }
}
