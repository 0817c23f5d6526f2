package com.belrito.base.model;

import io.realm.RealmObject;
import java.util.Map;

/** One integration, or a feature when feature is true, with its string settings. */
public class Integration extends RealmObject {
    public String name;
    public boolean feature, active;
    public Map<String, String> values;
}
