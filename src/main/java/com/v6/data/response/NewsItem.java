package com.v6.data.response;

import androidx.databinding.BaseObservable;

/** A news item or member post as its card shows it. */
public class NewsItem extends BaseObservable {
    public String title;
    public String type;
    public String authorName;
    public String authorTitle;
    public String authorCompany;
    public String contentTypeName;
    /** "yyyy-MM-dd HH:mm:ss" in UTC. */
    public String dateCreated;
    public String contentImage;
}
