package com.galsaza.view.pagesmsccontent.qqfm.model;

/** An entry of a QQ FM list: a category, an album or a show. */
public class QQFMBaseItem {
}
