package com.galsaza.service;

/** Another name of DeviceManager (getInstance gives the one DeviceManager). */
public class ConnectionManager extends DeviceManager {
}
