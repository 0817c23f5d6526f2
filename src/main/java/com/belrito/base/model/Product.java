package com.belrito.base.model;

import io.realm.RealmObject;
import java.util.List;

/** A product as synced into Realm; prices come formatted, priceValue is the number. */
public class Product extends RealmObject {
    public String id, shopifyId, handle, title, description, vendor, productType, price, compareAtPrice, currencyCode;
    public Double priceValue;
    public boolean availableForSale, favorite;
    public List<String> tags, collections;
    public List<Variant> variants;
    public List<VariantType> variantTypes;
    public List<Media> mediaList;
    public List<Image> images;
    public List<SellingPlanGroup> sellingPlanGroups;
    public List<Metafield> metafields;

    public String getShopifyId() { return shopifyId; }
    public String getTitle() { return title; }
    public String getVendor() { return vendor; }
    public String getProductType() { return productType; }
    public String getPrice() { return price; }
    public String getCompareAtPrice() { return compareAtPrice; }
    public Double getPriceValue() { return priceValue; }
    public String getCurrencyCode() { return currencyCode; }
    public boolean isAvailableForSale() { return availableForSale; }
    public boolean isFavorite() { return favorite; }
    public List<String> getTags() { return tags; }
    public List<String> getAllTags() { return tags == null ? List.of() : tags; }
    public List<String> getCollections() { return collections; }
    public List<Variant> getVariants() { return variants; }
    public List<VariantType> getVariantTypes() { return variantTypes; }
    public List<Media> getMediaList() { return mediaList; }
    public List<Image> getImages() { return images; }
    public List<SellingPlanGroup> getSellingPlanGroups() { return sellingPlanGroups; }

    public static class VariantType {
        public String name;
        public List<String> values;
        public String getName() { return name; }
    }

    public static class Image {
        public String id, url;
        public String getId() { return id; }
    }

    public static class SellingPlanGroup {
        public String name;
        public List<SellingPlan> sellingPlans;
        public String getName() { return name; }
        public List<SellingPlan> getSellingPlans() { return sellingPlans; }
    }

    public static class SellingPlan {
        public String id, name;
    }

    public static class Metafield {
        public String namespace, key, value;
    }
}
