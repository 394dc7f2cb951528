package com.dorronor.shbstaff.model;

import java.util.List;

/**
 * One basket of a take-out order with its product lines.
 */
public class Product {
    public List<ProductBean> product;

    public static class ProductBean {
        public String product_name;
        public String product_prices;
        public String product_number;
    }
}
