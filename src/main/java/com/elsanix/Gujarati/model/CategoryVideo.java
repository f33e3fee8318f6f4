package com.elsanix.Gujarati.model;

/**
 * Parsed by Gson from the server's JSON. The app reads none of its fields yet.
 */
public class CategoryVideo {
}
