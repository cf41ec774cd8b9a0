package com.galsaza.service;

/** Another name of ServiceManagerRegistry. */
public class ServiceFactory extends ServiceManagerRegistry {
}
