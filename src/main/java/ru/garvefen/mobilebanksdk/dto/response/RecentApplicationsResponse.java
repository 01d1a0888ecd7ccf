/*
 * Holds one page of recent applications together with the page number the server reported; the
 * list stays null and the page stays 0 until their setters run.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.RecentApplication;

/**
 * Объект ответа, содержит список заявок и номер страницы.
 */
public class RecentApplicationsResponse extends MainResponse {
    private List<RecentApplication> applications;
    private int page;

    public List<RecentApplication> getApplications() {
        return applications;
    }

    public int getPage() {
        return page;
    }

    public void setApplications(List<RecentApplication> applications) {
        this.applications = applications;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
