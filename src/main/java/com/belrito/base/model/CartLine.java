package com.belrito.base.model;

import io.realm.RealmObject;

public class CartLine extends RealmObject {
    public String productId, variantId, sellingPlanId;
    public int quantity;
}
