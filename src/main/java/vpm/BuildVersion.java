package vpm;

/**
  Stores information about the build version for the benefit of 
  ApplicationLoader.
*/
class BuildVersion
{
    /**
     * This constant is passed to VpmFrame at startup.
     */
    static final String BUILD_VERSION = "Version 12.2.1 Build 16";

    /** Returns the build version string */
    String getBuildVersion()
    {
        return(BUILD_VERSION);
    }
}
