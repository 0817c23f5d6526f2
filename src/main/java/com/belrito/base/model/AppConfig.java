package com.belrito.base.model;

import io.realm.RealmObject;

public class AppConfig extends RealmObject {
    public boolean recentlyViewedEnabled, feedbackEnabled;
    public String feedbackEmail, apiToken;

    public boolean isRecentlyViewedEnabled() { return recentlyViewedEnabled; }
    public boolean isFeedbackEnabled() { return feedbackEnabled; }
}
