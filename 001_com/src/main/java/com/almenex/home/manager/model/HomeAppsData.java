/*
 * Serializable holder pairing a list of AllAppsItem entries with a list of AppsDefinition entries.
 * Both lists are set at construction and can be replaced later through the setters.
 */
package com.almenex.home.manager.model;

import java.io.Serializable;
import java.util.List;

    public class HomeAppsData implements Serializable{

        private List<AllAppsItem> allAppsItems;
        private List<AppsDefinition> myApps;

        /**
         * Stores the given list references without copying them, so later changes the caller makes
         * to either list show through the getters; null is accepted for either list.
         */
        public HomeAppsData(List<AllAppsItem> allAppsItems, List<AppsDefinition> myApps) {
            this.allAppsItems = allAppsItems;
            this.myApps = myApps;
        }

        public List<AllAppsItem> getAllAppsItems() {
            return allAppsItems;
        }

        public void setAllAppsItems(List<AllAppsItem> allAppsItems) {
            this.allAppsItems = allAppsItems;
        }

        public List<AppsDefinition> getMyApps() {
            return myApps;
        }

        public void setMyApps(List<AppsDefinition> myApps) {
            this.myApps = myApps;
        }
    }
