/*
 * Process-wide singleton holding two final screen flags that are always true and a home view mode
 * that starts at 1; the mode lives in a static field, so every caller sees the last value set,
 * which the splash sets to 2.
 */
package net.zalrivik.prankcall.fakecall.ads;

public final class AdsManager {

    public static final AdsManager INSTANCE = new AdsManager();

    private final static boolean IsShowWelcomeScreen = true;
    private final static boolean IsShowPermissionScreen = true;

    private AdsManager() {
    }

    public boolean getIsShowWelcomeScreen() {
        return IsShowWelcomeScreen;
    }

    public boolean getIsShowPermissionScreen() {
        return IsShowPermissionScreen;
    }

    private static int HomeViewMode = 1;


    public int getHomeViewMode() {
        return HomeViewMode;
    }

    public void setHomeViewMode(int newMode) {
        HomeViewMode = newMode;
    }

}
