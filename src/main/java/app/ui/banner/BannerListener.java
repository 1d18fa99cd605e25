/*
 * Callback that is given a Banner instance to configure.
 */
package app.ui.banner;

import com.sergivonavi.materialbanner.Banner;

public interface BannerListener {

    void configure(Banner banner);
}
