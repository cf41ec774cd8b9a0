package com.galsaza.api.rhapsody;

/** The Rhapsody (Napster) service: the catalogue parameter its requests carry ("" or Aldi Life's). */
public class RhapsodyApi {
    public static String catalogParam = "";
}
