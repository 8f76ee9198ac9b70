/*
 * A serializable record of one route: a numeric identifier, a name, an optional filter and a
 * recorded flag. Values are stored and returned as given, with no checks, and toString prints all
 * four in a single line.
 */
package ch.syritra.shared.map;

import java.io.Serializable;

public final class MyRoute implements Serializable {

    // == Properties ===================================================================================
    protected long identifier;
    protected String name;
    /**
     * A boxed Long, so it can be null where identifier cannot; getFilter may therefore return
     * null.
     */
    protected Long filter;
    protected boolean isRecorded;

    // == Constructor ==================================================================================
    public MyRoute(long identifier, String name, Long filter, boolean isRecorded) {
        this.identifier = identifier;
        this.name = name;
        this.filter = filter;
        this.isRecorded = isRecorded;
    }

    // == Getter =======================================================================================
    public Long getFilter() {
        return filter;
    }

    public long getIdentifier() {
        return identifier;
    }

    public boolean getIsRecorded() {
        return isRecorded;
    }

    public String getName() {
        return name;
    }

    // == Setter =======================================================================================
    public void setFilter(Long filter) {
        this.filter = filter;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setIsRecorded(boolean isRecorded) {
        this.isRecorded = isRecorded;
    }

    public void setName(String name) {
        this.name = name;
    }

    // == Serialization ================================================================================
    @Override
    public String toString() {
        // Null name or filter prints as the text null. Example: identifier 7, name null, filter
        // null, not recorded gives MyRoute{identifier=7,name=null,filter=null,isRecorded=false}.
        return "MyRoute{" + "identifier=" + identifier + ",name=" + name + ",filter=" + filter + ",isRecorded=" + isRecorded + "}";
    }

}
