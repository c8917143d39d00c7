package com.bridenia.creadit2018;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConstants {

    /**
     * The base URL of the API server, ending in "/". It comes from base_url in server.properties,
     * or from the system property server.base_url when that is set.
     */
    public static final String BASE_URL = readBaseUrl();

    private static String readBaseUrl() {
        Properties properties = new Properties();
        try (InputStream in = AppConstants.class.getResourceAsStream("/server.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // A failure here fails class initialization, so BASE_URL is never read unset.
            throw new RuntimeException("Could not read server.properties: " + e);
        }
        // The system property wins over the file, so a run can point at another server without
        // editing server.properties.
        return System.getProperty("server.base_url", properties.getProperty("base_url"));
    }
}
