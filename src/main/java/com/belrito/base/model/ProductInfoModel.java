package com.belrito.base.model;

public class ProductInfoModel {
}
