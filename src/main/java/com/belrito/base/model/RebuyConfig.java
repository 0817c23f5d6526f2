package com.belrito.base.model;

import io.realm.RealmObject;

public class RebuyConfig extends RealmObject {
    public String recommendationType, customId;
    public int limit;

    public String getRecommendationType() { return recommendationType; }
    public String getCustomId() { return customId; }
    public int getLimit() { return limit; }
}
