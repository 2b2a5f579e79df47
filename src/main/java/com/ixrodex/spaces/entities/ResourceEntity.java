package com.ixrodex.spaces.entities;

import java.util.List;

/**
 * A bookable room or desk. Java so that Kotlin callers may write both isRoom and isRoom() (and
 * isDesk / isDesk()).
 */
public class ResourceEntity {
    public String resourceId;
    public String name;
    public String image;
    /** "room" or "desk". */
    public String type;
    public String campusName;
    public String buildingId;
    public String buildingName;
    public String floorId;
    public String floorName;
    public String capacity;
    public String externalId;
    public String buildingExternalId;
    public List<String> featureInstances;
    public List<ResourceExtraEntity> extra;
    /** Map points of the resource; a resource with none has no place to show. */
    public List<Object> points;
    /** Desks booked by the hour through the room calendar; rooms always are. */
    public Boolean hourlyBooking;

    public boolean isDesk() {
        return "desk".equals(type);
    }

    public boolean isRoom() {
        return !isDesk();
    }

    public boolean isHourlyBooking() {
        return isRoom() || Boolean.TRUE.equals(hourlyBooking);
    }

    /** Copies the descriptive fields of [from] into this one. */
    public void copyResource(ResourceEntity from) {
        resourceId = from.resourceId;
        name = from.name;
        image = from.image;
        type = from.type;
        campusName = from.campusName;
        buildingId = from.buildingId;
        buildingName = from.buildingName;
        floorId = from.floorId;
        floorName = from.floorName;
        capacity = from.capacity;
        externalId = from.externalId;
        buildingExternalId = from.buildingExternalId;
        featureInstances = from.featureInstances;
        extra = from.extra;
        points = from.points;
        hourlyBooking = from.hourlyBooking;
    }
}
