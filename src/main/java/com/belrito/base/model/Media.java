package com.belrito.base.model;

import java.io.Serializable;

/** An image or video of a product; mediaType is "Image" or "Video". */
public class Media implements Serializable {
    public String id, mediaType, url;

    public String getId() { return id; }
    public String getMediaType() { return mediaType; }
    public String getUrl() { return url; }
}
