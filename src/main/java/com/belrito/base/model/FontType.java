package com.belrito.base.model;

public enum FontType { DEFAULT, MEDIUM }
