/*
 * A category entry of the QQ FM service's category list, read from its JSON object.
 */
package com.galsaza.view.pagesmsccontent.qqfm.model;

import org.json.JSONObject;

/** The service's list of categories. */
public class CategoryListResult {

    public static class CategoryListBean extends QQFMBaseItem {
        private final String category_id, category_name;

        /**
         * A missing key becomes "" through optString, so a partial entry still yields a row and an
         * empty id.
         */
        public CategoryListBean(JSONObject json) {
            category_id = json.optString("category_id");
            category_name = json.optString("category_name");
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }
    }
}
