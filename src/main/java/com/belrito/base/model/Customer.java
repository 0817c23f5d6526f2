package com.belrito.base.model;

import io.realm.RealmObject;

public class Customer extends RealmObject {
    public String shopifyCustomerId;

    public String getShopifyCustomerId() { return shopifyCustomerId; }
}
