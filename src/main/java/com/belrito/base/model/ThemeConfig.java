package com.belrito.base.model;

import io.realm.RealmObject;
import java.util.List;

/** The theme's settings; colours are "#RRGGBB". */
public class ThemeConfig extends RealmObject {
    public boolean quantityHidden, recommendedProductsEnabled, productTabsEnabled;
    public int lowStockLimit;
    public String variantSelectorType, imageRatio, themeColor, buttonTextColor;
    public PageServices pageServices;

    public boolean isQuantityHidden() { return quantityHidden; }
    public boolean isRecommendedProductsEnabled() { return recommendedProductsEnabled; }
    public boolean isProductTabsEnabled() { return productTabsEnabled; }
    public int getLowStockLimit() { return lowStockLimit; }
    public String getVariantSelectorType() { return variantSelectorType; }
    public String getImageRatio() { return imageRatio; }
    public PageServices getPageServices() { return pageServices; }

    public static class PageServices {
        public List<Item> items;
        public List<Item> getItems() { return items; }
    }

    /** type is "PAGEID" (value.id) or "PAGEREF_METAFIELD" (value.namespace and value.key). */
    public static class Item {
        public String type;
        public ItemValue value;
        public String getType() { return type; }
        public ItemValue getValue() { return value; }
    }

    public static class ItemValue {
        public String id, namespace, key;
        public String getId() { return id; }
        public String getNamespace() { return namespace; }
        public String getKey() { return key; }
    }
}
