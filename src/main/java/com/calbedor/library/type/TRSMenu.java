package com.calbedor.library.type;

import java.io.Serializable;
import java.util.List;

/**
 * First-level menu: the type of the activity that hosts it and its channels (the bottom tabs).
 * Read with Gson, e.g. {"type":"1001","channels":[{"title":..,"type":..,"url":..,"img":..}]}.
 */
public class TRSMenu implements Serializable {
    private String type;
    private List<TRSChannel> channels;

    public String getType() {
        return type;
    }

    public List<TRSChannel> getChannels() {
        return channels;
    }
}
