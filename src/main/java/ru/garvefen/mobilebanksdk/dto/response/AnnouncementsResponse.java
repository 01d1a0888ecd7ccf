/*
 * Holds the list of banner Announcement objects.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Announcement;

public class AnnouncementsResponse extends MainResponse {

    /**
     * Defaults to the immutable Collections.emptyList(), so callers get an empty list rather than
     * null when nothing is set.
     */
    private List<Announcement> bannerAnnouncements = Collections.emptyList();

    public List<Announcement> getBannerAnnouncements() {
        return bannerAnnouncements;
    }

    public void setBannerAnnouncements(List<Announcement> bannerAnnouncements) {
        this.bannerAnnouncements = bannerAnnouncements;
    }
}
