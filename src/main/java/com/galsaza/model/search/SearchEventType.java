/*
 * The one kind of event the search pages send their observers.
 */
package com.galsaza.model.search;

public enum SearchEventType {
    TYPE_SEARCH_DOSSTINGBA_MUSICS
}
