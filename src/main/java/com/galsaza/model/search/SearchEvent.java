package com.galsaza.model.search;

/** What the search pages tell their observers. */
public class SearchEvent {
    private final SearchEventType type;

    public SearchEvent(SearchEventType type) {
        this.type = type;
    }

    public SearchEventType getType() {
        return type;
    }
}
