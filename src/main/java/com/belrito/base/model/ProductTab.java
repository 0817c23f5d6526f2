package com.belrito.base.model;

import io.realm.RealmObject;

/** A product tab fetched for a "__tab:handle" tag, or a page (handle is then its gid). */
public class ProductTab extends RealmObject {
    public String handle, title, body;
}
