/*
 * Serves an ad's creative fields (title, body text, sponsor, call to action, icon, images and
 * rating) through the SDK's NativeAdAssets accessors. The values are stored as given with no
 * checks, so any of them, rating included, may be null, and images is the caller's own list
 * instance.
 */
package app.nativead;

import com.smaato.sdk.nativead.NativeAdAssets;

import java.util.List;

public final class NativeAdAssetsImpl extends NativeAdAssets {
    private final String title;
    private final String text;
    private final String sponsored;
    private final String cta;
    private final Image icon;
    private final List<Image> images;
    private final Double rating;

    public NativeAdAssetsImpl(String title, String text, String sponsored, String cta, Image icon,
                              List<Image> images, Double rating) {
        this.title = title;
        this.text = text;
        this.sponsored = sponsored;
        this.cta = cta;
        this.icon = icon;
        this.images = images;
        this.rating = rating;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public String sponsored() {
        return sponsored;
    }

    @Override
    public String cta() {
        return cta;
    }

    @Override
    public Image icon() {
        return icon;
    }

    @Override
    public List<Image> images() {
        return images;
    }

    @Override
    public Double rating() {
        return rating;
    }
}
