/*
 * Pairs a filter name with its identifier for a spinner, either copied from a MyFilter or given
 * directly; the spinner shows only the name.
 */
package ch.syritra.plus.model;

import ch.syritra.shared.database.MyFilter;

public class FilterSpinnerItem {
    private final String filterName;
    private final Long filterId;

    public Long getFilterId() {
        return filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * A null filter throws NullPointerException here.
     */
    public FilterSpinnerItem(MyFilter filter){
        filterName = filter.getName();
        filterId = filter.getIdentifier();
    }

    public FilterSpinnerItem(String filterName, Long filterId) {
        this.filterName = filterName;
        this.filterId = filterId;
    }

    /**
     * Defines how the individual Spinner elements are written.
     */
    @Override
    public String toString() {
        return filterName;
    }

}
