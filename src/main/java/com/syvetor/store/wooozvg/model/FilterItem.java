/*
 * Holds a filter's id, display name and picture reference. The two-argument constructor fills the
 * picture with a fixed default image address, so filterPic is set unless a caller passes or sets
 * something else.
 */
package com.syvetor.store.wooozvg.model;

public class FilterItem {
    int id;
    String name,filterPic;

    public FilterItem(int id, String name,String filterPic) {
        this.id = id;
        this.name = name;
        this.filterPic = filterPic;
    }

    /**
     * Use this when no picture is known; filterPic gets the built-in default rather than null.
     */
    public FilterItem(int id, String name) {
        this.id = id;
        this.name = name;
        this.filterPic = "http://icons.iconarchive.com/icons/iconsmind/outline/256/Filter-2-icon.png";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterPic() {
        return filterPic;
    }

    public void setFilterPic(String filterPic) {
        this.filterPic = filterPic;
    }
}
