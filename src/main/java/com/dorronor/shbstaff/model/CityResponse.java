package com.dorronor.shbstaff.model;

import java.util.List;

/**
 * Reply of a city request: the cities in data.items.
 */
public class CityResponse {
    public String error;
    public String message;
    public CityList data;

    public static class CityList {
        public List<City> items;
    }

    public static class City {
        public String city_id;
        public String city_name;
    }
}
