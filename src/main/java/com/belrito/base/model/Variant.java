package com.belrito.base.model;

import java.util.List;

public class Variant {
    public String id, title, price, compareAtPrice, unitPrice, currencyCode, extraInfo;
    public Double priceValue;
    public Integer quantityAvailable;
    public boolean availableForSale;
    public List<SelectedOption> selectedOptions;
    public List<Product.Image> images;

    public List<SelectedOption> getSelectedOptions() { return selectedOptions; }
    public Integer getQuantityAvailable() { return quantityAvailable; }
    public String getExtraInfo() { return extraInfo; }
    public List<Product.Image> getImages() { return images; }
    public Double getPriceValue() { return priceValue; }
    public String getCurrencyCode() { return currencyCode; }
    public boolean isAvailableForSale() { return availableForSale; }

    public static class SelectedOption {
        public String name, value;
        public String getValue() { return value; }
    }
}
