package com.lanlatra.repository.config;

/** The config's third-party section; nothing in the app reads its fields. */
public class ThirtyParty {
}
