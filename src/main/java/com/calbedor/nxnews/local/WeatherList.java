package com.calbedor.nxnews.local;

/**
 * Reply of the weather service (WeatherApi.loadWeatherData). Nothing reads its fields.
 */
public class WeatherList {
}
