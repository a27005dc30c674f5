/*
 * Maps the weather service reply onto a list of results, each with a list of daily entries. Only
 * city, weather and temperature are read, and Gson ignores the other keys.
 */
package com.calbedor.nxnews.local;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the weather service (WeatherApi.loadWeatherData): {"error":0,"status":"success",
 * "results":[{"currentCity":…,"weather_data":[{"date","weather","wind","temperature"},…]}]}, the
 * first weather_data entry being today; LocalFragment reads the city, weather and temperature.
 */
public class WeatherList {
    /**
     * Starts as an empty list, so isEmpty checks hold when the key is absent from the reply.
     */
    @SerializedName("results")
    private List<Result> results = new ArrayList<>();

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        @SerializedName("currentCity")
        private String currentCity;
        @SerializedName("weather_data")
        private List<Weather> weatherData = new ArrayList<>();

        public String getCurrentCity() {
            return currentCity;
        }

        public List<Weather> getWeatherData() {
            return weatherData;
        }
    }

    public static class Weather {
        @SerializedName("weather")
        private String weather;
        @SerializedName("temperature")
        private String temperature;

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
