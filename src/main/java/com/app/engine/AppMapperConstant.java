/*
 * A lazily created shared instance that holds one string key and two string values for it;
 * getInstance creates that instance on first use under a class lock.
 */
package com.app.engine;

public class AppMapperConstant {

    public static AppMapperConstant instance;

    public AppMapperConstant() {

    }

    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * create only one instance.
     */
    public  static AppMapperConstant getInstance()
    {
        if (instance == null)
        {
            synchronized (AppMapperConstant.class)
            {
                if (instance == null)
                {
                    instance = new AppMapperConstant();
                }
            }
        }

        return instance;
    }




    public  final String adsTypeKey = "full_ads_type";
    public  final String launchValue = "Launch";
    public  final String exitValue = "Exit";
}
