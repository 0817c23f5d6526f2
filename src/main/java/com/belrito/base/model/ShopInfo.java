package com.belrito.base.model;

import io.realm.RealmObject;

public class ShopInfo extends RealmObject {
    public String domain;

    public String getDomain() { return domain; }
}
