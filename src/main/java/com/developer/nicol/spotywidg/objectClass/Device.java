package com.developer.nicol.spotywidg.objectClass;

/**
 * A playback device of the account, as listed by DeviceActivity. An empty id stands for this
 * phone (see DeviceAdapter).
 */
public class Device {

    private String id;
    private String name;
    private String type;
    private boolean active;

    public Device(String id, String name, String type, boolean active) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }
}
