/*
 * Holds the family organization profile the client last received in one static field for screens
 * to read; it is null until set and after clear.
 */
package com.obvanor.obvanor.client.screen;

public final class FamilyMenuState {

    private static FamilyOrganizationProfile currentProfile;

    private FamilyMenuState(){
    }

    public static FamilyOrganizationProfile getCurrentProfile(){
        return currentProfile;
    }

    public static void setCurrentProfile(FamilyOrganizationProfile profile){
        currentProfile = profile;
    }

    public static void clear(){
        currentProfile = null;
    }
}
