/*
 * Holds a task list filter's settings as plain strings and flags, with a copy method.
 */
package app.task;

public final class FilterCriteria {
    public String idField = "AgilePointID";
    public boolean enabled = false;
    public boolean hidden = false;

    public String filter = "";
    public String sortBy = "";
    public String search = "";
    public String status = "";
    public String owner = "";
    public String assignee = "";
    public String subType = "sub";
    public String extra = "";

    /**
     * Builds a new instance and copies each field one by one. Strings are immutable, so editing
     * the copy never changes the original.
     */
    @Override
    public final FilterCriteria clone() {
        FilterCriteria filter = new FilterCriteria();

        filter.idField = idField;
        filter.enabled = enabled;
        filter.hidden = hidden;

        filter.filter = this.filter;
        filter.sortBy = sortBy;
        filter.search = search;
        filter.status = status;
        filter.owner = owner;
        filter.assignee = assignee;
        filter.subType = subType;
        filter.extra = extra;

        return filter;
    }
}
