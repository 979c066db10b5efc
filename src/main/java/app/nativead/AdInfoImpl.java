/*
 * Immutable holder for an ad's click link and click trackers. The list is kept exactly as passed,
 * so later changes the caller makes to it show through.
 */
package app.nativead;

import java.util.List;

public final class AdInfoImpl implements AdInfo {
    private final String link;
    private final List<?> clickTrackers;

    public AdInfoImpl(String link, List<?> clickTrackers) {
        this.link = link;
        this.clickTrackers = clickTrackers;
    }

    @Override
    public String link() {
        return link;
    }

    @Override
    public List<?> clickTrackers() {
        return clickTrackers;
    }
}
