package sizechart;

import io.realm.RealmObject;

/** A size chart; it applies to products tagged with tag. */
public class SizeChart extends RealmObject {
    public String tag, title, imageUrl, url;

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
