/*
 * Callbacks an ad loader makes as its ad loads or fails, opens, is clicked and closes.
 */
package app.ads.listener;

/** What an AdMob loader reports about its ad. */
public interface AdEventListener {
    void onLoaded();

    void onFailedToLoad(int code);

    void onOpened();

    void onClicked();

    void onLeftApplication();

    void onClosed();
}
