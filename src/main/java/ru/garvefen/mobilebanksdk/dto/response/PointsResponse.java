/*
 * Carries two lists from one response, the point groups and the points, each exposed through a
 * plain getter and setter pair.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.model.PointGroup;

/**
 * Объект ответа, содержит список групп точек и список точек.
 */
public class PointsResponse extends MainResponse {
    /**
     * Both lists stay null until their setters run, so callers must check them before iterating.
     */
    private List<PointGroup> groups;
    private List<Point> points;

    public List<PointGroup> getGroups() {
        return groups;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setGroups(List<PointGroup> groups) {
        this.groups = groups;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
